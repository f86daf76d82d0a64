/*
 * Phone-number quick registration screen with two steps. Tapping send-code checks the network and
 * the phone number, starts a 60-second countdown and sends a signed GET request for a verification
 * code. A success reply hides the send button and increments codeSentTimes, and the session cookie
 * from that reply is kept in header. Tapping register works only after a code has been sent; it
 * validates every field, signs the parameters and POSTs them with the saved cookie. The reply's
 * msgCode and status then decide which toast is shown or which screen opens next.
 */
package cn.ixleren.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/*
 * 手机快速注册
 */
@SuppressLint("NewApi")
public class Zytx_mobil_RegistActivity extends Zytx_BaseActivity{
	private EditText username, password,mobilcode;
	/**
	 * The code request appends the encoded parameters to this URL as a query string; REGISTER_URL
	 * instead receives them through formPost as a POST.
	 */
	private static  String VerifyCode_URL = "http://oauth2.account-service.example/OAuth2/sendmobilecode"; //验证码接口
	private static  String REGISTER_URL = "https://oauth2.account-service.example/OAuth2/MobileRegister"; //注册接口
	private TextView timethread;
	/**
	 * Set-Cookie header from the latest code reply, written on the code task's background thread
	 * and read by the register task; it stays null until a code reply arrives.
	 */
	private Header header;
	private Zytx_android_Util android_util = new Zytx_android_Util();
	private Boolean isNetworkAvailable = false;
	private int RESULESCADE = 2;
	private Button sendmobil;   //手机获取验证码

  /**
   * Counts code sends whose reply was "Success"; regist_onclick refuses to continue while it is 0,
   * and nothing resets it.
   */
  private int codeSentTimes=0;
  
