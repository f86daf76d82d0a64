/*
 * Drives the login, exit and log-off screens through Robolectric and checks what reaches the game
 * and the local account store. Each test starts an activity with the SdkTestCase helpers and taps
 * or submits views named by id or text. It then reads the collected callbacks, login and exit
 * codes, toasts and store rows. One test changes the static LOGIN_URL and must put it back before
 * it ends.
 */
package cn.ixleren.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.ixleren.SdkTestCase;

import java.util.Arrays;

import org.junit.Test;

public class LoginTest extends SdkTestCase {

	/**
	 * Fills the account and password fields and presses the login button. It returns the activity
	 * so callers can check whether it finished.
	 */
	private ZytxLoginActivity login(String account, String password) {
		ZytxLoginActivity login = start(ZytxLoginActivity.class);
		submit(login, "zytx_login_but", "zytx_username_et", account, "zytx_password_et", password);
		return login;
	}

	@Test
	public void accountLoginHandsTheCodeToTheGame() throws Exception {
		// A new name each time keeps register from meeting an account already made earlier in the
		// same run.
		String account = "u" + digits(7);
		register(account, "secret1");
		ZytxLoginActivity login = login(account, "secret1");
		assertSentOverTlsInTheBody("/OAuth2/Authoriza");
		// One callback with code 26 and one login code are expected. The stored row ends in 0, 0
		// as AddUser wrote them, unlike the 1, 1 that other tests use for a guest.
		assertEquals(Arrays.asList(26), callbacks);
		assertNotNull(loginCodes.get(0));
		assertEquals(Arrays.asList(2), idcardTypes);
		assertArrayEquals(new String[] { account, "secret1", "0", "0" }, store().GetLastUser());
		assertTrue(login.isFinishing());
	}

	@Test
	public void badInputAndServerRefusalsGiveToasts() throws Exception {
		// Each case is account, password and expected toast: an empty account, an account led by a
		// digit, a two-character password, and an account the server does not know. RulesTest
		// shows the same rejections: GetAccountType gives -1 for 1abc and CheckPassword refuses
		// five characters.
		String[][] cases = { { "", "secret1", "账号或密码不能为空" }, { "9abc", "secret1", "账号格式错误" },
				{ "abcd", "12", "密码格式错误" }, { "nobody" + digits(5), "secret1", "账号不存在，请去注册！" } };
		for (String[] c : cases) {
			login(c[0], c[1]);
			assertEquals(c[2], toast());
		}
		String account = "u" + digits(7);
		register(account, "secret1");
		// A known account with a wrong password must not reach the game, must not be saved and
		// must not close the screen.
		ZytxLoginActivity login = login(account, "wrong12");
		assertEquals("账号密码错误！", toast());
		assertTrue(callbacks.isEmpty());
		assertTrue(store().GetUserList().length == 0);
		assertFalse(login.isFinishing());
	}

	@Test
	public void serverDownLeavesTheScreenStanding() throws Exception {
		// Nothing listens on port 1 of localhost, so the request fails. The field is static, so
		// the finally block writes the URL back for the tests that follow.
		setStatic(ZytxLoginActivity.class, "LOGIN_URL", "http://localhost:1/OAuth2/Authoriza");
		try {
			ZytxLoginActivity login = login("abcd", "secret1");
			assertFalse(login.isFinishing());
			assertTrue(callbacks.isEmpty());
		} finally {
			setStatic(ZytxLoginActivity.class, "LOGIN_URL", "https://oauth2.vendor.example/OAuth2/Authoriza");
		}
	}

	@Test
	public void guestLoginIsStoredAndLogsInByItselfNextTime() {
		ZytxLoginActivity login = start(ZytxLoginActivity.class);
		// The quick-register text starts a guest login, which leaves a guest row in the store and
		// one callback.
		tap(login, "zytx_kuaisuzhuce_tv");
		assertTrue(store().HasQuickUser());
		assertEquals(Arrays.asList(26), callbacks);
		String guest = store().GetLastUser()[0];
		// Starting again with a guest stored logs in without a tap. That adds a second callback
		// and login code for the same guest name.
		start(ZytxLoginActivity.class);
		assertEquals(Arrays.asList(26, 26), callbacks);
		assertEquals(2, loginCodes.size());
		assertEquals(guest, store().GetLastUser()[0]);
	}

