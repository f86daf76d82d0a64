/*
 * Runs the custom-account registration screen. gx_regist_onclick checks the typed account and
 * password, hashes the password with MD5, builds a key-sorted parameter map signed with the
 * inherited mappkey, and posts it to the Register endpoint on a background task. The reply's
 * msgCode picks the next step: on success the user goes to ID-card binding or to login, depending
 * on the inherited isAntiAddiction flag, and this screen finishes. The back key is swallowed, so
 * the screen is left only by registering or through the two buttons that open
 * Zytx_mobil_RegistActivity.
 */
package cn.ixleren.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixleren.result.zytx_CodeResult;
import cn.ixleren.util.Zytx_JSONHelper;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.Zytx_StringTools;
import cn.ixleren.util.Zytx_Verify;
import cn.ixleren.util.Zytx_android_Util;
import cn.ixleren.util.zytx_MD5Helper;
import cn.ixleren.util.zytx_UrlHelper;
import cn.ixleren.util.zytx_Util_MD5;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 个性注册界面
 */
@SuppressLint("NewApi")
public class Zytx_gxRegisterActivity extends Zytx_BaseActivity {
	private EditText gx_username, gx_password;
	// 注册提交
	private static String GxRigisterSubmitURL = "https://oauth2.sdk-platform.example/OAuth2/Register";

	private Header header;
	zytx_UrlHelper zytxurlhelper = new zytx_UrlHelper();
	/**
	 * Overwritten on each submit, then passed to the task as its second argument.
	 */
	String paraString = "";

