/*
 * A home-screen widget that shows one random word from WidgetPKW.world. buildUpdate decodes a
 * word, applies the colour WidgetConfig saved for that widget id, and sets a tap action that opens
 * the Widgetact menu. It runs from onUpdate, for system updates and the alarm WidgetConfig
 * schedules, and from the colour and next-word actions. onDeleted cancels that alarm by rebuilding
 * an equal PendingIntent. The static Right field passes the word last shown to Widgetact.
 */
package ru.torvetra.dict;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {
	/**
	 * Update periods in minutes, chosen by the index WidgetConfig.update.
	 */
	public static int[] updatePeriodsMinutes = { 60, 180, 360, 720, 1440 };
	public static Bundle SuperExtras;
	public String Desc;
	public RemoteViews views;
	public Thread PlayThread;
	/**
	 * The word most recently built, by any widget instance. Widgetact reads it to build its lookup
	 * query.
	 */
	public static String Right;
	public RemoteViews buildUpdate(Context context, int appWidgetId) {
		views = new RemoteViews(context.getPackageName(), R.layout.widget);		
		// Math.random() lies in [0,1), so the cast gives a row from 0 to length-1. Column 1 is
		// read as index 0 in GetString.
		Right=GetString ((int)(Math.random() *  WidgetPKW.world.length), 1);
		views.setTextViewText(R.id.name, Right);
		// Falls back to white when no colour has been saved under COLOR plus this widget id.
		views.setInt(R.id.name, "setTextColor", PreferenceManager.getDefaultSharedPreferences(context).getInt(COLOR + appWidgetId, Color.WHITE));
	    Intent intent = new Intent(context, Widgetact.class);
	    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // The widget id as request code keeps the system from merging this PendingIntent with those
	    // of other widget ids, even when they are built within the same millisecond.
	    intent.setData(Uri.parse("t" + (int)System.currentTimeMillis()));
	    PendingIntent pIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    views.setOnClickPendingIntent(R.id.main_layout, pIntent);
	    return views;		
	}
	public static String URI_SCHEME = "gramotei_widget";
	// Prefix of the key under which WidgetConfig keeps each widget's text colour.
	public static final String COLOR = "widget_color_";

	// Decodes an XOR-masked entry of the word list
	public static String GetString(int row, int row2){
		try {
			String entry=WidgetPKW.world[row][row2 - 1];
			byte[] bytes = entry.getBytes();
			byte[] unmasked = new byte[bytes.length];
			for (int i1 = 0; i1 < bytes.length; i1++) {
				// Each byte is XORed with the same constant, using the platform default charset
				// both ways.
				unmasked[i1] = (byte) (bytes[i1] ^ 0x12);
			}
			return new String(unmasked);
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out
					.println("Exeption. Вышло за пределы массива");
		}
		return "";
	}

	@Override
	public void onDeleted(final Context context, final int[] appWidgetIds) {
		// The alarms are cancelled on a separate thread, and super.onDeleted runs without waiting
		// for it.
		Thread engine = new Thread(new Runnable() {
			public void run() {
				for (int appWidgetId : appWidgetIds) {
					Intent updateIntent = new Intent();
					updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
					// The URI must match the one built in WidgetConfig.onSubmit so that cancel() finds
					// the same alarm.
					updateIntent.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
					// Request code 0, the action and the data all match what WidgetConfig.onSubmit
					// uses, so the system treats this as the same PendingIntent.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
				}
			}
		});
		engine.start();
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] ids) {
		// Each id is built on its own, so every widget gets its own random word and its own
		// colour. The work runs on a separate thread.
		Thread engine = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < ids.length; i++) {
					appWidgetManager.updateAppWidget(ids[i], buildUpdate(context, ids[i]));
				}
			}
		});
		engine.start();
		super.onUpdate(context, appWidgetManager, ids);
	}
}
