/*
 * Exercises anti-addiction with the feature on and a newly registered account. Login reports the
 * real-name state and starts the online timer only for accounts without a bound ID. Stored online
 * minutes drive warnings and stops at the meta-data limits and reset on a new day. The timer runs
 * on its own thread, so the tests poll with await instead of idling the looper.
 */
package cn.ixleren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.ixleren.SdkTestCase;
import cn.ixleren.util.Zytx_OnLineDBHelper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

public class AntiAddictionTest extends SdkTestCase {
	private String account;

	@Before
	public void antiAddictionOn() throws Exception {
		setMeta("AntiAddiction_IsStart", "1");
		account = "u" + digits(7);
		register(account, "secret1");
	}

	private ZytxLoginActivity login() {
		ZytxLoginActivity login = start(ZytxLoginActivity.class);
		// With anti-addiction on, the quick-register link is hidden.
		assertEquals(View.GONE, view(login, "zytx_kuaisuzhuce_tv").getVisibility());
		submit(login, "zytx_login_but", "zytx_username_et", account, "zytx_password_et", "secret1");
		return login;
	}

	private Zytx_OnLineDBHelper online() {
		return Zytx_OnLineDBHelper.getInstance(context);
	}

	/** Waits for the online timer's tick (a second each on the test setting) to do what is expected. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 50 times at 100 ms, about five seconds, then asserts, so a tick that never
		// comes fails the test.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private void awaitMinutes(String minutes) throws InterruptedException {
		// The first field of the online info is the stored minutes as text.
		await(() -> online().GetUserOnlineinfo(account) != null && minutes.equals(online().GetUserOnlineinfo(account)[0]));
	}

	@Test
	public void loginAsksForTheRealNameAndTimesOnlyThoseWithout() throws Exception {
		login();
		assertEquals(Arrays.asList(27), callbacks);
		assertNotNull(Zytx_BaseActivity.mTimer);
		// The first login's timer is stopped here; otherwise mTimer would still be set when the
		// second login is checked.
		stopTimer();
		send("http://sdk.account.vendor.example/IDCardBind/BindIdCard?account=" + account
				+ "&realname=Li&idcard=110105194912310021");
		// Binding the real name through a direct request turns the second login into callback 26
		// with no timer.
		login();
		assertEquals(Arrays.asList(27, 26), callbacks);
		assertNull(Zytx_BaseActivity.mTimer);
		// the game is told the checked real-name state
		assertEquals(Arrays.asList(1, 2), idcardTypes);
	}

	@Test
	public void onlineTimeWarnsThenStopsAtTheLimits() throws Exception {
		setMeta("AntiAddiction_IsTest", "1");
		setMeta("AntiAddiction_Fatigue", "10");
		setMeta("AntiAddiction_Unhealthy", "20");
		// With 10 minutes stored and a fatigue limit of 10, the first tick stores 11 and opens
		// binding with onlinetime 10.
		online().AddUserOnline(account, "", 10);
		ZytxLoginActivity login = login();
		await(() -> callbacks.contains(29));
		awaitMinutes("11");
		Intent bind = next(login);
		assertEquals(Zytx_BindIDCardActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("timer", bind.getStringExtra("source"));
		assertEquals(10, bind.getIntExtra("onlinetime", 0));
		assertEquals(account, bind.getStringExtra("username"));

		// Reaching the unhealthy limit of 20 sends 30, clears the timer and resets the stored
		// minutes to 0; the 300 ms sleep lets the timer finish stopping.
		online().AddUserOnline(account, "", 20);
		await(() -> callbacks.contains(30));
		Thread.sleep(300);
		assertNull(Zytx_BaseActivity.mTimer);
		assertEquals("0", online().GetUserOnlineinfo(account)[0]);
	}

	@Test
	public void onlineTimeResetsOnANewDayOrWhenNothingIsStored() throws Exception {
		setMeta("AntiAddiction_IsTest", "1");
		login();
		await(() -> callbacks.contains(28));
		awaitMinutes("0");
		callbacks.clear();
		online().AddUserOnline(account, "", 50);
		// Backdating the stored time by a day makes the next tick send 28 and reset the minutes
		// from 50 to 0.
		online().getWritableDatabase().execSQL("UPDATE online SET time = ?",
				new Object[] { System.currentTimeMillis() - 24 * 3600 * 1000L });
		await(() -> callbacks.contains(28));
		awaitMinutes("0");
		// the same weekday a week later is a new day too
		callbacks.clear();
		online().AddUserOnline(account, "", 50);
		online().getWritableDatabase().execSQL("UPDATE online SET time = ?",
				new Object[] { System.currentTimeMillis() - 7 * 24 * 3600 * 1000L });
		await(() -> callbacks.contains(28));
		awaitMinutes("0");
	}

	@Test
	public void bindingTheRealNameStopsTheTimer() throws Exception {
		login();
		Zytx_BindIDCardActivity bind = start(Zytx_BindIDCardActivity.class, new Intent(context, Zytx_BindIDCardActivity.class)
				.putExtra("username", account).putExtra("usertype", 1).putExtra("onlinetime", 200).putExtra("source", "timer"));
		// The flag is set as soon as the binding screen shows, and stopTimer resets it.
		assertTrue(Zytx_BaseActivity.bindidcardactivityisshow);
		assertTrue(text(bind, "message_tv01").contains("200"));
		// An X as the last ID character is accepted here, while Y is refused in the table below.
		submit(bind, "iv_sunmit", "et_bind_idcard_name", "Li", "et_bind_idcard_number", "11010519491231002X");
		assertEquals(Arrays.asList(27, 26), callbacks);
		assertNull(Zytx_BaseActivity.mTimer);
		assertTrue(bind.isFinishing());
		assertNull(next(bind));
	}

	@Test
	public void closingAfterRegistrationOpensLoginWithTheNewAccount() {
		Zytx_BindIDCardActivity bind = start(Zytx_BindIDCardActivity.class, new Intent(context, Zytx_BindIDCardActivity.class)
				.putExtra("username", account).putExtra("usertype", 1).putExtra("onlinetime", 0).putExtra("source", "Reg"));
		// Closing after registration opens login with the new account and sends no callback.
		tap(bind, "left_img1");
		Intent next = next(bind);
		assertEquals(ZytxLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(account, next.getStringExtra("username"));
		assertTrue(bind.isFinishing());
		assertTrue(callbacks.isEmpty());
	}

	@Test
	public void badRealNameInputGivesToasts() {
		Zytx_BindIDCardActivity bind = start(Zytx_BindIDCardActivity.class, new Intent(context, Zytx_BindIDCardActivity.class)
				.putExtra("username", "nobody" + digits(5)).putExtra("source", "timer"));
		String[][] cases = { { "", "110105194912310021", "姓名或身份证号不能为空" }, { "Li", "1101051949", "身份证号格式错误" },
				{ "Li", "11010519491231002Y", "身份证号格式错误" }, { "Li", "110105194912310021", "实名认证失败" } };
		for (String[] c : cases) {
			submit(bind, "iv_sunmit", "et_bind_idcard_name", c[0], "et_bind_idcard_number", c[1]);
			assertEquals(c[2], toast());
		}
		assertFalse(bind.isFinishing());
		assertTrue(callbacks.isEmpty());
	}
}
