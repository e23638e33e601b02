/*
 * A preferences screen that loads its options from an XML resource and reports them to Flurry
 * analytics. onCreate records the values as they stand when the screen opens in the Change*
 * fields. When Back is pressed, logStats reads the same keys again, maps speed and font through
 * the same resource arrays, and logs two events: every setting, then only those that differ from
 * the recorded values. The fields are written only in onCreate and read only in logStats, so
 * onCreate must run first.
 */
package ru.torvetra.dict;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Prefs extends PreferenceActivity {
	/**
	 * Values as they were when the screen opened; logStats compares the current values against
	 * these to build its change event.
	 */
	String ChangeMusic;
	String Changefont;
	boolean Changedif1;
	boolean Changedif2;
	boolean Changedif4;
	int Changespeed;
	boolean ChangeSound;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.withContinueSessionMillis(10000)
				.withLogLevel(Log.VERBOSE)
				.build(this, getString(R.string.flurry));
		FlurryAgent.logEvent("PagePreferences"); 	
		addPreferencesFromResource(R.xml.prefs);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Changedif1 = prefs.getBoolean(getString(R.string.dif1), true);
		Changedif2 = prefs.getBoolean(getString(R.string.dif2), true);
		// The dif3 key is the sound switch; its value is recorded as ChangeSound, not as a dif
		// field.
		ChangeSound = prefs.getBoolean(getString(R.string.dif3), true);
		Changedif4 = prefs.getBoolean(getString(R.string.dif4), false);
		// Speed is stored as a string from R.array.speed, and entry i maps to speed i+1. For
		// example entry [0] gives 1 and entry [4] gives 5. The fallback is entry [1], so a missing
		// key gives 2, and a stored string that matches no entry keeps the 2 set here.
		Changespeed = 2;
		if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[1])) Changespeed = 2;
		if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[0])) Changespeed = 1;
		if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[2])) Changespeed = 3;
		if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[3])) Changespeed = 4;
		if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[4])) Changespeed = 5;
		// Only script entries 1 to 3 are kept by name. A missing key reads as "ARBAT", and that
		// value, entry 0, or any unmatched string all leave "Стандарт".
		Changefont="Стандарт";
		String font = prefs.getString(getString(R.string.script), "ARBAT");
		if (font.equals(getResources().getStringArray(R.array.script)[2])) Changefont = getResources().getStringArray(R.array.script)[2];
		if (font.equals(getResources().getStringArray(R.array.script)[3])) Changefont = getResources().getStringArray(R.array.script)[3];
		if (font.equals(getResources().getStringArray(R.array.script)[1])) Changefont = getResources().getStringArray(R.array.script)[1];
		ChangeMusic = prefs.getString(getString(R.string.music), "стандарт");
	}	
    @Override
    protected void onPause() {
    	super.onPause();
    }
	@Override
	public void onBackPressed() {
	    // finish() only asks for the activity to close, so logStats can still use this context for
	    // preferences and resources straight afterwards.
	    finish();
		logStats();
	    overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);	    
	}
	@Override
	public void onStart() {
		super.onStart();
	}	
	@Override
	public void onStop() {
	    super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Repeats onCreate's reading and mapping on the current stored values, so both snapshots are
	 * comparable field by field.
	 */
	private void logStats(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean dif1 = prefs.getBoolean(getString(R.string.dif1), true);
		boolean dif2 = prefs.getBoolean(getString(R.string.dif2), true);
		Boolean dif3 = prefs.getBoolean(getString(R.string.dif3), true);
		boolean dif4 = prefs.getBoolean(getString(R.string.dif4), false);
		String speedValue = prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]);
		int speed = 2;
		if (speedValue.equals(getResources().getStringArray(R.array.speed)[1])) speed=2;
		if (speedValue.equals(getResources().getStringArray(R.array.speed)[0])) speed=1;
		if (speedValue.equals(getResources().getStringArray(R.array.speed)[2])) speed=3;
		if (speedValue.equals(getResources().getStringArray(R.array.speed)[3])) speed=4;
		if (speedValue.equals(getResources().getStringArray(R.array.speed)[4])) speed=5;
		String font = prefs.getString(getString(R.string.script), "ARBAT");
		String fontName="Стандарт";
		if (font.equals(getResources().getStringArray(R.array.script)[2])) fontName = getResources().getStringArray(R.array.script)[2];
		if (font.equals(getResources().getStringArray(R.array.script)[3])) fontName = getResources().getStringArray(R.array.script)[3];
		if (font.equals(getResources().getStringArray(R.array.script)[1])) fontName = getResources().getStringArray(R.array.script)[1];
		Map<String, String> articleParams = new HashMap<String, String>();
		// Music is only part of the full snapshot when sound is on, but the change event below
		// reports a changed music value whatever the sound setting.
		if(dif3==true){ 
			articleParams.put("Sound", "On");
			articleParams.put("Music", prefs.getString(getString(R.string.music), "стандарт"));					
		}else{
			articleParams.put("Sound", "Off");			
		}
		articleParams.put("Speed", Integer.toString(speed));
		articleParams.put("Font", fontName);
		articleParams.put("Zvuk_klavish",  Boolean.toString(dif1));
		articleParams.put("Ekran_podelitsia_v_kontse_igri",  Boolean.toString(dif2));
		articleParams.put("Nasrt_dlya_dvoih",  Boolean.toString(dif4));
		FlurryAgent.logEvent( "PreferencesParams", articleParams);
		// Only the settings changed since the screen was opened
		Map<String, String> articleParams2 = new HashMap<String, String>();
		if(dif3!=ChangeSound){ 
			if(dif3==true){ 
				articleParams2.put("Sound", "On");
				
			}else{
				articleParams2.put("Sound", "Off");
				
			}
		}
		String music = prefs.getString(getString(R.string.music), "стандарт");
		if(!music.equals(ChangeMusic)){articleParams2.put("Music", music);}
		if(speed!=Changespeed){articleParams2.put("Speed", Integer.toString(speed));}
		if(!fontName.equals(Changefont)){articleParams2.put("Font", fontName);}

		if(dif1!=Changedif1){			articleParams2.put("Zvuk_klavish",  Boolean.toString(dif1));	}
		if(dif2!=Changedif2){			articleParams2.put("Ekran_podelitsia_v_kontse_igri",  Boolean.toString(dif2)); }
		if(dif4!=Changedif4){			articleParams2.put("Nasrt_dlya_dvoih",  Boolean.toString(dif4)); }
		// Logged on every Back press, even when nothing changed and the map is empty.
		FlurryAgent.logEvent( "PreferencesParamsChange", articleParams2);

	}
}
