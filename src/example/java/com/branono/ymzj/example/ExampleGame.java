/*
 * Runs the SDK end to end inside one Robolectric test, and the steps must stay in this order. The
 * account server starts first. This class then registers itself as the login, logout,
 * identity-check and exit listener, so any callback fired while screens open reaches the three
 * print methods above. Device data is printed next. Then the launcher activity is built, the main
 * looper is advanced so the splash can start its successor, and that successor is built and its
 * visible text is printed.
 */
package com.branono.ymzj.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixleren.activity.ZytxLoginActivity;
import cn.ixleren.activity.Zytx_BaseActivity;
import cn.ixleren.activity.Zytx_LogOutActivity;
import cn.ixleren.sdkinterface.Zytx_SDKListener;
import cn.ixleren.stub.AccountServerStub;
import cn.ixleren.util.Zytx_ResponseDataToExit;
import cn.ixleren.util.Zytx_ResponseDataToLoginCheckIDCard;
import cn.ixleren.zytx_anysdk.Zytx_AnySDKBaseUser;

import com.calnolor.pribetra.service.DeviceInfoUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game's side of the SDK, and the start of the app: it hands the SDK its callbacks, prints what a game
 * sends (device id, phone info), then starts the manifest's launcher activity under Robolectric, with the
 * account server's stand-in (stubs/) running, and prints the screen the splash opens and the words on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame implements Zytx_SDKListener, Zytx_ResponseDataToLoginCheckIDCard, Zytx_ResponseDataToExit {

	@Override
	public void onCallBack(int code) {
		System.out.println("game: onCallBack " + code);
	}

	@Override
	public void setZytx_ResponseDataToLoginCheckIDCard(String code, int idcardtype) {
		System.out.println("game: login code " + code + ", idcardtype " + idcardtype);
	}

	@Override
	public void setResponseDataToExit(String code) {
		System.out.println("game: exit code " + code);
	}

	@Test
	public void start() throws Exception {
		AccountServerStub.start();
		ZytxLoginActivity.getInstance().setListener(this);
		ZytxLoginActivity.setzytx_ResponseDataToLoginCheckidcard(this);
		Zytx_LogOutActivity.getInstance().setListener(this);
		Zytx_BaseActivity.setResponseDataToExit("1", "player1", this);

		Context context = RuntimeEnvironment.getApplication();
		System.out.println("game: device id " + DeviceInfoUtil.getDeviceIdentifier(context));
		Zytx_AnySDKBaseUser.mcontext = context;
		Zytx_AnySDKBaseUser user = new Zytx_AnySDKBaseUser();
		user.getAppInfo();
		System.out.println("game: phone info " + user.getAllPhoneInfo());

		// Resolves the manifest's launcher class by name; Class.forName with asSubclass turns that
		// name into a type Robolectric can build.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Moving the main looper clock five seconds forward runs the delayed messages the splash
		// posted, which is when it asks to start the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Robolectric only records this intent and does not launch it, so the next screen is built
		// by hand from it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Gives other threads half a second to post their results to the main looper; idle() then
		// runs them before the text is read.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen: " + screen.getClass().getName());
		printWords(screen.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first. A visible TextView, EditText included, prints its text, or
	 * its hint in brackets when the text is empty: an empty field hinted 账号 prints [账号]. A hidden
	 * TextView prints nothing, while every ViewGroup is descended whatever its visibility.
	 */
	private static void printWords(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printWords(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