	@Test
	public void boundGuestIsAskedToUseTheAccount() throws Exception {
		tap(start(ZytxLoginActivity.class), "zytx_kuaisuzhuce_tv");
		String mobile = newMobile();
		// The Bind request ties the mobile to the guest's id. The stored guest is then dropped so
		// the next start does not log in by itself but waits for the tap.
		send("http://oauth2.sdkvendor.example/OAuth2/Bind?accountid=" + store().GetLastUser()[0] + "&account=" + mobile
				+ "&md5password=x");
		store().DeleteQuickUser();
		ZytxLoginActivity login = start(ZytxLoginActivity.class);
		tap(login, "zytx_kuaisuzhuce_tv");
		assertEquals("您已绑定账号，请用账号登录", toast());
		// The bound mobile lands in the account field. The only callback is still the one from the
		// first guest login.
		assertEquals(mobile, text(login, "zytx_username_et"));
		assertEquals(1, callbacks.size());
	}

	@Test
	public void opensWithTheLastAccountOrTheOneJustRegistered() {
		store().AddUser("alice01", "secret1", 0, 0);
		ZytxLoginActivity login = start(ZytxLoginActivity.class);
		assertEquals("alice01", text(login, "zytx_username_et"));
		assertEquals("secret1", text(login, "zytx_password_et"));
		// A username extra takes priority over the stored account and leaves the password empty.
		login = start(ZytxLoginActivity.class, new Intent(context, ZytxLoginActivity.class).putExtra("username", "bob0001"));
		assertEquals("bob0001", text(login, "zytx_username_et"));
		assertEquals("", text(login, "zytx_password_et"));
	}

	@Test
	public void savedAccountsListFillsThePickedOne() {
		store().AddUser("alice01", "secret1", 0, 0);
		store().AddUser("bob0001", "secret2", 0, 0);
		store().AddUser("carol01", "secret3", 0, 0);
		ZytxLoginActivity login = start(ZytxLoginActivity.class);
		tap(login, "▼");
		ListView list = view(login, "username_list");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, view(login, "loginbutimg").getVisibility());
		// The list is not laid out in the test. populateItems adds one child per adapter item so
		// that getChildCount and getChildAt have views to count and pick.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		// Position 1 is the middle of three rows, so it is bob0001 whether the store lists newest
		// or oldest first. Picking it fills both fields and hides the list again.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("bob0001", text(login, "zytx_username_et"));
		assertEquals("secret2", text(login, "zytx_password_et"));
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, view(login, "loginbutimg").getVisibility());
	}

	@Test
	public void exitSendsLoginOutAndDropsTheGuest() {
		// A row added with 1, 1 counts as a guest for HasQuickUser, so the test can see the exit
		// drop it.
		store().AddUser("7", null, 1, 1);
		Zytx_Exit_Activity exit = start(Zytx_Exit_Activity.class);
		tap(exit, "确定");
		assertEquals(1, exitCodes.size());
		assertFalse(exitCodes.get(0).isEmpty());
		assertFalse(store().HasQuickUser());
		assertTrue(exit.isFinishing());
		exit = start(Zytx_Exit_Activity.class);
		// Cancel also closes the screen, but it sends no second LoginOut, so exitCodes stays at
		// one.
		tap(exit, "取消");
		assertTrue(exit.isFinishing());
		assertEquals(1, exitCodes.size());
	}

	@Test
	public void logOffDropsTheGuestAndTellsTheGame() {
		store().AddUser("7", null, 1, 1);
		Zytx_LogOutActivity logOff = start(Zytx_LogOutActivity.class);
		tap(logOff, "确定");
		assertEquals(Arrays.asList(1), callbacks);
		assertFalse(store().HasQuickUser());
		assertTrue(logOff.isFinishing());
		// Cancelling here must not send a second callback.
		logOff = start(Zytx_LogOutActivity.class);
		tap(logOff, "取消");
		assertTrue(logOff.isFinishing());
		assertEquals(1, callbacks.size());
	}
}
