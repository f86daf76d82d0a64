/*
 * Drives a two-step password recovery screen. The send button checks the account and phone fields,
 * hides itself behind a 60-second countdown, and issues a signed GET asking the server to text a
 * recovery code. findbutton then posts the account, phone and typed code to a verification
 * endpoint. Both requests build their parameters in a key-sorted TreeMap, sign them with the
 * inherited mappkey and serialize them into the shared paraString. The Set-Cookie header captured
 * from the send request is replayed on the verification post, so the code step is expected to
 * follow a send, and a successful check opens Zytx_NewPasswordActivity for the account.
 */
package cn.ixleren.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleren.result.zytx_CodeResult;
import cn.ixleren.util.Zytx_JSONHelper;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.Zytx_PermissionHelper;
import cn.ixleren.util.Zytx_StringTools;
import cn.ixleren.util.Zytx_Verify;
import cn.ixleren.util.Zytx_android_Util;
import cn.ixleren.util.zytx_UrlHelper;
import cn.ixleren.util.zytx_Util_MD5;

import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 找回密码界面
 */
@SuppressLint("NewApi")
public class Zytx_findPassActivity extends Zytx_BaseActivity implements
		View.OnClickListener {
	private Button send;
	// 用户名字
	private EditText username;
	// 用户手机
	private EditText usermobil;
	// 时间
	private TextView time;
	//验证码
	private EditText Verification_code;
	/**
	 * Code-sending endpoint, called with GET and the signed parameters appended as a query string.
	 */
	private static String FINDPWDCODEURL = "http://oauth2.sdk-platform.example/OAuth2/sendmobilecode";
	/**
	 * Verification endpoint, called with POST through the inherited formPost, with the signed
	 * parameters as the body.
	 */
	private static String YANZHENGMACODEURL = "https://oauth2.sdk-platform.example/OAuth2/verifyretrievepwdcode";

	/**
	 * Static, so every instance shares it; each handler overwrites it just before starting its
	 * task, which then receives the value as an argument.
	 */
	private static String paraString = "";
	private Boolean isNetworkAvailable = false;
	/**
	 * Set-Cookie header from the latest code-sending response. It stays null until one arrives,
	 * and in that case the verification post goes out without a Cookie header.
	 */
	private Header header;
	private Zytx_android_Util android_util = new Zytx_android_Util();
	zytx_UrlHelper UrlHelper = new zytx_UrlHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout",
				"zytx_findpass"));
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		time = (TextView) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "timethread"));
		send = (Button) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "sendBut"));
		username = (EditText) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "findpwdusername"));
		usermobil = (EditText) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "findpwduseremail"));
		Verification_code = (EditText) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "Verification_code"));
		// Only the send button is registered here; findbutton, findqxbutton and leftButton take a
		// single View, the form an android:onClick layout binding calls.
		initoper();
	}

	private void initoper() {
		send.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Checked on every click, so a connection that drops after the screen opens is still
		// caught before any request is made.
		isNetworkAvailable = Zytx_PermissionHelper
				.isNetworkAvailable(getApplication());
		if (!isNetworkAvailable) {
			Toast.makeText(getApplication(), "请检查网络设置", Toast.LENGTH_SHORT)
					.show();
		} else {

			final String username_content = username.getText().toString()
					.trim();
			final String usermobil_content = usermobil.getText().toString()
					.trim();

			// Both fields must be non-empty, and each must get a type other than -1 from
			// Zytx_Verify.GetAccountType; the phone field goes through the same check as the
			// account.
			if (Zytx_StringTools.StringisNull(username_content)
					|| Zytx_StringTools.StringisNull(usermobil_content)) {
				Toast.makeText(getApplication(), "账号或手机不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (Zytx_Verify.GetAccountType(username_content) == -1
					|| Zytx_Verify.GetAccountType(usermobil_content) == -1) {
				Toast.makeText(this, "账号或手机格式错误", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Hiding the button blocks repeat sends until the countdown thread below reaches
				// zero and the handler shows it again.
				send.setVisibility(View.INVISIBLE);
				new Thread() {
					// Counts down from 60. Each pass sleeps one second, decrements and then posts
					// the new value, so the handler sees 59, 58 ... 0 over about 60 seconds, and
					// the last message, with arg1 0, restores the button.
					private int i = 60;

					public void run() {
						while (i > 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							i--;
							Message mes = new Message();
							mes.arg1 = i;
							mes.what = 1;
							handler.sendMessage(mes);
						}
					}
				}.start();
				//发送验证码
				Map<String, String> map = new TreeMap<String, String>(
						new Comparator<String>() {
							public int compare(String obj1, String obj2) {
								return obj1.compareTo(obj2);
							}
						});
				// The comparator orders keys by String.compareTo, giving getMD5SignData and
				// MapToString the fixed order account, codemode, gamecode, imei, mobile, opsource,
				// state.
				map.put("account", username_content);
				map.put("gamecode", mgamecode);
				map.put("mobile", usermobil_content);
				map.put("codemode", "2");// 要发送的是找回密码的验证
				map.put("opsource", opsource);
				map.put("imei", Zytx_android_Util.getIMEI(this));
				map.put("state", Zytx_android_Util.getUUID());
				// sign is computed before it is inserted, so the signature covers every other
				// parameter but not itself, and any key added after this line would go out
				// unsigned.
				map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
				paraString = UrlHelper.MapToString(map);

				AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {

						// Stays empty if the request throws, and the empty string is still handed
						// to onPostExecute.
						String content = "";
						HttpClient hc = new DefaultHttpClient();
						HttpGet hg = new HttpGet(params[0]);
						try {
							HttpResponse hr = hc.execute(hg);
							// Kept so findbutton can send it back as Cookie, tying the
							// verification to the session that issued the code.
							header = hr.getFirstHeader("Set-Cookie");
							content = EntityUtils.toString(hr.getEntity(),
									"UTF-8");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						Log.i("zytx","fasongmobil"+ content);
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
						//发送验证码时返回信息判断
						String msgCode = codeResult.getData().getMsgCode();
						// Only these two codes show a message. Any other value, including a
						// successful send, reaches the base AsyncTask method, which does nothing.
						if (msgCode.equals("Email_Not_Exist")) {
							Toast.makeText(getApplication(), "未绑定手机号",
							Toast.LENGTH_SHORT).show();
						}

					else	if (msgCode.equals("Account_Not_Exist")) {
							Toast.makeText(getApplication(),
									"您要找回的账号不存在", Toast.LENGTH_SHORT).show();
						} else{
							
							super.onPostExecute(result);
						}
						
					}

				};
				// A GET carries its parameters in the URL, so paraString is joined after a
				// question mark instead of being passed as a second task argument.
				task.execute(FINDPWDCODEURL+"?"+ paraString);
			}
		}
	}

	public void findbutton(View v) {
		isNetworkAvailable = Zytx_PermissionHelper
				.isNetworkAvailable(getApplication());
		if (!isNetworkAvailable) {
			Toast.makeText(getApplication(), "请检查网络设置！！", Toast.LENGTH_SHORT)
					.show();

		} else {
			final String username_content = username.getText().toString()
					.trim();
			final String usermobil_content = usermobil.getText().toString()
					.trim();
			if (Zytx_StringTools.StringisNull(username_content)
					|| Zytx_StringTools.StringisNull(usermobil_content)) {
				Toast.makeText(getApplication(), "账号或邮箱不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The code field is checked only after the account and phone, since their empty case
			// returns early.
			String Verification_code_content = Verification_code.getText().toString()
					.trim();
			// 验证码不能为空
			if (Zytx_StringTools.StringisNull(Verification_code_content)) {
				Toast.makeText(getApplication(), "验证码不能够为空",
						Toast.LENGTH_SHORT).show();
			} else {

				Map<String, String> map = new TreeMap<String, String>(
						new Comparator<String>() {
							public int compare(String obj1, String obj2) {
								return obj1.compareTo(obj2);
							}
						});
				map.put("account", username_content);
				map.put("gamecode", mgamecode);
				map.put("opsource", opsource);
				// The phone number typed on this screen is sent under the key retrievetype.
				map.put("retrievetype", usermobil_content);
				map.put("verifycode", Verification_code_content);
				map.put("imei", Zytx_android_Util.getIMEI(this));
				map.put("state", Zytx_android_Util.getUUID());
				map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
				paraString = UrlHelper.MapToString(map);

				// 启动线程
				AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {
						String content = null;
						HttpClient hc = new DefaultHttpClient();
						// formPost receives the URL and the serialized parameters as the task's
						// two arguments.
						HttpPost hp = formPost(params[0], params[1]);
						if (header != null) {
							hp.setHeader("Cookie", header.getValue());
						}
						try {
							HttpResponse hr = hc.execute(hp);
							content = EntityUtils.toString(hr.getEntity(),"UTF-8");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Log.i("zytx", "tiaozhuan"+content);
						return content;
					}

					@Override
					protected void onPostExecute(String result) {
						Log.i("zytx", "result"+result);
						zytx_CodeResult codeResult = new zytx_CodeResult();
						try {
							codeResult = Zytx_JSONHelper.parseObject(result,
									zytx_CodeResult.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//验证验证码时返回信息判断
						String msgCode = codeResult.getData().getMsgCode();
						// Success opens the new-password screen with the account under name and
						// closes this one. Because the next if starts a fresh chain, Success also
						// falls to that chain's final else, which has no effect.
						if (msgCode.equals("Success")) {
							 Bundle bundle = new Bundle();
							 bundle.putString("name", username_content);
							 Intent intent = new Intent(getApplication(),Zytx_NewPasswordActivity.class);
							 intent.putExtras(bundle);
							 startActivity(intent);
                             finish();
						}
					if (msgCode.equals("ValidateCode_Error")) {
							Toast.makeText(getApplication(),
								"验证码错误",
									Toast.LENGTH_SHORT).show();
						}

						else if (msgCode.equals("Network_Error")) {
							Toast.makeText(getApplication(),
									"网络错误，请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
						} else{

							super.onPostExecute(result);
						}

					}

				};
				task.execute(YANZHENGMACODEURL, paraString);
			}

		}

	}

	/**
	 * Closes the screen without sending anything; leftButton does the same.
	 */
	public void findqxbutton(View v) {
		finish();
	}

	public void leftButton(View view) {
		finish();
	}

	/**
	 * Built along with the activity on the main thread, so handleMessage runs there and may update
	 * views. It shows the countdown seconds from arg1 with an s suffix.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			time.setText(msg.arg1 + "s");
			if (msg.arg1 == 0) {
				time.setText("");
				send.setVisibility(View.VISIBLE);
			}
		};
	};

}
