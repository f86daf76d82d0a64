/*
 * Checks the calls a game makes on the SDK, chiefly how device IDs are found. getDeviceIdentifier
 * gives the MD5 hex of an ID, and the two DeviceIdProvider.getDeviceId copies give it raw. ids
 * sets the phone ID, Android ID and Wi-Fi MAC on Robolectric shadows, and deny takes permissions
 * away. Each test starts with all three caches cleared and fresh random IDs, so an ID found in one
 * test cannot answer for the next.
 */
package cn.ixleren;

import static cn.ixleren.util.Zytx_android_Util.getIMEI;
import static cn.ixleren.zytx_anysdk.Zytx_AnySDKBaseUser.*;
import static com.calnolor.pribetra.service.DeviceInfoUtil.getDeviceIdentifier;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixleren.Adapter.Zytx_payData_adapter;
import cn.ixleren.activity.Zytx_BaseActivity;
import cn.ixleren.activity.Zytx_Exit_Activity;
import cn.ixleren.activity.Zytx_LogOutActivity;
import cn.ixleren.bean.Zytx_AnyUserInfo;
import cn.ixleren.result.Zytx_AnyTokenResultData;
import cn.ixleren.result.zytx_PayMethodsResultData;
import cn.ixleren.util.Zytx_JSONHelper;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.zytx_anysdk.Zytx_AnySDKBaseUser;

import com.calnolor.pribetra.d.DeviceIdProvider;
import com.calnolor.pribetra.service.DeviceInfoException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

public class GameCallsTest extends SdkTestCase {
	/**
	 * The "a" prefix keeps the Android ID from ever equalling the phone ID, so each assertion
	 * shows which source answered.
	 */
	private final String phone = digits(15), android = "a" + digits(15), mac = "02:1a:" + digits(2) + ":3c:4d:5e";

	@Before
	public void setUpIds() throws Exception {
		// JUnit runs the superclass @Before, which clears DeviceInfoUtil's cache, before this one,
		// so all three lookups start uncached.
		setStatic(DeviceIdProvider.class, "cachedId", null);
		setStatic(com.pribetra.plugin.e.DeviceIdProvider.class, "cachedId", null);
		ids(phone, android, mac);
	}

	@Test
	public void appAndPhoneInfo() throws Exception {
		app().versionName = "2.3";
		app().versionCode = 23;
		setMeta("AnySDK_AppKey", "key" + phone);
		mcontext = context;
		Zytx_AnySDKBaseUser user = new Zytx_AnySDKBaseUser();
		user.getAppInfo();
		JSONObject json = new JSONObject(user.getAllPhoneInfo());
		assertEquals("key" + phone, APPKEY);
		// The info carries the raw phone ID under imei, while getIMEI further down gives its MD5
		// hex.
		assertEquals(Arrays.asList(phone, mac, "2.3_23", "com.branono.ymzj"),
				Arrays.asList(json.get("imei"), json.get("mac"), json.get("version"), json.get("packageName")));
	}

	@Test
	public void userInfoFromToken() throws Exception {
		mchannelld = "ch7";
		mgamecode = "1001";
		mserverCode = "s3";
		Zytx_AnyUserInfo user = getUserInfo(Zytx_JSONHelper.parseObject(
				"{\"accessToken\":\"t9\",\"channelData\":\"cd\",\"userLastServer\":\"s3\",\"userServers\":\"s1,s3\",\"userLastTime\":\"t5\"}",
				Zytx_AnyTokenResultData.class));
		assertEquals(Arrays.asList("t9", "cd", "s3", "s1,s3", "ch7", "1001", "s3"), Arrays.asList(user.accessToken,
				user.channelData, user.userLastServer, user.userServers, user.channelld, user.gamecode, user.servercode));
		assertEquals("t5", user.userLastTime);
		// A null token result still yields a user object, only with a null access token.
		assertNull(getUserInfo(null).accessToken);
	}

	@Test
	public void payDataIsEncodedOnceWhateverTheScreens() {
		Zytx_BaseActivity.setZytx_PayData("1001", "o1", "player1", "s1", "p1", "role1|s1", "gem", "600", null);
		start(Zytx_Exit_Activity.class);
		String encoded = Zytx_BaseActivity.mProductdata;
		start(Zytx_LogOutActivity.class);
		// Starting a second screen must not encode the pay data again.
		assertEquals(encoded, Zytx_BaseActivity.mProductdata);
		// The stored value is Base64 with '+', '/' and '=' swapped for '*', '-' and '.', so the
		// swap is undone before decoding.
		assertEquals("role1|s1", new String(Base64.decode(encoded.replace('*', '+').replace('-', '/').replace('.', '='), 0)));
	}

	@Test
	public void mapToJson() {
		Map<String, String> map = new LinkedHashMap<>();
		// Both an empty map and a null map give the text null, not {}.
		assertEquals("null", simpleMapToJsonStr(map));
		assertEquals("null", simpleMapToJsonStr(null));
		map.put("a", "1");
		map.put("b", "2");
		assertEquals("{\"a\":\"1\",\"b\":\"2\"}", simpleMapToJsonStr(map));
	}

