// Start of the app on its host stand-in, Robolectric: it creates NetViewApp, launches SplashScreenActivity, logs in through its form, goes on to MycamActivity against the REST stand-in and prints what each screen shows.
package com.melsatra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatra.MycamActivity;
import com.melsatra.NetViewActivity;
import com.melsatra.SplashScreenActivity;
import com.melsatra.tcl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		RestApiStub rest = RestApiStub.start(0, "stubs/rest-seed.json");
		System.setProperty("nv.rest.root", rest.root());
		System.out.println("REST stand-in at " + rest.root() + ", logging in as alice through the login form");

		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		show(splash);
		((EditText) splash.findViewById(R.id.username_et)).setText("alice");
		((EditText) splash.findViewById(R.id.password_et)).setText("alice123");
		splash.findViewById(R.id.login_btn).performClick();
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(splash.getMainLooper()).idle();
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(NetViewActivity.class, next).setup().get();
		show(main);

		main.findViewById(R.id.mycam_btn).performClick();
		Activity mycam = Robolectric.buildActivity(MycamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = mycam.findViewById(R.id.mycam_listview);
		for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(mycam.getMainLooper()).idle();
		}
		show(mycam);
		rest.stop();
	}

	static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
			System.out.println("[field] " + ((EditText) view).getHint());
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println((view instanceof android.widget.Button ? "[button] " : "") + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
