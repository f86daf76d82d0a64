/*
 * Drives the account screens through the base helpers against AccountServerStub: registration,
 * guest binding, finding and changing a password, and customer service. Success tests follow a
 * link or button to the next intent, check the request went over HTTPS in a POST body, check the
 * screen finished, then log in with the new credentials through logsIn. Refusal tests feed tables
 * of bad input, compare each toast and check that the screen stayed open and started nothing. Each
 * account uses a fresh random name or mobile.
 */
package cn.ixleren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ixleren.SdkTestCase;
import cn.ixleren.stub.AccountServerStub;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.zytx_MD5Helper;

import org.junit.Test;

/** Registration, binding, finding and changing a password, customer service. */
public class AccountScreensTest extends SdkTestCase {

	@Test
	public void mobileRegistrationOpensLoginWithTheNewAccount() throws Exception {
		// open taps the link, asserts the intent targets the class and starts the screen from that
		// same intent.
		Zytx_mobil_RegistActivity reg = open(start(ZytxLoginActivity.class), "注册", Zytx_mobil_RegistActivity.class);
		String mobile = newMobile();
		registerMobile(reg, mobile, "pass_123");
		assertSentOverTlsInTheBody("/OAuth2/MobileRegister");
		// After success the send-code button is left invisible.
		assertEquals(View.INVISIBLE, view(reg, "sendcode_But").getVisibility());
		assertTrue(reg.isFinishing());
		// The intent registration starts must open login with the new mobile filled in.
		logsIn(next(reg), mobile, "pass_123");
	}

	@Test
	public void mobileRegistrationRefusals() throws Exception {
		Zytx_mobil_RegistActivity reg = start(Zytx_mobil_RegistActivity.class);
		// These checks run before any code has been sent; registering at that point is refused
		// whatever the fields hold.
		tap(reg, "sendcode_But");
		assertEquals("手机号不能为空", toast());
		type(reg, "regist_username", "12345678901");
		tap(reg, "sendcode_But");
		assertEquals("手机账号格式错误", toast());
		tap(reg, "注册");
		assertEquals("请先获取验证码", toast());
		String mobile = newMobile();
		String taken = mobileAccount("pass_123");
		type(reg, "regist_username", mobile);
		// Sending a code for this screen once lets the table below reach the field checks instead
		// of the "get a code first" refusal.
		tap(reg, "sendcode_But");
		// Columns are username, password, code and expected toast; 12345 is never read from the
		// stub, so the row with valid fields ends in the wrong-code refusal.
		String[][] cases = { { "", "pass_123", "12345", "用户名不能为空" }, { mobile, "", "12345", "密码不能为空" },
				{ mobile, "pass_123", "", "验证码不能为空" }, { "1234", "pass_123", "12345", "账号===格式错误" },
				{ mobile, "pass", "12345", "密码格式错误" }, { mobile, "pass_123", "12345", "验证码错误" },
				{ taken, "pass_123", "12345", "账号已存在，请用账号直接登录" } };
		for (String[] c : cases) {
			type(reg, "regist_username", c[0]);
			type(reg, "regist_password", c[1]);
			type(reg, "mobil_code", c[2]);
			tap(reg, "注册");
			// The joined inputs form the assertion message, so a failing row can be told apart.
			assertEquals(c[0] + c[1] + c[2], c[3], toast());
		}
		assertFalse(reg.isFinishing());
		assertNull(next(reg));
	}

	@Test
	public void customRegistrationOpensLoginWithTheNewAccount() throws Exception {
		// Custom registration is reached by the link on the mobile registration screen.
		Zytx_gxRegisterActivity gx = open(start(Zytx_mobil_RegistActivity.class), "个性注册", Zytx_gxRegisterActivity.class);
		String name = "u" + digits(7);
		registerName(gx, name, "pass_123");
		assertSentOverTlsInTheBody("/OAuth2/Register");
		assertTrue(gx.isFinishing());
		logsIn(next(gx), name, "pass_123");
	}

	@Test
	public void customRegistrationRefusals() throws Exception {
		String taken = "u" + digits(7);
		register(taken, "pass_123");
		Zytx_gxRegisterActivity gx = start(Zytx_gxRegisterActivity.class);
		// A name starting with a digit is refused, and "pass" is refused where "pass_123" passes.
		String[][] cases = { { "", "pass_123", "账号或密码不能为空" }, { "u" + digits(7), "", "账号或密码不能为空" },
				{ "1" + digits(6), "pass_123", "账号格式错误,请以英文开头" }, { "u" + digits(7), "pass", "密码格式错误" },
				{ taken, "pass_123", "账号已存在，请用账号直接登录" } };
		for (String[] c : cases) {
			registerName(gx, c[0], c[1]);
			assertEquals(c[0] + c[1], c[2], toast());
		}
		assertFalse(gx.isFinishing());
		assertNull(next(gx));
	}