	@Test
	public void payListShowsEachMethod() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		list.setAdapter(new Zytx_payData_adapter(Arrays.asList(pay("9", "支付宝"), pay("11", "微信")), activity));
		// Measuring and laying out the list makes it create its row views; without this,
		// getChildAt returns null.
		list.measure(0, 0);
		list.layout(0, 0, 800, 800);
		String[][] rows = { { "支付宝", "pay9" }, { "微信", "pay11" } };
		for (int i = 0; i < 2; i++) {
			TextView name = list.getChildAt(i).findViewById(id("id", "pay_mothod_model_tv"));
			ImageView image = list.getChildAt(i).findViewById(id("id", "pay_mothod_model_iv"));
			assertEquals(rows[i][0], name.getText().toString());
			// Code 9 maps to the drawable pay9, so each row's image must be built from "pay" plus
			// the method's code.
			assertEquals(id("drawable", rows[i][1]), shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void deviceIdentifierIsMd5OfPhoneId() throws Exception {
		assertEquals(md5(phone), getDeviceIdentifier(context));
	}

	@Test
	public void providersGivePhoneId() throws Exception {
		assertEquals(phone, calnolor());
		assertEquals(phone, plugin());
	}

	@Test
	public void imeiIsDeviceIdentifier() throws Exception {
		assertEquals(md5(phone), getIMEI(context));
	}

	@Test
	public void failingSourceEndsSearchOrIsSkipped() throws Exception {
		// A denied permission makes TELEPHONY throw, which ends getDeviceIdentifier with
		// DeviceInfoException, while getIMEI and both providers skip that source and reach the
		// Android ID.
		deny(Manifest.permission.READ_PHONE_STATE);
		assertThrows(DeviceInfoException.class, () -> getDeviceIdentifier(context));
		assertThrows(DeviceInfoException.class, () -> getDeviceIdentifier(context, false));
		assertEquals(md5(android), getIMEI(context));
		assertEquals(android, calnolor());
		assertEquals(android, plugin());
	}

	@Test
	public void sourcesWithoutIdAreSkipped() throws Exception {
		// Null IDs are not failures: every lookup moves past them to the MAC.
		ids(null, null, mac);
		assertEquals(md5(mac), getDeviceIdentifier(context));
		assertEquals(mac, calnolor());
		assertEquals(mac, plugin());
	}

	@Test
	public void idFoundIsCached() throws Exception {
		getDeviceIdentifier(context);
		calnolor();
		plugin();
		// The new IDs are ignored because each lookup keeps the first ID it found;
		// getDeviceIdentifier keeps it even when called with true.
		ids("9" + phone, null, null);
		assertEquals(md5(phone), getDeviceIdentifier(context, true));
		assertEquals(phone, calnolor());
		assertEquals(phone, plugin());
	}

	@Test
	public void noSourceGivesId() throws Exception {
		ids(null, null, null);
		assertThrows(DeviceInfoException.class, () -> getDeviceIdentifier(context));
		ids(null, null, mac);
		// With only the MAC left and its permission denied, getIMEI returns an empty string rather
		// than throwing, while each provider throws its own package's DeviceIdException.
		deny(Manifest.permission.ACCESS_WIFI_STATE);
		assertEquals("", getIMEI(context));
		assertThrows(com.calnolor.pribetra.b.DeviceIdException.class, () -> calnolor());
		assertThrows(com.pribetra.plugin.b.DeviceIdException.class, () -> plugin());
	}

	/**
	 * A null argument leaves that source with no ID, so its read returns null.
	 */
	private void ids(String phone, String android, String mac) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(phone);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, android);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(mac);
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	private void deny(String permission) {
		String[] requested = app().requestedPermissions;
		// Replaces the entry instead of removing it, so the array keeps its length; the permission
		// must be listed, or indexOf gives -1 and the write throws.
		requested[Arrays.asList(requested).indexOf(permission)] = "denied";
	}

	private PackageInfo app() {
		// Changes to this package info are seen by later package manager queries, which is how
		// version, meta-data and permission edits take effect.
		return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
	}

	private String calnolor() throws Exception {
		return DeviceIdProvider.getDeviceId(context, false);
	}

	private String plugin() throws Exception {
		return com.pribetra.plugin.e.DeviceIdProvider.getDeviceId(context, false);
	}

	private static zytx_PayMethodsResultData pay(String code, String name) throws Exception {
		return Zytx_JSONHelper.parseObject("{\"code\":\"" + code + "\",\"showName\":\"" + name + "\"}", zytx_PayMethodsResultData.class);
	}

	private int id(String type, String name) {
		return Zytx_MResource.getIdByName(context, type, name);
	}

	private static String md5(String text) throws Exception {
		// Pads to 32 lower-case hex digits because BigInteger drops leading zeros; getBytes uses
		// the platform charset, which is enough for these ASCII IDs.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
	}
}