   zytx_UrlHelper urlHelper =  new zytx_UrlHelper();
 	/**
 	 * Holds the most recently built parameter string; each click overwrites it before passing it
 	 * to its task.
 	 */
 	String paraString = "";
 	

 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout",
				"zytx_register"));
		// Touches outside the window do not close this activity.
		setFinishOnTouchOutside(false);
		initviews();
	}


	/**
	 * 初始化控件
	 */
	private void initviews() {
		// Every view id is looked up at runtime by its name through Zytx_MResource.
		username = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(),
				"id", "regist_username"));
		password = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(),
				"id", "regist_password"));
		//手机注册验证码
		mobilcode = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(),
				"id", "mobil_code"));

		//发送验证码
		sendmobil = (Button)findViewById(Zytx_MResource.getIdByName(getApplication(),
				"id", "sendcode_But"));
		timethread = (TextView)findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "timethread"));
	}

	/**
	 * 返回登陆界面点击事件
	 * 
	 * @param view
	 */
	public void ReturnOnclick(View view) {
		// Both navigation handlers call finish(), so this screen is not left on the back stack
		// behind the next one.
		Intent intent = new Intent(this,ZytxLoginActivity.class);
		startActivity(intent);
		this.finish();
	}
	/**
	 * 进入个性化注册界面
	 * 
	 * @param view
	 */
	public void gexingzhuce_click(View view) {
		Intent intent = new Intent(this, Zytx_gxRegisterActivity.class);
		startActivity(intent);
		this.finish();
	}

	
	/**
	 * 发送验证码点击事件
	 *
	 * @param view
	 */
	public void sendMobilCodeOnclick(View view) {
		isNetworkAvailable = Zytx_PermissionHelper.isNetworkAvailable(getApplication());
		if (!isNetworkAvailable) {
			Toast.makeText(getApplication(), "请检查网络设置", Toast.LENGTH_SHORT).show();
		} else {
			// Checks run in order (network, empty number, phone format), and the first failure
			// shows a toast and stops the request.
			final String zytx_username_content = username.getText().toString()
					.trim();		
			if (Zytx_StringTools.StringisNull(zytx_username_content)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}  else {
		     boolean username_format = Zytx_Verify
						.CheckTell(zytx_username_content);
				if (!username_format) {
					Toast.makeText(this, "手机账号格式错误", Toast.LENGTH_SHORT).show();
				} else {
			// The TreeMap keeps keys in ascending order, so signing and MapToString both see
			// account, codemode, gamecode, imei, mobile, opsource, state in that order.
			Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
				public int compare(String arg0, String arg1) {
					return arg0.compareTo(arg1);
				}
			});
			
			// 60秒倒计时
			new Thread()
			{
				// The counter starts at 60 and drops by one after each one-second sleep, so the
				// handler receives 59, 58 … 0, the last about 60 seconds after the tap; it runs
				// whatever the request returns.
				private int i=60;
				@Override
				public void run() {
					while (i>0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i--;
						// Each value is sent to handler because the TextView may only be changed
						// on the main thread.
						Message mes=new Message();
						mes.arg1=i;
						mes.what=1;
						handler.sendMessage(mes);
					}
					
				}
			}.start();
			Date date=new Date();// 获取当前时间   
  		    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS");  
  		    String starsubInfoTime=sdf.format(date);  
  		    Log.e("zytx", "手机注册访问开始时间====="+starsubInfoTime);
			// The phone number is sent twice, as both account and mobile.
			map.put("account", zytx_username_content);
			map.put("gamecode", mgamecode);
			map.put("mobile", zytx_username_content);
			map.put("codemode", "1");
			map.put("imei", Zytx_android_Util.getIMEI(getApplication()));
			map.put("state", Zytx_android_Util.getUUID());
			map.put("opsource", opsource);
			// The signature is computed before "sign" is put, so the sign value is never part of
			// its own input.
			String signstr = zytx_Util_MD5.getMD5SignData(map, mappkey);
			map.put("sign", signstr);
			paraString = urlHelper.MapToString(map);
			

			AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
				protected String doInBackground(String... arg0) {
					
					HttpClient hc = new DefaultHttpClient();
					HttpGet hg = new HttpGet(arg0[0]);
					// On a protocol or IO failure content stays "", and that empty string is
					// passed to onPostExecute.
					String content = "";
					try {
						HttpResponse hr = hc.execute(hg);
						// 保存会话Cookie，注册时带上
					    header = hr.getFirstHeader("Set-Cookie");
						content = EntityUtils.toString(hr.getEntity(), "UTF-8");
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A new client is created and shut down for each request; none is reused.
					hc.getConnectionManager().shutdown();
					Log.i("zytx", "fasongmobile====2===="+content);
					Date date=new Date();// 获取当前时间   
		  		    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS");  
		  		    String starsubInfoTime=sdf.format(date);  
		  		    Log.e("zytx", "手机注册访问结束时间====="+starsubInfoTime);
					return content;
				}

				@Override
				protected void onPostExecute(String result) {
					zytx_CodeResult codeResult = new zytx_CodeResult();
					try {
						codeResult = Zytx_JSONHelper.parseObject(result, zytx_CodeResult.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The outcome is read from the msgCode inside the reply's data object, not
					// from its status.
					String msgCode = codeResult.getData().getMsgCode();
					if(msgCode.equals("Success")){
						// The button stays hidden until the countdown message carrying 0 makes it
						// visible again; on failure it stays visible while the countdown runs.
						sendmobil.setVisibility(View.INVISIBLE);
						Toast.makeText(getApplication(), "验证码发送成功", Toast.LENGTH_SHORT).show();
						 codeSentTimes++;
					}
					else if(msgCode.equals("Network_Error")){
						Toast.makeText(getApplication(), "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}
	
					else {
						// Reply codes other than Success and Network_Error show no message.
						super.onPostExecute(result);
					}

				}
			};
			
			task.execute(new String[] {VerifyCode_URL + "?" + paraString});
			Log.i("zytx", "注册时发送手机验证码====1====" + VerifyCode_URL + "?" + paraString);
        }
			}
       }
	}
	
	
	/**
	 * 注册点击事件
	 * 
	 * @param view
	 */
	public void regist_onclick(View view) {
	  // Registration is blocked until at least one code request has returned Success.
	  if(codeSentTimes==0)
	  {
		  Toast.makeText(getApplication(), "请先获取验证码", Toast.LENGTH_SHORT).show();  
	  }
	 else {
	  
		isNetworkAvailable = Zytx_PermissionHelper.isNetworkAvailable(getApplication());
		if (!isNetworkAvailable) {
			Toast.makeText(getApplication(), "请检查网络设置", Toast.LENGTH_SHORT).show();
		} else {
			final String zytx_username_content = username.getText().toString()
					.trim();		
			if (Zytx_StringTools.StringisNull(zytx_username_content)) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				final String zytx_password_content = password.getText()
						.toString().trim();
				if (Zytx_StringTools.StringisNull(zytx_password_content)) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Validation order is network, number, password, code, then phone format and
					// password format; only the first failure is reported.
					final String zytx_code_content = mobilcode.getText()
							.toString().trim();
							if (Zytx_StringTools.StringisNull(zytx_code_content)) {
								Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
							} else {
						
						     boolean username_format = Zytx_Verify
										.CheckTell(zytx_username_content);
								if (!username_format) {
									Toast.makeText(this, "账号===格式错误", Toast.LENGTH_SHORT).show();
								} else {
						     
									
									boolean password_format=Zytx_Verify.CheckPassword(zytx_password_content);
									if(!password_format)
									{
										Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();	
									}
									else{
						
						Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
							public int compare(String obj1, String obj2) {
								return obj1.compareTo(obj2);
							}
						});

						map.put("mobile", zytx_username_content);
						// The password leaves the device only as the MD5 result under the
						// md5Password key.
						map.put("md5Password",zytx_MD5Helper.getMD5(zytx_password_content));
						map.put("verifycode",zytx_code_content);
						map.put("gamecode", mgamecode);
						map.put("responseType", "code");
						// A new state value is generated for every request, so two registrations
						// never share one.
						map.put("state", Zytx_android_Util.getUUID());
						map.put("redirectUrl", "oob");
						map.put("scope", "basic");
						map.put("phonestate", mphonestate);
						map.put("opsource", opsource);
						map.put("imei", Zytx_android_Util.getIMEI(this));
						String signstr = zytx_Util_MD5.getMD5SignData(map, mappkey);	
						map.put("sign", signstr);
						paraString = urlHelper.MapToString(map);
						

						AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
							protected String doInBackground(String... arg0) {
								HttpClient hc = new DefaultHttpClient();
								// formPost receives the URL and the parameter string in the same
								// order they are passed to execute below.
								HttpPost hp = formPost(arg0[0], arg0[1]);
								// The cookie from the code reply links this registration to the
								// session in which the code was issued.
								if (header != null){
									hp.setHeader("Cookie", header.getValue());
								}
								Log.i("zytx", "bbbbbbbbbbb" + (header != null));
								// Unlike the code task, content stays null on failure.
								String content = null;
								try {
									HttpResponse hr = hc.execute(hp);
									content = EntityUtils.toString(hr.getEntity(), "UTF-8");
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								hc.getConnectionManager().shutdown();
								Log.i("zytx", "注册信息" + content);
								return content;
							}

							@Override
							protected void onPostExecute(String result) {
								zytx_CodeResult codeResult = new zytx_CodeResult();
								try {
									codeResult = Zytx_JSONHelper.parseObject(result, zytx_CodeResult.class);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Account_Existed is handled on its own. Otherwise the
								// Account_Format_Error check, the status check and the msgCode
								// chain below all run, so more than one of them can act on a
								// single reply.
								int status = codeResult.getStatus();
								String msgCode =codeResult.getData().getMsgCode();
								if(msgCode.equals("Account_Existed")){
									 Toast.makeText(getApplication(),"账号已存在，请用账号直接登录" , Toast.LENGTH_SHORT).show();
								}
								else{
								if(msgCode.equals("Account_Format_Error")){
									 Toast.makeText(getApplication(),"账号格式错误" , Toast.LENGTH_SHORT).show();
								}
								if(status==1){
									Toast.makeText(getApplication(), "注册成功", Toast.LENGTH_SHORT).show(); 
					                Intent intent=new Intent();
					                // With isAntiAddiction set, the next screen is ID binding with
					                // usertype 1, onlinetime 0 and source "Reg"; otherwise it is
					                // the login screen. Both receive the phone number as username.
					                if(isAntiAddiction){
						            intent.setClass(getApplication(), Zytx_BindIDCardActivity.class);
					                intent.putExtra("usertype", 1);
							        intent.putExtra("onlinetime", 0);
									intent.putExtra("source","Reg");
					                }else{
						            intent.setClass(getApplication(),ZytxLoginActivity.class);
					                }
									intent.putExtra("username", zytx_username_content);
									startActivity(intent);
									finish();
								}
								if(msgCode.equals("Network_Error")){  
									Toast.makeText(getApplication(), "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show(); 
									
								}
								else if(msgCode.equals("ValidateCode_Error")){
									Toast.makeText(getApplication(), "验证码错误", Toast.LENGTH_SHORT).show(); 
								}
								else if(msgCode.equals("Register_Ip_Limit")){
									Toast.makeText(getApplication(), "IP注册数量限制", Toast.LENGTH_SHORT).show(); 
								}  
								else if(msgCode.equals("Exist_Reserved_Word")){
									Toast.makeText(getApplication(), "账号包含注册保留字", Toast.LENGTH_SHORT).show(); 
								}  
							else {
									super.onPostExecute(result);
								}
								}

							}
						};
						task.execute(new String[] { REGISTER_URL, paraString });
						Log.i("zytx", "调用注册接口参数" + REGISTER_URL);
					}
				 }
			   }
			}
		}
	 }
	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so only the two navigation handlers leave this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 更新验证码倒计时显示
	private Handler handler=new Handler()
	{
		// The handler is created with the activity, so it runs on the main thread and may update
		// the views.
		@Override
		public void handleMessage(Message msg) {
			   
				timethread.setText(msg.arg1 + "s");
				// The final message, 0, clears the countdown text and shows the send button again,
				// allowing another code request.
				if (msg.arg1 == 0) {
					timethread.setText("");
					sendmobil.setVisibility(View.VISIBLE);
				
			    }
		}
	};
	}