	@Test
	public void registrationWithAntiAddictionOpensRealNameBinding() throws Exception {
		// With anti-addiction on, registration leads to real-name binding instead of login; the
		// source extra tells which screen sent it.
		setMeta("AntiAddiction_IsStart", "1");
		Zytx_mobil_RegistActivity reg = start(Zytx_mobil_RegistActivity.class);
		String mobile = newMobile();
		registerMobile(reg, mobile, "pass_123");
		opensRealNameBinding(next(reg), mobile, "Reg");
		Zytx_gxRegisterActivity gx = start(Zytx_gxRegisterActivity.class);
		String name = "u" + digits(7);
		registerName(gx, name, "pass_123");
		opensRealNameBinding(next(gx), name, "gxReg");
	}

	@Test
	public void registrationLinksLeadBetweenScreens() {
		Zytx_mobil_RegistActivity reg = start(Zytx_mobil_RegistActivity.class);
		// Going back to login finishes mobile registration, while both custom-registration links
		// lead to mobile registration.
		open(reg, "返回登录", ZytxLoginActivity.class);
		assertTrue(reg.isFinishing());
		Zytx_gxRegisterActivity gx = start(Zytx_gxRegisterActivity.class);
		open(gx, "手机注册", Zytx_mobil_RegistActivity.class);
		open(gx, "返回", Zytx_mobil_RegistActivity.class);
		assertTrue(gx.isFinishing());
	}

	@Test
	public void bindingTurnsTheGuestIntoTheMobileAccount() throws Exception {
		ZytxLoginActivity login = start(ZytxLoginActivity.class);
		tap(login, "游客登录");
		// The first field of the last stored user is the guest's account name.
		String guest = store().GetLastUser()[0];
		Zytx_BangDActivity bind = open(login, "绑定账号", Zytx_BangDActivity.class);
		String mobile = newMobile();
		bind(bind, mobile, "pass_123");
		assertSentOverTlsInTheBody("/OAuth2/Bind");
		assertTrue(bind.isFinishing());
		// After binding, the guest row is gone and no quick user is left in the local store.
		assertNull(store().GetUser(guest));
		assertFalse(store().HasQuickUser());
		logsIn(new Intent(context, ZytxLoginActivity.class), mobile, "pass_123");
	}

	@Test
	public void bindingRefusals() throws Exception {
		tap(start(ZytxLoginActivity.class), "游客登录");
		String guest = store().GetLastUser()[0];
		Zytx_BangDActivity bind = start(Zytx_BangDActivity.class);
		String taken = mobileAccount("pass_123");
		String[][] cases = { { "", "pass_123", "账号或密码不能为空" }, { "12345", "pass_123", "账号格式错误" },
				{ newMobile(), "pass", "密码格式错误" }, { taken, "pass_123", "此账号已被绑定信息，不能够再次绑定" } };
		for (String[] c : cases) {
			bind(bind, c[0], c[1]);
			assertEquals(c[0] + c[1], c[2], toast());
		}
		assertFalse(bind.isFinishing());
		// The refusals left the guest's stored record unchanged.
		assertEquals("1", store().GetUser(guest)[2]);

		// Once the store holds only a non-guest account, opening binding refuses at once.
		store().DeleteUser(guest);
		store().AddUser(taken, "pass_123", 0, 0);
		start(Zytx_BangDActivity.class);
		assertEquals("您已绑定账号，无需绑定", toast());
	}

	@Test
	public void findingAPasswordSetsANewOneThatLogsIn() throws Exception {
		String mobile = mobileAccount("old_pass");
		Zytx_findPassActivity find = open(start(ZytxLoginActivity.class), "找回密码", Zytx_findPassActivity.class);
		sendFindCode(find, mobile, mobile);
		// The code is read from the stub, as if it came by text message.
		type(find, "Verification_code", AccountServerStub.lastCode(mobile));
		Zytx_NewPasswordActivity newPassword = open(find, "确定", Zytx_NewPasswordActivity.class);
		assertSentOverTlsInTheBody("/OAuth2/verifyretrievepwdcode");
		assertTrue(find.isFinishing());
		// The name checked on the find screen is carried over to the new-password screen.
		assertEquals(mobile, text(newPassword, "findPwd_username"));
		type(newPassword, "newPwd_et", "new_pass");
		tap(newPassword, "确定");
		assertSentOverTlsInTheBody("/OAuth2/retrievepwd");
		assertTrue(newPassword.isFinishing());
		// The new password is stored locally in the second field of the user's row.
		assertEquals("new_pass", store().GetUser(mobile)[1]);
		logsIn(new Intent(context, ZytxLoginActivity.class), mobile, "new_pass");
	}

