/*
 * Configuration screen for a widget instance. It reads the widget id from the launching intent,
 * and its colour button saves a colour under Widget.COLOR plus that id and redraws the widget at
 * once. Submit logs the period, schedules a repeating ELAPSED_REALTIME broadcast that triggers
 * Widget.onUpdate for this id, and returns RESULT_OK. Widget.onDeleted cancels that broadcast
 * later by building a matching intent.
 */
package ru.torvetra.dict;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

public class WidgetConfig extends Activity {
	Context context;
	/**
	 * Index into Widget.updatePeriodsMinutes. Nothing in this class changes it, so onSubmit uses
	 * entry 0, which is 60 minutes.
	 */
	int update = 0;
	private int mAppWidgetId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainwiget);
		context=this;
		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.withContinueSessionMillis(10000)
				.withLogLevel(Log.VERBOSE)
				.build(this, getString(R.string.flurry));
		// Set before anything else, so leaving without Submit reports a cancelled configuration to
		// the host.
		setResult(RESULT_CANCELED);
		
		Button submit = findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {	public void onClick(View v) { onSubmit(); } });
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// Also stored in the static Widget.SuperExtras.
			Widget.SuperExtras = extras;
		}
		Button button = findViewById(R.id.color);
		button.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { colorPicker();  	}});
	}	
	public void colorPicker() {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, 0xFF023995, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {					             		
				AppWidgetManager appWM = AppWidgetManager.getInstance(getBaseContext());								
				// Kept for this widget, so the periodic updates in Widget.buildUpdate keep the colour.
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putInt(Widget.COLOR + mAppWidgetId, color).commit();
				// Picking a colour also replaces the widget text with a new random word; buildUpdate
				// sets the tap action too, which a full update would otherwise drop.
				RemoteViews updateViews = new Widget().buildUpdate(getBaseContext(), mAppWidgetId);
				updateViews.setInt(R.id.name, "setTextColor", color);
				appWM.updateAppWidget(mAppWidgetId, updateViews);				
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Color", Integer.toString(color));
				FlurryAgent.logEvent( "WidgetPref", articleParams);
			} 
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {	} });
		dialog.show();
	}
	public void onSubmit() {
		Intent intent = getIntent();
		try{
			Bundle extras = intent.getExtras();
			// This local id is read again from the intent, with 0 as its default, and hides the
			// field.
			int mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		    
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Minute", Integer.toString(Widget.updatePeriodsMinutes[update]));
			FlurryAgent.logEvent( "WidgetPref", articleParams);
	 		
		    
			Intent updateIntent = new Intent();
			updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
			// The same URI form Widget.onDeleted builds, one path segment per widget id, so each
			// widget gets its own alarm.
			updateIntent.setData(Uri.withAppendedPath(Uri.parse(Widget.URI_SCHEME + "://widget/id/"), String.valueOf(mAppWidgetId)));
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, updateIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			// Minutes to milliseconds: 60 * 60 * 1000 = 3,600,000. The largest period, 1440, gives
			// 86,400,000, which still fits in an int.
			long interval = Widget.updatePeriodsMinutes[update] * 60 * 1000;
			// ELAPSED_REALTIME counts time since boot and does not wake the device. The first
			// broadcast comes one interval from now.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
			Intent resultValue = new Intent();
		    	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		    setResult(RESULT_OK, resultValue);
		} catch (NullPointerException e) {}
		finish();
	}    
    @Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
}
