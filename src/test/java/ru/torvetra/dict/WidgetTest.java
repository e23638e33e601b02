/*
 * Tests the home-screen word widget on Robolectric's widget host. A placed widget must show a word
 * from the list that words() builds, and a tap on its layout must start Widgetact with the widget
 * id. Each menu item is pressed and checked by the intent it starts or the word it sets, and back
 * and cancel must end the menu. WidgetConfig must colour the word and schedule an hourly update
 * alarm that keeps the colour, until the widget is deleted.
 */
package ru.torvetra.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/** Виджет на рабочем столе, его меню и настройка; хост - AppWidgetManager Robolectric. */
public class WidgetTest extends AppTest {

	/**
	 * Column 1 of Widget.GetString for every row index of WidgetPKW.world; the tests treat this
	 * list as the words a widget may show.
	 */
	static List<String> words() {
		List<String> words = new ArrayList<>();
		for (int i = 0; i < WidgetPKW.world.length; i++) words.add(Widget.GetString(i, 1));
		return words;
	}

	ShadowAppWidgetManager host() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * Found anew on each call, because every update replaces the widget's views, so a TextView
	 * kept from before would be stale.
	 */
	TextView word(int id) {
		return host().getViewFor(id).findViewById(R.id.name);
	}

	/**
	 * Returns the id only once the first update has put text in the word view, so callers can read
	 * a word at once.
	 */
	int placeWidget() throws InterruptedException {
		// as a launcher does, each update builds the widget's views anew and shows them whole
		host().setAlwaysRecreateViewsDuringUpdate(true);
		final int id = host().createWidget(Widget.class, R.layout.widget);
		await(() -> word(id).getText().length() > 0);
		return id;
	}

	Widgetact menu(int id) {
		Widgetact menu = start(Widgetact.class, new Intent(app, Widgetact.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		return menu;
	}

	@Test
	public void updateShowsAWordAndItsTapOpensTheMenu() throws InterruptedException {
		List<String> words = words();
		assertTrue(words.size() >= 10);
		assertTrue(words.contains("Интеллигенция"));
		int id = placeWidget();
		assertTrue(words.contains(word(id).getText().toString()));
		host().getViewFor(id).findViewById(R.id.main_layout).performClick();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(Widgetact.class.getName(), tap.getComponent().getClassName());
		assertEquals(id, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void menuItemsDoTheirJobsAndEndTheMenu() throws InterruptedException {
		int id = placeWidget();
		// Cleared first, so that after item 1 a list word in the view shows that the item set it.
		word(id).setText("");
		Widgetact menu = menu(id);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertTrue(words().contains(word(id).getText().toString()));
		assertTrue(menu.isFinishing());
		host().getViewFor(id).findViewById(R.id.main_layout).performClick(); // the new word still opens the menu
		assertEquals(Widgetact.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		menu = menu(id);
		// Item 0 opens a URI built from two string resources around the shown word Widget.Right,
		// joined to the second by a space.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(app.getString(R.string.yandex) + Widget.Right + " " + app.getString(R.string.yandex2),
				started(menu).getData().toString());

		menu = menu(id);
		// Item 2 opens StartScreen and item 3 opens WidgetConfig, which must carry the same widget
		// id.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(StartScreen.class.getName(), started(menu).getComponent().getClassName());

		menu = menu(id);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);
		Intent config = started(menu);
		assertEquals(WidgetConfig.class.getName(), config.getComponent().getClassName());
		assertEquals(id, config.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		menu = menu(id);
		// Item 4 opens the address in R.string.govk and finishes the menu as well.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(4);
		assertEquals(app.getString(R.string.govk), started(menu).getDataString());
		assertTrue(menu.isFinishing());

		menu = menu(id);
		ShadowAlertDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		menu = menu(id);
		// Dialog.cancel posts its cancel message to the main looper, so idle() must run it before
		// the menu can be seen finishing.
		ShadowAlertDialog.getLatestDialog().cancel();
		idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void configurationColoursTheWordAndSchedulesUpdatesUntilDeleted() throws Exception {
		final int id = placeWidget();
		Intent intent = new Intent(app, WidgetConfig.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfig config = start(WidgetConfig.class, intent);
		config.findViewById(R.id.color).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Pressing the positive button straight away must colour the word 0xFF023995; idle() lets
		// the update reach the host before the check.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0xFF023995, word(id).getCurrentTextColor());
		host().getViewFor(id).findViewById(R.id.main_layout).performClick();
		assertEquals(Widgetact.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// No alarm exists before submit, so the one found afterwards comes from submitting.
		assertNull(alarms.getNextScheduledAlarm());
		config.findViewById(R.id.submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// 60 × 60 × 1000 = 3,600,000 ms, a repeat of one hour.
		assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
		word(id).setText("");
		alarm.operation.send();
		// Robolectric registers manifest receivers by their actions alone; the system matches
		// the data too and hands the broadcast to a new instance of the receiver it resolves.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The alarm's broadcast is the last one recorded after operation.send().
		Intent fired = sent.get(sent.size() - 1);
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(fired, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, fired);
		await(() -> words().contains(word(id).getText().toString()));
		assertEquals(0xFF023995, word(id).getCurrentTextColor());

		WidgetConfig left = start(WidgetConfig.class, intent);
		left.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());

		// Deletion is broadcast straight to a new Widget instance, and the test waits until no
		// scheduled alarm remains.
		new Widget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		await(() -> alarms.getNextScheduledAlarm() == null);
	}
}
