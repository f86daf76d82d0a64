/*
 * Pins down the SDK helpers without any screen: input format checks, reading and writing server
 * JSON, request encoding and signing, and the local account store.
 */
package cn.ixleren.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.ixleren.SdkTestCase;
import cn.ixleren.result.zytx_CodeResult;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class RulesTest extends SdkTestCase {

	@Test
	public void accountMobileAndPasswordFormats() {
		// Type 1 is a name led by a letter with at least four characters, so abc1 passes but abc
		// and 1abc do not. Type 2 is an eleven-digit mobile: the 13 prefix passes, 12 does not,
		// and ten digits fail.
		assertEquals(1, Zytx_Verify.GetAccountType("abc1"));
		assertEquals(-1, Zytx_Verify.GetAccountType("abc"));
		assertEquals(-1, Zytx_Verify.GetAccountType("1abc"));
		assertEquals(2, Zytx_Verify.GetAccountType("13912345678"));
		assertEquals(-1, Zytx_Verify.GetAccountType("12912345678"));
		assertEquals(-1, Zytx_Verify.GetAccountType("1391234567"));
		// Six characters with an underscore pass. Five characters fail, and so does a space.
		assertTrue(Zytx_Verify.CheckPassword("abc_12"));
		assertFalse(Zytx_Verify.CheckPassword("abc12"));
		assertFalse(Zytx_Verify.CheckPassword("abc 123"));
	}

	@Test
	public void answersParseIntoNestedResultsAndNoAnswerIsAnError() throws Exception {
		// The nested data object maps onto getData, and a JSON null comes back as a Java null
		// rather than the text null.
		zytx_CodeResult result = Zytx_JSONHelper.parseObject(
				"{\"status\":1,\"data\":{\"code\":\"c1\",\"msgCode\":\"Success\",\"tmpUserName\":null}}", zytx_CodeResult.class);
		assertEquals(1, result.getStatus());
		assertEquals("c1", result.getData().getCode());
		assertEquals("Success", result.getData().getMsgCode());
		assertNull(result.getData().getTmpUserName());
		try {
			// A null answer throws JSONException instead of giving an empty result.
			Zytx_JSONHelper.parseObject(null, zytx_CodeResult.class);
			fail();
		} catch (JSONException expected) {
		}
		// A result built without parsing still has a data object, and its msgCode is empty.
		assertEquals("", new zytx_CodeResult().getData().getMsgCode());
		Zytx_PhoneState phoneState = new Zytx_PhoneState();
		phoneState.setImei("86 1");
		phoneState.setScreenWidth(720);
		// toJSON writes the property names imei and screenWidth as keys, keeping the string and
		// the int.
		JSONObject json = new JSONObject(Zytx_JSONHelper.toJSON(phoneState));
		assertEquals("86 1", json.getString("imei"));
		assertEquals(720, json.getInt("screenWidth"));
	}

	@Test
	public void requestsAreEncodedAndSignedInKeyOrder() {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("state", "a b&c");
		map.put("account", "u1");
		map.put("userid", null);
		// TreeMap sorts the keys. Values are form-encoded, so the space becomes + and & becomes
		// %26, and null is written as empty.
		assertEquals("account=u1&state=a+b%26c&userid=", new zytx_UrlHelper().MapToString(map));
		// The signature hashes the same sorted pairs unencoded, with &key1 appended. So a value
		// holding & goes into the hash as it stands.
		assertEquals(zytx_MD5Helper.getMD5("account=u1&state=a b&c&userid=&key1"), zytx_Util_MD5.getMD5SignData(map, "key1"));
		// A known digest of abc checks that the helper gives 32 lower-case hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", zytx_MD5Helper.getMD5("abc"));
	}

	@Test
	public void storeKeepsTheLatestAccountFirstAndGuestsApart() {
		Zytx_DBHelper store = store();
		assertNull(store.GetLastUser());
		store.AddUser("alice01", "p1", 0, 0);
		store.AddUser("7", null, 1, 1);
		store.AddUser("bob0001", "p2", 0, 0);
		// Adding alice01 again moves it to the front and replaces its password with p3. The
		// resulting order is alice01, bob0001, 7.
		store.AddUser("alice01", "p3", 0, 0);
		assertArrayEquals(new String[] { "alice01", "bob0001", "7" }, store.GetUserList());
		assertArrayEquals(new String[] { "alice01", "p3", "0", "0" }, store.GetLastUser());
		assertTrue(store.HasQuickUser());
		// DeleteQuickUser removes only the 1, 1 row, so the two named accounts stay until each is
		// deleted.
		store.DeleteQuickUser();
		assertFalse(store.HasQuickUser());
		assertTrue(store.HasUsers());
		store.DeleteUser("alice01");
		store.DeleteUser("bob0001");
		assertFalse(store.HasUsers());
		assertNull(store.GetUser("alice01"));
	}
}
