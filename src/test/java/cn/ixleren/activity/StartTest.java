/*
 * Runs the app's launch path. It checks the application class and crash handler in place, then the
 * splash screen handing over to login after its delay. Last, it checks the first server exchange
 * as the login screen counts it.
 */
package cn.ixleren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.ixleren.SdkTestCase;
import cn.ixleren.exception.Zytx_AnyException;
import cn.zalbelix.application.ZytxExecptionApplication;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;

public class StartTest extends SdkTestCase {

	@Test
	public void splashOpensLoginWhichReachesServer() throws Exception {
		assertTrue(context instanceof ZytxExecptionApplication);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Zytx_AnyException);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashActivity splash = start(SplashActivity.class, launch);
		// Advancing the main looper by five seconds runs the splash's delayed work, so the next
		// activity has been started by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = next(splash);
		assertEquals(ZytxLoginActivity.class.getName(), next.getComponent().getClassName());

		ZytxLoginActivity login = start(ZytxLoginActivity.class, next);
		// OpenSDK answered with status 1: the screen counts it
		Field sent = ZytxLoginActivity.class.getDeclaredField("sendTimes");
		// setAccessible lets the test read the counter whatever its access modifier.
		sent.setAccessible(true);
		assertEquals(2, sent.getInt(login));
	}
}