	private int RESULESCADE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout",
				"zytx_gexing_register"));
		setFinishOnTouchOutside(false);
		initview();

	}

	private void initview() {
		gx_username = (EditText) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "gx_regist_username"));
		gx_password = (EditText) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "gx_regist_password"));
	}

	public void gx_regist_onclick(View view) {

		// 获得用户名和密码
		String gx_username_content = gx_username.getText().toString().trim();
		String gx_password_content = gx_password.getText().toString().trim();

		// The checks run in order and stop at the first failure: empty fields, then account format
		// from Zytx_Verify.CheckAccount, then password format.
		if (Zytx_StringTools.StringisNull(gx_username_content)
				|| Zytx_StringTools.StringisNull(gx_password_content)) {
			Toast.makeText(getApplication(), "账号或密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!Zytx_Verify.CheckAccount(gx_username_content)) {
			Toast.makeText(getApplication(), "账号格式错误,请以英文开头",
					Toast.LENGTH_SHORT).show();
		} else if (!Zytx_Verify.CheckPassword(gx_password_content)) {
			Toast.makeText(getApplication(), "密码格式错误", Toast.LENGTH_SHORT)
					.show();
		} else {

			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-ddHH:mm:ss.SSS");
			// Logged together with the end time in doInBackground, to millisecond precision, to
			// measure how long the request took.
			String starsubInfoTime = formatter.format(date);
			android.util.Log.e("zytx", "个性注册访问开始时间====="
					+ starsubInfoTime);
			Map<String, String> map = new TreeMap<String, String>(
					new Comparator<String>() {
						public int compare(String obj1, String obj2) {
							return obj1.compareTo(obj2);
						}
					});
			// The comparator matches natural String order, so keys come out as account,
			// accounttype, gamecode, imei, md5Password, opsource, phonestate, redirectUrl,
			// responsetype, scope, state for signing and serialization.
			map.put("account", gx_username_content);
			// Only the MD5 digest of the password goes into the request, never the typed text.
			map.put("md5Password", zytx_MD5Helper.getMD5(gx_password_content));
			map.put("gamecode", mgamecode);
			map.put("responsetype", "code");
			map.put("state", Zytx_android_Util.getUUID());
			map.put("accounttype", "1");// 注册类型使用个性注册
			map.put("redirectUrl", "oob");
			map.put("scope", "basic");
			map.put("phonestate", mphonestate);
			map.put("opsource", opsource);
			map.put("imei", Zytx_android_Util.getIMEI(getApplication()));
			// Computed before insertion, so the signature covers all the other keys and not sign
			// itself.
			map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
			paraString = zytxurlhelper.MapToString(map);

			AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

				@Override
				protected String doInBackground(String... params) {
					String content = null;
					HttpClient hc = new DefaultHttpClient();
					HttpPost hp = formPost(params[0], params[1]);
					try {
						HttpResponse hr = hc.execute(hp);
						content = EntityUtils.toString(hr.getEntity(),
								"UTF-8");
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					Log.i("zytx","注册信息"+ content);
					Date date = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-ddHH:mm:ss.SSS");
					String starsubInfoTime = formatter.format(date);
					android.util.Log.e("zytx", "个性注册访问结束时间====="
							+ starsubInfoTime);
					return content;
				}

				@Override
				protected void onPostExecute(String result) {

					zytx_CodeResult codeResult = new zytx_CodeResult();
					try {
						codeResult = Zytx_JSONHelper.parseObject(result,
								zytx_CodeResult.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String msgCode = codeResult.getData().getMsgCode();

					// Account_Existed is handled first. Every other code goes to the else branch,
					// where Success navigates and a second chain shows toasts for the error codes.
					if (msgCode.equals("Account_Existed")) {
						Toast.makeText(getApplication(), "账号已存在，请用账号直接登录",
								Toast.LENGTH_SHORT).show();
					} else {
						if (msgCode.equals("Success")) {
							Toast.makeText(getApplication(), "注册成功",
									Toast.LENGTH_SHORT).show();

							Intent intent = new Intent();
							// With anti-addiction on, the ID-card screen gets usertype 1,
							// onlinetime 0 and source gxReg. Either target also receives the new
							// account under username.
							if (isAntiAddiction) {// true有防沉迷
								intent.setClass(getApplication(), Zytx_BindIDCardActivity.class);
								intent.putExtra("usertype", 1);
								intent.putExtra("onlinetime", 0);
								intent.putExtra("source", "gxReg");
							} else
							{// false无防沉迷
								intent.setClass(getApplication(),ZytxLoginActivity.class);
							}
							intent.putExtra("username", gx_username_content);
							startActivity(intent);
							finish();
						}

						// This chain runs even after Success. Success matches none of its codes
						// and lands in the final else, the base AsyncTask method, which does
						// nothing; unknown codes end there too.
						if (msgCode.equals("Network_Error")) {

							Toast.makeText(getApplication(), "网络错误，请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
						} else if (msgCode.equals("Register_Ip_Limit")) {

							Toast.makeText(getApplication(), "IP注册数量限制",
									Toast.LENGTH_SHORT).show();
						} else if (msgCode.equals("Exist_Reserved_Word")) {

							Toast.makeText(getApplication(), "账号包含注册保留字",
									Toast.LENGTH_SHORT).show();
						} else {

							super.onPostExecute(result);
						}
					}
				}
			};
			task.execute(GxRigisterSubmitURL, paraString);

			android.util.Log.i("zytx", "个性注册" + GxRigisterSubmitURL);
		}
	}

	/**
	 * Opens the mobile registration screen and finishes this one, exactly as
	 * ReturnmolileRigisterOnclick does.
	 */
	public void gx_zhuce_click(View view) {
		Intent intent = new Intent(Zytx_gxRegisterActivity.this,
				Zytx_mobil_RegistActivity.class);
		startActivity(intent);
		finish();
	}

	// 返回到手机注册页面
	public void ReturnmolileRigisterOnclick(View view) {
		Intent intent = new Intent(Zytx_gxRegisterActivity.this,
				Zytx_mobil_RegistActivity.class);
		startActivity(intent);
		finish();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it never reaches the default handling that
		// would close the activity; other keys pass on to super.
		if (keyCode == event.KEYCODE_BACK) {// 判断是否是返回键

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
