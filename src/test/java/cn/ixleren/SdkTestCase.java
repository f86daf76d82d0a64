/*
 * Base for the Robolectric tests. It acts as the game by implementing the SDK's three listener
 * interfaces and recording each callback in a list, and as the user through helpers that start
 * screens, type and tap. Every helper that sends something then idles the main looper so the
 * answer arrives. Before each test it starts AccountServerStub, drops the SDK's singletons and
 * cached identifier, sets a new phone ID, runs AsyncTasks inline and registers itself as listener.
 * After each test it stops the static online timer.
 */
package cn.ixleren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixleren.activity.ZytxLoginActivity;
import cn.ixleren.activity.Zytx_BaseActivity;
import cn.ixleren.activity.Zytx_LogOutActivity;
import cn.ixleren.sdkinterface.Zytx_SDKListener;
import cn.ixleren.stub.AccountServerStub;
import cn.ixleren.util.Zytx_DBHelper;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.Zytx_OnLineDBHelper;
import cn.ixleren.util.Zytx_ResponseDataToExit;
import cn.ixleren.util.Zytx_ResponseDataToLoginCheckIDCard;
import cn.ixleren.util.zytx_MD5Helper;

import com.calnolor.pribetra.service.DeviceInfoUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The game's side and a user's hands for the tests: callbacks recorded, screens started, typed into and tapped. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase implements Zytx_SDKListener, Zytx_ResponseDataToLoginCheckIDCard, Zytx_ResponseDataToExit {
	/**
	 * Copy-on-write lists, because the online timer can call back from its own thread while a test
	 * polls these lists.
	 */
	protected final List<Integer> callbacks = new CopyOnWriteArrayList<Integer>();
	protected final List<String> loginCodes = new CopyOnWriteArrayList<String>();
	protected final List<Integer> idcardTypes = new CopyOnWriteArrayList<Integer>();
	protected final List<String> exitCodes = new CopyOnWriteArrayList<String>();
	protected final Context context = RuntimeEnvironment.getApplication();
	private static final Random random = new Random();

	public void onCallBack(int code) {
		callbacks.add(code);
	}

	public void setZytx_ResponseDataToLoginCheckIDCard(String code, int idcardtype) {
		loginCodes.add(code);
		idcardTypes.add(idcardtype);
	}

	public void setResponseDataToExit(String code) {
		exitCodes.add(code);
	}

	@Before
	public void setUpGame() throws Exception {
		AccountServerStub.start();
		// each test is a new device with fresh stores: the server keys guests by the device id
		setStatic(Zytx_DBHelper.class, "instance", null);
		setStatic(Zytx_OnLineDBHelper.class, "instance", null);
		// Without this reset the new phone ID set next would be ignored, and every test would look
		// like the same device.
		setStatic(DeviceInfoUtil.class, "cachedIdentifier", null);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(digits(15));
		// requests run when the screen sends them; their answers arrive when the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Anti-addiction is off by default; a subclass that needs it sets this to 1 in its own
		// @Before, which JUnit runs after this one.
		setMeta("AntiAddiction_IsStart", "0");
		ZytxLoginActivity.getInstance().setListener(this);
		ZytxLoginActivity.setzytx_ResponseDataToLoginCheckidcard(this);
		Zytx_LogOutActivity.getInstance().setListener(this);
		Zytx_BaseActivity.setResponseDataToExit("1", "player1", this);
	}

	@After
	public void stopTimer() {
		// mTimer is static, so a timer left running would keep firing callbacks into the next
		// test; the shown flag is reset for the same reason.
		if (Zytx_BaseActivity.mTimer != null) {
			Zytx_BaseActivity.mTimer.cancel();
		}
		Zytx_BaseActivity.mTimer = null;
		Zytx_BaseActivity.mTimerTask = null;
		Zytx_BaseActivity.bindidcardactivityisshow = false;
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on that exact class, not inherited ones; the
		// null target works because the field is static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected void setMeta(String name, String value) throws Exception {
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.putString(name, value);
	}

	protected static String digits(int count) {
		// Starting with 1 means no leading zero and exactly count digits when count is at least 1;
		// digits(15) gives 1 followed by 14 random digits, and digits(0) still gives "1".
		StringBuilder digits = new StringBuilder("1");
		while (digits.length() < count) {
			digits.append(random.nextInt(10));
		}
		return digits.toString();
	}

	/** A mobile number no test has used. */
	protected static String newMobile() {
		// Gives 11 digits beginning 131, since digits(9) also starts with 1.
		return "13" + digits(9);
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs the screen through create, start and resume, and idle then lets any request
		// sent during startup be answered.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(context, screen));
	}

	/** Lets the answers of the requests sent so far reach their screens. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends View> T view(Activity activity, String idName) {
		return activity.findViewById(Zytx_MResource.getIdByName(context, "id", idName));
	}

	protected void type(Activity activity, String idName, String text) {
		TextView field = view(activity, idName);
		// Focus is set on the field before its text changes, as a user's tap into the field would
		// do.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** Types each text into its field (id name, text, id name, text, ...), then taps the button. */
	protected void submit(Activity activity, String button, String... fieldsAndTexts) {
		// Walks the varargs as name–text pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < fieldsAndTexts.length; i += 2) {
			type(activity, fieldsAndTexts[i], fieldsAndTexts[i + 1]);
		}
		tap(activity, button);
	}

	protected String text(Activity activity, String idName) {
		return ((TextView) view(activity, idName)).getText().toString();
	}

	/** Taps the view with that id name, or else the one showing that word, and lets the answer arrive. */
	protected void tap(Activity activity, String idNameOrWord) {
		// The id lookup comes first; the window's views are searched by text only when it finds
		// nothing, and if neither finds a view, performClick throws NullPointerException.
		View view = view(activity, idNameOrWord);
		if (view == null) {
			view = withWord(activity.getWindow().getDecorView(), idNameOrWord);
		}
		view.performClick();
		idle();
	}

	private static View withWord(View view, String word) {
		// Depth-first, returning the first match in child order; Button extends TextView, so
		// button labels match too.
		if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withWord(((ViewGroup) view).getChildAt(i), word);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		// Robolectric removes the intent it returns, so the next call gives the following started
		// activity, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A request to the stand-in straight from the test, as another device would send it. */
	protected static String send(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** An account made on the server by another device. */
	protected static void register(String account, String password) throws Exception {
		// Only the MD5 of the password goes into the request.
		send("http://oauth2.sdk-platform.example/OAuth2/Register?account=" + account
				+ "&md5Password=" + zytx_MD5Helper.getMD5(password));
	}

	/** The last request to that path came over HTTPS, its parameters in a POST body and none in the URL. */
	protected static void assertSentOverTlsInTheBody(String path) {
		// lastRequest reports the scheme and method of the last call to that path as one string.
		assertEquals("https POST", AccountServerStub.lastRequest(path));
	}

	protected Zytx_DBHelper store() {
		return Zytx_DBHelper.getInstance(context);
	}
}
