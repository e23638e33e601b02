/*
 * A menu opened by tapping the widget, shown as a dialog list over this activity. The indexes of
 * the text array decide what each choice does: 0 opens a web lookup of Widget.Right, 1 redraws the
 * tapped widget with a new word, 2 launches a game app or its store page, 3 opens WidgetConfig
 * with the same extras, 4 opens a link. Every choice, cancel, or Back finishes the activity.
 */
package ru.torvetra.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;

public class Widgetact extends Activity {
	final int DIALOG_EXIT = 1;
	public static Bundle Extras;
	@Override																														
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actwiget);
		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.withContinueSessionMillis(10000)
				.withLogLevel(Log.VERBOSE)
				.build(this, getString(R.string.flurry));
		FlurryAgent.logEvent("WidgetMenu"); 

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("      " + getString(R.string.app_namew));

		// The order here must match the which values tested in the click handler.
		String[] text = { getString(R.string.tolk), getString(R.string.next), getString(R.string.play_gramo), getString(R.string.pref), getString(R.string.vk) };
		adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back on key down closes both the dialog and the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
					finish();
				}
				if (event.getAction() == 4) {
					dialog.cancel();
					finish();
				}
				return false;
			}});
		// Cancelling the dialog, such as by touching outside it, also finishes the activity.
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) { finish(); }});
		WidgetMySimpleArrayAdapter adapter = new WidgetMySimpleArrayAdapter(this, text);
		adb.setAdapter(adapter, new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (which == 3) {
						FlurryAgent.logEvent( "WidgetGoPref" );
						Intent intent = new Intent(Widgetact.this, WidgetConfig.class);
						// Passes on the widget id extra so WidgetConfig configures the widget that
						// was tapped.
						intent.putExtras(getIntent().getExtras());
						startActivity(intent);}
					if (which == 0) {
						FlurryAgent.logEvent( "WidgetGoYan" );
						// The query is the string resources around the word last built by Widget,
						// so it may come from a different widget than the one tapped.
						Uri address = Uri.parse(getString(R.string.yandex) + Widget.Right + " " + getString(R.string.yandex2));
						Intent openlink = new Intent(Intent.ACTION_VIEW, address).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						startActivity(openlink);}	
					
					if (which == 4) {
						FlurryAgent.logEvent( "WidgetGoVk" );
						Uri address = Uri.parse(getString(R.string.govk));
						Intent openlink = new Intent(Intent.ACTION_VIEW, address).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						startActivity(openlink); }
					if (which == 1) { 
						FlurryAgent.logEvent( "WidgetGoNext" );
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							// No id extra gives INVALID_APPWIDGET_ID. With no extras at all,
							// nothing is redrawn.
							int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
				
							AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
							// A new word in full views, with the widget's colour and tap action.
							RemoteViews remoteViews = new Widget().buildUpdate(getBaseContext(), appWidgetId);
							appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
						}
					}
					if (which == 2) { 
						FlurryAgent.logEvent( "WidgetGoPlay" );
						// Paid version first, then free version, then its store page
						String PackageName = getString(R.string.gopaid);
						Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(PackageName);	                        	  
						if(LaunchIntent==null){
							String PackageName2 = getString(R.string.gofree);
							Intent LaunchIntent2 = getPackageManager().getLaunchIntentForPackage(PackageName2);	                        	  
							if(LaunchIntent2==null){
								// Reached only when neither package has a launch intent; the
								// market: URI opens the store page for the free package.
								Uri address = Uri.parse("market://details?id=" + getString(R.string.gofree));
								Intent openlink = new Intent(Intent.ACTION_VIEW, address).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(openlink);} else{startActivity(LaunchIntent2);}
						}else{startActivity(LaunchIntent);}

					}
			
				} catch (Exception e) {}
				// Runs after any choice. Any exception inside the try is caught, so the activity
				// still closes.
				finish();}});			
		adb.show();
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
