/*
 * Runs the SDK's login screen, which logs a user in by account or phone number and password, or by
 * a device-only quick login. Each request builds a key-sorted parameter map, signs it with the app
 * key, and runs on an AsyncTask whose onPostExecute handles the parsed result on the UI thread. A
 * successful login stores the account locally, keeps the server's code, and goes through
 * checkidcard. checkidcard decides the ID-binding state, reports the code and that state to a
 * static hook, and closes the screen. For non-exempt accounts, a java.util.Timer counts online
 * minutes in a local database and sends numbered callbacks to the SDK listener.
 */
package cn.ixleren.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleren.Adapter.Zytx_UserName_adapter;
import cn.ixleren.bean.Zytx_username;
import cn.ixleren.datas.Zytx_MetaDataUtil;
import cn.ixleren.result.Zytx_CheckIDCardResult;
import cn.ixleren.result.zytx_CodeResult;
import cn.ixleren.sdkinterface.Zytx_SDKListener;
import cn.ixleren.util.Zytx_JSONHelper;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.Zytx_OnLineDBHelper;
import cn.ixleren.util.Zytx_PermissionHelper;
import cn.ixleren.util.Zytx_ResponseDataToLogin;
import cn.ixleren.util.Zytx_ResponseDataToLoginCheckIDCard;
import cn.ixleren.util.Zytx_StringTools;
import cn.ixleren.util.Zytx_Verify;
import cn.ixleren.util.Zytx_android_Util;
import cn.ixleren.util.zytx_MD5Helper;
import cn.ixleren.util.zytx_UrlHelper;
import cn.ixleren.util.zytx_Util_MD5;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

@SuppressLint("NewApi")
public class ZytxLoginActivity extends Zytx_BaseActivity {

	public static final int ZYTX_AUTHENTICATION_REQUEST_CODE = 1;
	public static final String ZYTX_AUTHENTICATION_RESULT_CODE = "AUTHENTICATION_CODE";

	/**
	 * Static hooks set through the static setters, so every instance shares them. The check-ID
	 * hook receives the final code and idcardtype from checkidcard, while the login hook is only
	 * logged here.
	 */
	private static Zytx_ResponseDataToLogin mZytx_ResponseDataToLogin;
	private static Zytx_ResponseDataToLoginCheckIDCard mZytx_ResponseDataToLoginCheckIDCard;
	private EditText zytx_username, zytx_password;
	/**
	 * Refreshed at the start of every login attempt, so a network that comes back after onCreate
	 * is noticed.
	 */
	private boolean isNetworkAvailable = false;
	private String[] userName;
	private ListView username_List;
	private static final Zytx_username[] Zytx_username = null;
	/**
	 * Toggle state for the username dropdown, flipped on each call to downListUsername.
	 */
	private boolean listShown = false;
	private ImageView fastLogin, MainLogin;
	private RelativeLayout invis;

	/**
	 * onCreate sends the startup request only while this is 1. It is raised only when the server
	 * answers with status 1, and every new activity instance starts again at 1.
	 */
	private int sendTimes = 1;// 判断是否为第一次向服务器发送数据

	private static int REQUESTCODE = 1;
	private static ZytxLoginActivity zytxsdk;
	private String code = null;
	public Map<String, String> map;
	/**
	 * Set to "1" for an account-format name or "2" for a phone number before the login request is
	 * signed.
	 */
	private String accounttype = "";
	/**
	 * Set in checkidcard, either from the server's code or forced to 1 or 2. The value 2 stops the
	 * online timer, and the value 1 lets the timer open the ID binding screen.
	 */
	private int idcardtype = 1;

	/**
	 * Reset to 0 whenever stopTimer runs.
	 */
	int count = 0;

	/**
	 * The startup and quick login endpoints are called with GET and a query string, the ID-check
	 * endpoint with an unsigned GET, and the login endpoint with a POST body.
	 */
	private static String OPENSDK_URL = "http://oauth2.vendor.example/OAuth2/OpenSDK";
	// 登录接口
	private static String LOGIN_URL = "https://oauth2.vendor.example/OAuth2/Authoriza";
	// 检测防沉迷接口
	private static String GetIdCode_URL = 
			"http://sdk.account.vendor.example/IDCardBind/GetIdCodeInfo";
	// 快速登录接口
	private static String QuickAuthoriza_URL = 
			"http://oauth2.vendor.example/OAuth2/QuickAuthoriza";
	

