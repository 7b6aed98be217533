package com.selrenia.CarDh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, its host here, as a phone's launcher would:
 * mvn -q test -Dtest=LaunchApp (the name is outside the test run's patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	// Resolves the launcher activity from the packaged manifest, then create, start and resume.
	static ActivityController<? extends Activity> launch() throws Exception {
		// the poller of an activity launched before would take the engine's commands too
		if (PubFunc.s_pActivity != null) {
			PubFunc.s_pActivity.m_timer.cancel();
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context, info.activityInfo.name);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup();
	}

	@Test
	public void start() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity activity = controller.get();
		// the command poller runs for three seconds
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("on screen: " + activity + ", content "
				+ ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		controller.pause();
		System.out.println("paused, saved info=\"" + activity.getSharedPreferences("info", 0).getString("info", null) + "\"");
	}
}
