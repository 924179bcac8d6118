// Start of the app on its host stand-in, Robolectric: it creates NetViewApp, launches SplashScreenActivity, goes on to MycamActivity against the REST stand-in and prints what each screen shows.
package com.melsatra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatra.MycamActivity;
import com.melsatra.NetViewActivity;
import com.melsatra.SplashScreenActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.pojo.client.NVClientLocale;
import com.melsatra.tcl.R;
import com.netview.util.common.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		RestApiStub rest = RestApiStub.start(0, "stubs/rest-seed.json");
		System.setProperty("nv.rest.root", rest.root());
		System.out.println("REST stand-in at " + rest.root() + ", logging in as alice");
		NVRestFactory.getRestClient().createUserToken(new NVRestAPICreateUserTokenRequest("alice", MD5.genMD5("alice123"),
				NVBusinessUtilA.getUDID(RuntimeEnvironment.getApplication()), NVClientLocale.en));

		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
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
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println((view instanceof android.widget.Button ? "[button] " : "") + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