	private Zytx_android_Util android_util = new Zytx_android_Util();
	/**
	 * Holds only the stored names longer than three characters, and it is this list that the
	 * dropdown adapter shows.
	 */
	ArrayList<String> allFormalAccount = new ArrayList<String>();
	private int accountSum = 0;// 正式账号的个数

	zytx_UrlHelper urlHelper = new zytx_UrlHelper();

	// 合成url辅助变量
	String paraString = "";

	Handler handler = new Handler();
	/**
	 * Once posted, this re-posts itself on handler every 1000 ms and does nothing else.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so that a touch outside the window cannot dismiss the
		// screen.
		setFinishOnTouchOutside(false);
		// 网络是否可用
		isNetworkAvailable = Zytx_PermissionHelper.isNetworkAvailable(getApplication());
		// A missing network only shows a toast here; the startup request below is still sent.
		if (!isNetworkAvailable) {
			Toast.makeText(getApplication(),"网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		super.onCreate(savedInstanceState);

		// Layout and view ids are looked up by resource name at runtime rather than through R
		// constants.
		setContentView(Zytx_MResource.getIdByName(getApplication(),"layout", "zytx__login"));
		// oldb must be set before the test-mode reset below and before any timer tick reads online
		// time.
		oldb = Zytx_OnLineDBHelper.getInstance(getApplicationContext());
		// 应用启动告诉服务器，完成相关操作
		if (sendTimes == 1) {
			// The comparator gives natural String order, so the signer sees keys ascending:
			// gamecode, imei, opsource, phonestate, state.
			Map<String, String> map = new TreeMap<String, String>(
					new Comparator<String>() {

						public int compare(String first, String second) {
							return first.compareTo(second);
						}
					});
			map.put("gamecode", mgamecode);
			map.put("state", Zytx_android_Util.getUUID());
			map.put("phonestate", mphonestate);
			map.put("opsource", opsource);
			map.put("imei",Zytx_android_Util.getIMEI(this));
			// 签名
			String signature = zytx_Util_MD5.getMD5SignData(map, mappkey);
			// sign is added after the signature is computed, so it is not part of its own input.
			map.put("sign", signature);
			paraString = urlHelper.MapToString(map);
			if (true) {
				AsyncTask<String, Void, String> task = new AsyncTask<String,Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						// result stays null when execute or reading the body throws, and that null
						// is what onPostExecute passes to the parser.
						String result = null;
						HttpClient hc = new DefaultHttpClient();
						// 创建Get
						HttpGet hg = new HttpGet(params[0]);
						Log.i("zytx", "==111111111111111" + params[0]);

						try {
							HttpResponse hr = hc.execute(hg);
							result = EntityUtils.toString(hr.getEntity(), "UTF-8");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						Log.i("zytx", "==doinbackground" + result);
						return result;

					}

					@Override
					protected void onPostExecute(String result) {
						zytx_CodeResult codeResult = new zytx_CodeResult();
						try {
							// If parsing throws JSONException, codeResult stays the empty instance
							// created above.
							codeResult = Zytx_JSONHelper.parseObject(result,zytx_CodeResult.class);
							Log.i("zytx", "==doinbackground" + codeResult);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						int status = codeResult.getStatus();
						Log.i("zytx","===============doinbackground=============="+ status);
						// Only status 1 advances sendTimes, so a failed startup call leaves the
						// counter at 1.
						if (status == 1) {
							sendTimes++;
						}
						super.onPostExecute(result);
					}
				};
				// The query string is built before execute, so later changes to paraString do not
				// affect this request.
				task.execute(new String[] { OPENSDK_URL + "?" + paraString });
				Log.i("zytx", "==doinbackground" + OPENSDK_URL + "?" + paraString);
			}
		}

		// 提取上一次登录的用户信息
		String[] userinfo = userdbhelper.GetLastUser();

		// 输入的账号或者手机号
		zytx_username = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(),"id", "zytx_username_et"));
		// 录入的密码
		zytx_password = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(),"id", "zytx_password_et"));
		// 用户名下拉列表
		username_List = (ListView) findViewById(Zytx_MResource.getIdByName(getApplication(),"id", "username_list"));
		// 快速登录按钮
		fastLogin = (ImageView) findViewById(Zytx_MResource.getIdByName(getApplication(),"id", "zytx_accountid"));
		// 确定登陆的按钮
		MainLogin = (ImageView) findViewById(Zytx_MResource.getIdByName(getApplication(),"id", "zytx_login_but"));
		// 下拉列表展开时隐藏的布局
		invis = (RelativeLayout) findViewById(Zytx_MResource.getIdByName(getApplication(),"id", "loginbutimg"));
		// 上次为快速账号则自动快速登录，否则填入上次的正式账号
		Log.i("zytx", "获取上一次登录的用户" + userinfo);
		// GetLastUser gives null when there is no previous user. Otherwise index 0 is the account
		// and index 1 the password.
		if (userinfo != null) {

			// A stored quick account wins: the quick login starts at once, and the formal fields
			// are not prefilled.
			if (userdbhelper.HasQuickUser()) { // 有快速账号
				Zytx_fastLogin(fastLogin);

			} else if (userdbhelper.HasUsers()) { // 有正式账号
				Log.i("zytx", "获取上一次登录的用户userinfo[0]" + userinfo[0]);
				Log.i("zytx", "获取上一次登录的用户userinfo[2]"
						+ zytx_username.getText().toString());
				zytx_username.setText(userinfo[0]);
				zytx_password.setText(userinfo[1]);

				try {
					// 测试环境
					String istest = Zytx_MetaDataUtil.getMetaDataValue(
							"AntiAddiction_IsTest", getApplicationContext());
					// When the AntiAddiction_IsTest meta-data equals "1", the stored online time
					// for this account is reset to 0 at each launch. Any exception in this lookup
					// is ignored.
					if (istest != null && istest.equals("1")) {
						Log.i("zytx", "测试实名制清空在线时间");
						// 清空在线时间
						oldb.AddUserOnline(userinfo[0], "", 0);
					}
				} catch (Exception ex) {
				}

			}
		}

		// 获取用户列表
		userName = userdbhelper.GetUserList();
		Log.i("zytx", userName.toString());

		// 只保留长度大于3的正式账号
		for (String s : userName) {
			// For example, "abcd" is kept and "abc" is dropped. The dropdown shows only the kept
			// names.
			if (s.length() > 3) {
				// 快速账号的判断与要添加的（正式）用户名
				allFormalAccount.add(s);
				Log.i("zytx", "qqqqqqqqqq" + allFormalAccount.toString());
			}
		}

		// 注册成功跳到登陆页面，显示刚刚注册成功的账号
		Intent intent = getIntent();
		// A username passed in by the registration screen replaces any prefilled account, and the
		// password field is cleared.
		if (intent.getStringExtra("username") != null) {

			zytx_username.setText(intent.getStringExtra("username"));
			zytx_password.setText("");
			Log.i("zytx", "注册成功的用户名" + intent.getStringExtra("username"));
		}

		// 读取实名制的配置
		if (isAntiAddiction) {
			// With anti-addiction on, this view is hidden.
			findViewById(Zytx_MResource.getIdByName(
                                                   getApplication(),"id", "zytx_kuaisuzhuce_tv"))
					.setVisibility(View.GONE);
		}

	}

	public static ZytxLoginActivity getInstance() {
		if (zytxsdk == null) {
			zytxsdk = new ZytxLoginActivity();
		}

		return zytxsdk;
	}

	/**
	 * Checks the network, then runs the checks in order: neither field empty, username in account
	 * or phone format, password in valid format. Only then does it POST the signed login request.
	 * On status 1 it saves the credentials and continues into checkidcard.
	 */
	public void Zytx_Login(View view) {
		isNetworkAvailable = Zytx_PermissionHelper.isNetworkAvailable(getApplication());
		// 是否有网络
		if (isNetworkAvailable == false) {
			Toast.makeText(this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();

		} else {
			// 用户名获取
			final String zytx_username_content = zytx_username.getText()
					.toString().trim();
			// 密码获取
			final String zytx_password_content = zytx_password.getText()
					.toString().trim();

			// 校验
			// 是否为空
			boolean usernamenull = Zytx_StringTools
					.StringisNull(zytx_username_content);
			boolean passwordnull = Zytx_StringTools
					.StringisNull(zytx_password_content);
			// Both values are trimmed first, so input made only of spaces counts as empty.
			if (usernamenull || passwordnull) {

				Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				boolean account = Zytx_Verify
						.CheckAccount(zytx_username_content);
				boolean phone = Zytx_Verify.CheckTell(zytx_username_content);
				// The username is accepted if it passes either format check.
				if (!account && !phone) {
					Toast.makeText(this, "账号格式错误", Toast.LENGTH_SHORT).show();
				} else {
					// 密码的格式校验
					boolean passwordCheck = Zytx_Verify
							.CheckPassword(zytx_password_content);
					if (passwordCheck != true) {
						Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
					} else {
						// 用手机号登陆的accounttype==2

						if (account) {
							// When the input matches both formats, the phone check runs second, so
							// accounttype ends up "2".
							accounttype = "1";
							Log.i("zytx", "00000000" + accounttype);
						}
						if (phone) {
							accounttype = "2";
							Log.i("zytx", "100000000" + accounttype);
						}

						Date date=new Date();
						final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS");
						final String starsubInfoTime=sdf.format(date);
						Log.e("zytx", "登录访问开始时间====="+starsubInfoTime);
						Map<String, String> map = new TreeMap<String, String>(
								new Comparator<String>() {

									public int compare(String first, String second) {
										return first.compareTo(second);
									}
								});
						map.put("account", zytx_username_content);
						// Only the MD5 of the trimmed password is sent, never the plain text.
						map.put("md5Password",zytx_MD5Helper.getMD5(zytx_password_content));
						// The image verification code is always the fixed value "0000".
						map.put("validatecode", "0000");// 图形验证码设置为0000
						map.put("gamecode", mgamecode);
						map.put("opsource", opsource);
						map.put("responseType", "code");
						map.put("state", Zytx_android_Util.getUUID());
						map.put("accounttype", accounttype);
						map.put("redirectUrl", "oob");
						map.put("scope", "basic");
						map.put("phonestate", mphonestate);
						map.put("imei", Zytx_android_Util
								.getIMEI(this));
						String signature = zytx_Util_MD5.getMD5SignData(
								map, mappkey);
						map.put("sign", signature);
						paraString = urlHelper.MapToString(map);

						AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
							@Override
							protected String doInBackground(String... params) {
								String result = null;
								HttpClient hc = new DefaultHttpClient();
								// 创建Post，参数在正文里
								HttpPost hp = formPost(params[0], params[1]);

								try {
									// formPost comes from the base activity and puts params[1] in
									// the request body for the URL in params[0].
									HttpResponse hr = hc.execute(hp);
									result = EntityUtils.toString(hr.getEntity(),"UTF-8");
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// The connection manager is shut down after every request because
								// a new client is created each time.
								hc.getConnectionManager().shutdown();
								Log.i("zytx=====1111=======", "" + result);
								Date date=new Date();
								final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS");
								final String starsubInfoTime=sdf.format(date);
								Log.e("zytx", "登录访问结束时间====="+starsubInfoTime);
								return result;
							}

							@Override
							protected void onPostExecute(String result) {
								zytx_CodeResult codeResult = new zytx_CodeResult();
								try {
									codeResult = Zytx_JSONHelper.parseObject(result,zytx_CodeResult.class);

								} catch (JSONException e) {
									e.printStackTrace();
								}
								int status = codeResult.getStatus();
								// The success path hides the keyboard, stores the account and
								// password with both flags 0, keeps the code, and then hands over
								// to checkidcard.
								if (status == 1) {
									// 隐藏键盘
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

									// 登录成功后保存账号和密码
									userdbhelper.AddUser(zytx_username_content,zytx_password_content, 0, 0);
									// code is kept in a field because checkidcard reports it
									// later, possibly after its own request finishes.
									code = codeResult.getData().getCode();
									// 存到内存（通知给SDK）
									
									Log.i("zytx", "DDDDDDDDDDDD" + code);
									
									Log.i("kysd", "DDDDDDDDDDDD" + mZytx_ResponseDataToLogin );

									// 检测防沉迷
									checkidcard(zytx_username_content);
								}
								// 获取返回的后台信息
								String msgCode = codeResult.getData().getMsgCode();
								// msgCode is read even after success. Any code not listed here
								// falls through to the superclass call without a toast.
								if (msgCode.equals("Account_Not_Exist")) {
									Toast.makeText(getApplication(), "账号不存在，请去注册！",Toast.LENGTH_SHORT).show();
								} else if (msgCode.equals("Account_Password_Error")) {
									Toast.makeText(getApplication(), "账号密码错误！",Toast.LENGTH_SHORT).show();
								} else if (msgCode.equals("Network_Error")) {
									Toast.makeText(getApplication(), "网络错误，请检查您的网络设置",Toast.LENGTH_SHORT).show();
								} else {
									super.onPostExecute(result);
								}
							}
						};
						// URL and body are passed as two separate params, because formPost needs
						// them apart.
						task.execute(new String[] {LOGIN_URL, paraString });
						Log.i("zytx", "denglu=========" + LOGIN_URL);

					}

				}

			}
		}
	}

	/**
	 * finish() is called so that this login screen is not left underneath the registration screen.
	 */
	public void Zytx_register(View view) {
		// 跳转到注册界面
		Intent intent = new Intent(this, Zytx_mobil_RegistActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only answers with request code 1 and non-null data are used, and only the account field
		// is filled.
		if (requestCode == REQUESTCODE && data != null) {
			String username_content = data.getStringExtra("username");
			// 账号框中得到账号
			zytx_username.setText(username_content);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 快速登陆

	public void Zytx_fastLogin(View view) {
		isNetworkAvailable = Zytx_PermissionHelper.isNetworkAvailable(getApplication());
		// 是否有网络
		if (isNetworkAvailable == false) {
			Toast.makeText(this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
		} else {
			Date date=new Date();
			final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS");
			final String starsubInfoTime=sdf.format(date);
			Log.e("zytx", "快速登录访问开始时间====="+starsubInfoTime);
			Map<String, String> map = new TreeMap<String, String>(
					new Comparator<String>() {

						public int compare(String first, String second) {
							return first.compareTo(second);
						}
					});
			// The device is identified by IMEI plus the generated state value, and no user input
			// is sent.
			map.put("imei", Zytx_android_Util.getIMEI(this));
			map.put("gamecode", mgamecode);
			map.put("opsource", opsource);
			map.put("responseType", "code");
			map.put("state", Zytx_android_Util.getUUID());
			map.put("redirectUrl", "oob");
			map.put("scope", "basic");
			map.put("phonestate", mphonestate);
			String signature = zytx_Util_MD5.getMD5SignData(map, mappkey);
			map.put("sign", signature);
			paraString = urlHelper.MapToString(map);
			AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... params) {
					Log.i("zytx", "denglu" + params[0]);
					String result = null;
					HttpClient hc = new DefaultHttpClient();
					// 创建Get
					HttpGet hg = new HttpGet(params[0]);

					try {
						HttpResponse hr = hc.execute(hg);
						result = EntityUtils.toString(hr.getEntity(), "UTF-8");
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					hc.getConnectionManager().shutdown();
					Log.i("zytx", "DDDDDDDDDDDD" + result);
					Date date=new Date();
					final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS");
					final String starsubInfoTime=sdf.format(date);
					Log.e("zytx", "登录访问结束时间====="+starsubInfoTime);
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					Log.i("zytx", "DDDDDDDDDDDD" + result);
					zytx_CodeResult codeResult = new zytx_CodeResult();
					try {
						codeResult = Zytx_JSONHelper.parseObject(result,zytx_CodeResult.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 获取数据
					String accountid = codeResult.getData().getTmpUserName();
					// The temporary name is read before the status check, because both the visitor
					// branch and the bound-account branch need it.
					int status = codeResult.getStatus();

					// 登陆成功
					if (status == 1) {

						String msgCode = codeResult.getData().getMsgCode();
					// Only QuickLogin_VistorAccount saves the user, with both flags 1, and
					// continues the login. Status 1 with any other msgCode does not log the user
					// in.
					if (msgCode.equals("QuickLogin_VistorAccount")) {
						//用户是第一次登陆的情况下，开始保存。
							userdbhelper.AddUser(accountid, null, 1, 1);
							code = codeResult.getData().getCode();
							// 存到内存（通知给SDK）
							Log.i("zytx", "DDDDDDDDDDDD" + code);
							checkidcard("QuickReg");
					}

						

					}
					if (status == 0) {
						Toast.makeText(getApplication(), "登录失败",Toast.LENGTH_SHORT).show();
					}
					// 获取返回的后台信息
					String msgCode = codeResult.getData().getMsgCode();

					// QuickLogin_Account means the device already belongs to a formal account. Its
					// name goes into the account field so the user can log in normally.
					if (msgCode.equals("QuickLogin_Account")) {
						Toast.makeText(getApplication(), "您已绑定账号，请用账号登录",Toast.LENGTH_SHORT).show();
						String fastname = codeResult.getData().getTmpUserName();
						zytx_username.setText(fastname);
					} else if (msgCode.equals("QuickLogin_Error")) {
						Toast.makeText(getApplication(), "快速登录失败，请重新登录",Toast.LENGTH_SHORT).show();
					} else if (msgCode.equals("Network_Error")) {
						Toast.makeText(getApplication(), "网络错误，请检查您的网络设置",Toast.LENGTH_SHORT).show();
					} else {
						super.onPostExecute(result);
					}
				}
			};
			// Sent as GET, with all parameters, including sign, in the query string.
			task.execute(new String[] {QuickAuthoriza_URL + "?" + paraString });
			Log.i("zytx", "DDDDDDDDDDDD?" + QuickAuthoriza_URL + "?" + paraString);
		}
	}

	// 检测防沉迷
	private void checkidcard(String account) {

		// With anti-addiction off, idcardtype becomes 2, callback 26 is sent, and control falls
		// through to the shared report-and-finish step at the end.
		if (!isAntiAddiction) {
			idcardtype = 2;
			mSDKlistener.onCallBack(26);
		} else {
			// 记录在线时间
			onlineusername = account;
			// 如果是快速注册的用户，提示绑定IDCard
			if (account.equals("QuickReg")) {
				// A quick-login user gets idcardtype 1 and callback 27 without a server check. No
				// timer is started on this path.
				idcardtype = 1;
				mSDKlistener.onCallBack(27);
			}
			// 如果是普通用户，检测防沉迷
			else {
				// This request carries only account and gamecode and is not signed.
				Map<String, String> map = new TreeMap<String, String>(
						new Comparator<String>() {

							public int compare(String first, String second) {
								return first.compareTo(second);
							}
						});
				map.put("account", account);
				map.put("gamecode", mgamecode);
				paraString = urlHelper.MapToString(map);

				AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {

						Log.i("zytx", "denglu" + params[0]);
						String result = null;
						HttpClient hc = new DefaultHttpClient();
						// 创建Get
						HttpGet hg = new HttpGet(params[0]);

						try {
							HttpResponse hr = hc.execute(hg);
							result = EntityUtils.toString(hr.getEntity(),"UTF-8");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Log.i("zytx", "检测防沉迷=" + result);
						Date date=new Date();
						final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						final String starsubInfoTime=sdf.format(date);
						Log.e("zytx", "登录访问结束时间====="+starsubInfoTime);
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						Log.i("zytx", "检测防沉迷=" + result);
						Zytx_CheckIDCardResult CheckIDCardcodeResult = new Zytx_CheckIDCardResult();
						try {
							CheckIDCardcodeResult = Zytx_JSONHelper.parseObject(
									result, Zytx_CheckIDCardResult.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 获取数据
						int status = CheckIDCardcodeResult.getStatus();
						// Status 1 takes idcardtype from the server's code. Any other status,
						// including a failed parse, forces 1.
						if (status == 1) {
							idcardtype = CheckIDCardcodeResult.getCode();
						} else {
							// 警告
							idcardtype = 1;
						}
						Log.i("zytx", "status=" + status + " idcardtype=" + idcardtype);

						// 绑定实名制
						if (idcardtype == 2) {
							// Type 2 stops any running online-time timer.
							mSDKlistener.onCallBack(26);
							stopTimer();

						} else {

							Log.i("zytx", "执行定时器检测在线时间 idcardtype=" + idcardtype);
							// A timer is started only when none exists, so a repeated check does
							// not schedule a second task.
							if (mTimer == null && mTimerTask == null) {
								startTimer();
							}

							mSDKlistener.onCallBack(27);
						}
						// The report and finish happen here, after the answer arrives. The early
						// return below keeps the shared tail from reporting before that.
						mZytx_ResponseDataToLoginCheckIDCard.setZytx_ResponseDataToLoginCheckIDCard(code, idcardtype);
						finish();
						super.onPostExecute(result);
					}
				};
				task.execute(new String[] {GetIdCode_URL + "?"+ paraString });
				Log.i("zytx", "GetIdCode_URL " + GetIdCode_URL + "?"+ paraString);
				// 普通用户的登录结果在检测结果返回后再通知
				return;

			}

		}

		// Shared ending for the anti-addiction-off and QuickReg paths: report code and idcardtype,
		// then close the screen.
		Log.v("zytx", "防沉迷验证 code="+code+" idcardtype="+idcardtype);
		mZytx_ResponseDataToLoginCheckIDCard.setZytx_ResponseDataToLoginCheckIDCard(code, idcardtype);
		finish();
	}

	/**
	 * Online-time state written by the Timer thread and by checkidcard on the UI thread.
	 * onlineusername selects the database row.
	 */
	int onlinetime = 0;
	long onlinedatetime = 0;
	String onlineusername = "";
	Zytx_OnLineDBHelper oldb = null;
	String[] onlineinfo = new String[2];

	// 定时器用于检测在线时间
	private void startTimer() {
		// Creates the Timer and task only when missing, then schedules the task. Each tick reads
		// the stored minute count and timestamp, sends the warning callbacks, and either resets
		// the count on a new day or adds one to it. The timer belongs to this object, not to the
		// window, so it keeps running after finish() until stopTimer.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// The row gives index 0 as the minute count and index 1 as a millisecond
					// timestamp. Both are parsed with parseInt and parseLong.
					onlineinfo = oldb.GetUserOnlineinfo(onlineusername);
					if (onlineinfo != null) {
						onlinetime = Integer.parseInt(onlineinfo[0]);
						onlinedatetime = Long.parseLong(onlineinfo[1]);

						// Both thresholds are read from manifest meta-data on every tick and must
						// be integer strings, or parseInt throws inside the timer thread.
						String strFatigue = Zytx_MetaDataUtil.getMetaDataValue("AntiAddiction_Fatigue", getApplicationContext());
						int Fatigue = Integer.parseInt(strFatigue);
						String strUnhealthy = Zytx_MetaDataUtil.getMetaDataValue("AntiAddiction_Unhealthy", getApplicationContext());
						int Unhealthy = Integer.parseInt(strUnhealthy);
						if (onlinetime >= Fatigue) {

							// Warnings fire only on multiples of 10. With Fatigue 180 and
							// Unhealthy 300, minute 180 sends 29, minute 185 sends nothing, and
							// minute 300 sends 30, resets the count and stops the timer.
							if (onlinetime %  10 == 0) {
								// 不健康
								if (onlinetime >= Unhealthy) {
									// 提示沉迷游戏
									Log.v("zytx", "沉迷游戏 " + onlinetime + ">="+ Unhealthy);

									mSDKlistener.onCallBack(30);
									// 超过时间清空
									oldb.AddUserOnline(onlineusername, "", 0);
									stopTimer();
								} else {
									// 提示防沉迷游戏
									Log.v("zytx", "不健康游戏 " + onlinetime + ">="+ Fatigue);

									mSDKlistener.onCallBack(29);
								}
								// The binding screen is opened from the timer only when it is not
								// already showing and the account is type 1. It is given the
								// minute count and the source "timer".
								if (bindidcardactivityisshow == false&& idcardtype == 1) {
									Intent intent = new Intent();
									intent.setClass(getApplication(),Zytx_BindIDCardActivity.class);
									intent.putExtra("username",onlineusername);
									intent.putExtra("usertype", idcardtype);
									intent.putExtra("onlinetime",onlinetime);
									intent.putExtra("source", "timer");
									startActivity(intent);
								}

							}
						}

						// 换一天了就清空在线时间重新计算在线时间
						Date dbdate = new Date(onlinedatetime);
						Date currentdate = new Date(System.currentTimeMillis());
						SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
						// Days are compared as yyyyMMdd strings, so a row stamped 23:59 reads as a
						// new day one minute later. That sends callback 28 and resets the count to
						// 0.
						if (!day.format(dbdate).equals(day.format(currentdate))) {
							mSDKlistener.onCallBack(28);
							// 清空在线时间
							oldb.AddUserOnline(onlineusername, "", 0);
						}
						// 记录在线时间（超过不健康时间已清空并停止计时的，不再记录）
						else if (mTimerTask != null) {
							// If stopTimer ran earlier in this same tick, mTimerTask is null and
							// the count that was just cleared is not written back.
							onlinetime++;
							oldb.AddUserOnline(onlineusername, "", onlinetime);
						}

					} else {
						// 获取失败，直接重置
						mSDKlistener.onCallBack(28);
						// 清空在线时间
						oldb.AddUserOnline(onlineusername, "", 0);
					}

					Log.v("zytx", "在线时间" + onlinetime);

				}
			};

		}

		// In test mode the first tick and the period are both 1 s, otherwise both are 60 s. Any
		// exception while reading the flag also falls back to 60 s.
		if (mTimer != null && mTimerTask != null) {
			// 是否是正式环境

			try {
				// 测试环境每秒计时一次
				String istest = Zytx_MetaDataUtil.getMetaDataValue("AntiAddiction_IsTest", getApplicationContext());
				if (istest != null && istest.equals("1")) {
					mTimer.schedule(mTimerTask, 1 * 1000, 1 * 1000);
				}
				else {
					mTimer.schedule(mTimerTask, 60 * 1000, 60 * 1000);
				}

			}
			catch(Exception ex) {
				mTimer.schedule(mTimerTask, 60 * 1000, 60 * 1000);

			}
		}

	}

	/**
	 * Both objects are cancelled and set to null. A cancelled Timer cannot be scheduled again, so
	 * startTimer has to build new ones.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		count = 0;
	}

	/**
	 * Unlike registration, these screens open on top without finishing, so going back returns to
	 * login.
	 */
	public void Zytx_bangding(View view) {
		Intent intent = new Intent(ZytxLoginActivity.this,
				Zytx_BangDActivity.class);
		startActivity(intent);
	}

	public void Zytx_zhaohui(View view) {
		startActivity(new Intent(ZytxLoginActivity.this,
				Zytx_findPassActivity.class));
	}

	public void Zytx_motifi_pwd(View view) {
		startActivity(new Intent(ZytxLoginActivity.this,
				Zytx_notifipwd_activity.class));
	}

	// 此处为接入联运方时修改电话客服号码的方法
	public void Zytx_tellservice(View view) {
		// With game code "5" this button does nothing.
		if (!mgamecode.equals("5")) {
				startActivity(new Intent(ZytxLoginActivity.this,
						Zytx_tellserviceActivity.class));
		}
	}

	/**
	 * Each call reloads the stored names and toggles the dropdown. The block under it is hidden
	 * only when more than two names are stored. Tapping a row fills the account and its stored
	 * password and closes the list.
	 */
	public void downListUsername(View view) {
		userName = userdbhelper.GetUserList();
		int userNameLength = userName.length;
		if (userNameLength > 0) {
			if (!listShown) {
				username_List.setVisibility(View.VISIBLE);
				if (userNameLength > 2) {
					invis.setVisibility(View.INVISIBLE);
				}
				listShown = true;
			} else {
				username_List.setVisibility(View.INVISIBLE);
				invis.setVisibility(View.VISIBLE);
				listShown = false;
			}
			Log.i("zytx", userName.toString());
			// The visibility logic counts all stored names, but the adapter shows only
			// allFormalAccount, so short quick-account names never appear.
			username_List.setAdapter(new Zytx_UserName_adapter(
					allFormalAccount,getApplicationContext()));

			username_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					TextView text = (TextView) view
							.findViewById(Zytx_MResource.getIdByName(
									getApplication(),"id", "usernamelistlist"));
					String name = text.getText().toString();

					Log.i("zytx", "alexdoe" + name);
					zytx_username.setText(name);
					// 从username的数据库中得到账号所对应的密码
					String[] userinfos = userdbhelper.GetUser(name);
					Log.i("zytx", "根据账号查到的用户信息"+userinfos[0]);
					String pwd = userinfos[1];
					zytx_password.setText(pwd);

					// 下拉列表自动隐藏
					username_List.setVisibility(View.INVISIBLE);
					invis.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed, so this screen closes only through a login path that calls
		// finish() or through registration.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Static, so it must be called before the activity runs. The stored object is shared by every
	 * instance.
	 */
	public static void setzytx_ResponseDataToLogin(
			Zytx_ResponseDataToLogin zytx_ResponseDataToLogin) {
		mZytx_ResponseDataToLogin = zytx_ResponseDataToLogin;
	}

	public static void setzytx_ResponseDataToLoginCheckidcard(
			Zytx_ResponseDataToLoginCheckIDCard zytx_ResponseDataToLoginCheckidcard) {
		mZytx_ResponseDataToLoginCheckIDCard = zytx_ResponseDataToLoginCheckidcard;
	}

	/**
	 * Sets the listener field from the base activity, which receives every numbered callback sent
	 * from this class and its timer.
	 */
	public void setListener(Zytx_SDKListener zytxSDKListener) {
		mSDKlistener = zytxSDKListener;
	}

}
