/*
 * Tests FullscreenActivity and PubFunc through GL2JNILib. Its GetTestString shows the latest
 * engine call, and its command slots carry codes each way. command() places a code in the outgoing
 * slot, waits for the activity's poller to clear it, then drains the main looper so the handler
 * runs. Results come back through GetCommandTypeIn. Touch, tilt, save data, purchases, exchange,
 * the exit dialog and dates are each checked by the engine call or stored preference they produce.
 */
package com.selrenia.CarDh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.egame.terminal.paysdk.EgamePay;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
	/**
	 * The cast asserts that the manifest's launcher activity is FullscreenActivity.
	 */
	static FullscreenActivity launchGame() throws Exception {
		return (FullscreenActivity) LaunchApp.launch().get();
	}

	// The engine sets a command in its outgoing slot; the 100 ms poller hands it to MyHandler.
	static void command(int code) throws InterruptedException {
		GL2JNILib.SetCommandType(code);
		// This waits at most 100 × 20 ms, two seconds, for the poller to take the code; a code
		// still pending after that just falls through.
		for (int i = 0; i < 100 && GL2JNILib.GetCommandType() != 0; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(100); // the poller clears the slot just before it posts
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MotionEvent touch(int action, float... xy) {
		// xy holds one x,y pair per pointer, so (10, 20, 50, 60) makes pointer 0 at (10, 20) and
		// pointer 1 at (50, 60).
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are 0, and both
		// precisions are 1, so only the action and coordinates vary.
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static SharedPreferences info() {
		// This is the same "info" file and key that the save assertions read, from the app's own
		// context.
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	// Robolectric reports no accelerometer by default, so this launch also covers a phone without one.
	@Test
	public void launchShowsGameViewWithEngineLoaded() throws Exception {
		ActivityController<?> controller = LaunchApp.launch();
		FullscreenActivity activity = (FullscreenActivity) controller.get();
		// The game's GL view has to be the direct child of the content frame.
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) == activity.mView);
		// The payment SDK's init is the first EgamePay log entry after launch.
		assertEquals("init", ShadowLog.getLogsForTag("EgamePay").get(0).msg);
		controller.pause();
		// Pausing the activity has to reach the engine as a thread pause.
		assertEquals("SetThreadPause", GL2JNILib.GetTestString());
	}

	@Test
	public void oneFingerTouchReachesEngine() throws Exception {
		FullscreenActivity activity = launchGame();
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		assertEquals("touchBegin 10 20", GL2JNILib.GetTestString());
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 40));
		assertEquals("touchMove 30 40", GL2JNILib.GetTestString());
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 31, 41));
		assertEquals("touchEnd 31 41", GL2JNILib.GetTestString());
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 32, 42));
		assertEquals("touchCancel 32 42", GL2JNILib.GetTestString());
	}

	@Test
	public void twoFingerTouchReachesEngine() throws Exception {
		FullscreenActivity activity = launchGame();
		// POINTER_2_DOWN names pointer index 1, so its coordinates (50, 60) are the ones
		// forwarded, not those of pointer 0.
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 10, 20, 50, 60));
		assertEquals("touchBegin 50 60", GL2JNILib.GetTestString());
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 55, 65));
		assertEquals("touchMove 55 65", GL2JNILib.GetTestString());
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_UP, 11, 21, 56, 66));
		assertEquals("touchEnd 56 66", GL2JNILib.GetTestString());
		// Plain ACTION_POINTER_UP carries index 0, giving pointer 0's (12, 22).
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 12, 22, 56, 66));
		assertEquals("touchEnd 12 22", GL2JNILib.GetTestString());
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 13, 23, 56, 66));
		assertEquals("touchCancel 13 23", GL2JNILib.GetTestString());
	}

	@Test
	public void tiltReachesEngineFiltered() throws Exception {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accel);
		launchGame();
		// (0, 0, 9.8) is the unit vector (0, 0, 1); the first step from zero blends at the 0.2 cap.
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accel, new float[] { 0, 0, 9.8f }).build());
		assertEquals("SetAccel 0.000000 0.000000 0.200000", GL2JNILib.GetTestString());
	}

	@Test
	public void saveStringIsLoadedAndSaved() throws Exception {
		// commit() writes at once, so the launch that follows reads "saved-1" into the view.
		info().edit().putString("info", "saved-1").commit();
		ActivityController<?> controller = LaunchApp.launch();
		assertEquals("saved-1", ((FullscreenActivity) controller.get()).mView.m_SaveFileInfo);
		GL2JNILib.SetSaveString("saved-2");
		// Pause stores whatever save string the engine holds at that moment.
		controller.pause();
		assertEquals("saved-2", info().getString("info", null));
	}

	@Test
	public void purchaseCommandsReportResultToEngine() throws Exception {
		launchGame();
		EgamePay.setPaid(false);
		// Command 104 requests item TOOL1. Failure is reported back as -104 and success as 104.
		command(104);
		assertEquals("pay TOOL1", ShadowLog.getLogsForTag("EgamePay").get(1).msg);
		assertEquals(-104, GL2JNILib.GetCommandTypeIn());
		EgamePay.setPaid(true);
		command(104);
		assertEquals(104, GL2JNILib.GetCommandTypeIn());
		command(133);
		assertEquals(133, GL2JNILib.GetCommandTypeIn());
		// Restores the unpaid default of the static flag.
		EgamePay.setPaid(false);
	}

	@Test
	public void moreGamesAndExchangeCommands() throws Exception {
		FullscreenActivity activity = launchGame();
		command(200);
		// Command 200 opens the SDK's more-games page, its second log entry after init.
		assertEquals("moreGame", ShadowLog.getLogsForTag("EgamePay").get(1).msg);
		command(70000);
		assertEquals(ExchangeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitDialogSavesAndKillsOnlyOnExit() throws Exception {
		FullscreenActivity activity = launchGame();
		GL2JNILib.SetSaveString("at-exit");
		PubFunc.DoExit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel must neither store the save string nor kill the process.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(null, info().getString("info", null));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Command 1 from the engine and, next, the back key each open a fresh exit dialog.
		command(1);
		assertNotSame(dialog, dialog = ShadowAlertDialog.getLatestAlertDialog());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// Exit stores the engine's save string and kills the process.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("at-exit", info().getString("info", null));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void clockAndDatesReachEngine() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		PubFunc.GetDate();
		assertEquals("SetDate " + day.format(new Date()), GL2JNILib.GetTestString());
		PubFunc.GetDate1();
		// 86400000 ms is one day, so SetDate1 carries yesterday's date.
		assertEquals("SetDate1 " + day.format(new Date(System.currentTimeMillis() - 86400000)), GL2JNILib.GetTestString());
		PubFunc.GetTime();
		String[] time = GL2JNILib.GetTestString().split(" ");
		long since = (System.currentTimeMillis()
				- new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2005-01-01 10:00:00").getTime()) / 1000;
		// GetTime reports minutes and seconds since 2005-01-01 10:00:00 local time. For example,
		// 125 seconds arrives as 2 and 5, and up to 2 seconds of drift is allowed.
		assertTrue(Math.abs(Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]) - since) <= 2);
		assertTrue(Integer.parseInt(time[2]) < 60);
	}
}