	@Test
	public void findingAPasswordRefusals() throws Exception {
		String mobile = mobileAccount("old_pass");
		sendFindCode(start(Zytx_findPassActivity.class), "u" + digits(7), mobile);
		assertEquals("您要找回的账号不存在", toast());
		// An existing account with a mobile other than its own is refused.
		sendFindCode(start(Zytx_findPassActivity.class), mobile, newMobile());
		assertEquals("未绑定手机号", toast());
		Zytx_findPassActivity find = start(Zytx_findPassActivity.class);
		sendFindCode(find, mobile, mobile);
		type(find, "Verification_code", "12345");
		tap(find, "确定");
		assertEquals("验证码错误", toast());
		assertFalse(find.isFinishing());
		assertNull(next(find));

		// Started directly, without passing the code check: an empty password is refused, and even
		// a typed one neither finishes the screen nor stores the user.
		Intent unchecked = new Intent(context, Zytx_NewPasswordActivity.class).putExtra("name", mobile);
		Zytx_NewPasswordActivity newPassword = start(Zytx_NewPasswordActivity.class, unchecked);
		tap(newPassword, "确定");
		assertEquals("新密码不能为空", toast());
		type(newPassword, "newPwd_et", "new_pass");
		tap(newPassword, "确定");
		assertFalse(newPassword.isFinishing());
		assertNull(store().GetUser(mobile));
	}

	@Test
	public void changingThePasswordStoresTheNewOne() throws Exception {
		String mobile = mobileAccount("old_pass");
		// The stored user is what fills the account field of the change screen.
		store().AddUser(mobile, "old_pass", 0, 0);
		Zytx_notifipwd_activity change = open(start(ZytxLoginActivity.class), "修改密码", Zytx_notifipwd_activity.class);
		assertEquals(mobile, text(change, "notifiPwd_username_et"));
		changePassword(change, "old_pass", "new_pass");
		assertSentOverTlsInTheBody("/OAuth2/modifypwd");
		assertTrue(change.isFinishing());
		assertEquals("new_pass", store().GetUser(mobile)[1]);
		logsIn(new Intent(context, ZytxLoginActivity.class), mobile, "new_pass");
	}

	@Test
	public void changingThePasswordRefusals() throws Exception {
		String mobile = mobileAccount("old_pass");
		store().AddUser(mobile, "old_pass", 0, 0);
		Zytx_notifipwd_activity change = start(Zytx_notifipwd_activity.class);
		String[][] cases = { { "", "new_pass", "账号或密码不能为空" }, { "old", "new_pass", "密码格式错误" },
				{ "old_pass", "new", "密码格式错误" }, { "bad_pass", "new_pass", "原密码错误" } };
		for (String[] c : cases) {
			changePassword(change, c[0], c[1]);
			assertEquals(c[0] + c[1], c[2], toast());
		}
		assertFalse(change.isFinishing());
		assertEquals("old_pass", store().GetUser(mobile)[1]);
	}

	@Test
	public void customerServiceShowsTheContactAndCloses() {
		Zytx_tellserviceActivity service = open(start(ZytxLoginActivity.class), "客服", Zytx_tellserviceActivity.class);
		// The screen shows the contact text from the zytx_tellservice_info string resource.
		int info = Zytx_MResource.getIdByName(context, "string", "zytx_tellservice_info");
		assertEquals(context.getString(info), text(service, "info_tv"));
		tap(service, "关闭");
		assertTrue(service.isFinishing());
	}

	private <T extends Activity> T open(Activity from, String link, Class<T> screen) {
		tap(from, link);
		Intent intent = next(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** The login screen the intent opens shows that account, and logging in with it works. */
	private void logsIn(Intent intent, String name, String password) {
		// Clearing first means callback 26 must come from this login.
		callbacks.clear();
		ZytxLoginActivity login = start(ZytxLoginActivity.class, intent);
		assertEquals(name, text(login, "zytx_username_et"));
		type(login, "zytx_password_et", password);
		tap(login, "zytx_login_but");
		assertTrue(callbacks.contains(26));
	}

	private void opensRealNameBinding(Intent intent, String name, String source) {
		assertEquals(Zytx_BindIDCardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(name, intent.getStringExtra("username"));
		assertEquals(source, intent.getStringExtra("source"));
	}

	private void registerMobile(Activity reg, String mobile, String password) {
		type(reg, "regist_username", mobile);
		tap(reg, "sendcode_But");
		// The code becomes readable from the stub only after sendcode_But is tapped, so typing and
		// submitting come after it.
		submit(reg, "注册", "regist_password", password, "mobil_code", AccountServerStub.lastCode(mobile));
	}

	private void registerName(Activity gx, String name, String password) {
		submit(gx, "注册", "gx_regist_username", name, "gx_regist_password", password);
	}

	private void bind(Activity bind, String mobile, String password) {
		submit(bind, "submit_but", "zytx_BangUserName_et", mobile, "zytx_BangPassWord_et", password);
	}

	private void sendFindCode(Activity find, String name, String mobile) {
		submit(find, "sendBut", "findpwdusername", name, "findpwduseremail", mobile);
	}

	private void changePassword(Activity change, String oldPassword, String newPassword) {
		submit(change, "确定", "OldPwd_et", oldPassword, "newPwd_et", newPassword);
	}

	/** A mobile account on the stand-in, as binding a guest to a mobile makes one. */
	private static String mobileAccount(String password) throws Exception {
		String mobile = newMobile();
		send("http://oauth2.sdkvendor.example/OAuth2/Bind?account=" + mobile + "&md5password=" + zytx_MD5Helper.getMD5(password));
		return mobile;
	}
}
