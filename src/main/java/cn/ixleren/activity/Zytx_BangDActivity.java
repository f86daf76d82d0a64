/*
 * Binds a guest (quick) account to a phone-number account. On submit it checks the network and the
 * input format, builds a key-sorted signed parameter map, and POSTs it as a form to the bind
 * endpoint on an AsyncTask. On success it replaces the guest row in the local user database with
 * the new account. It relies on Zytx_BaseActivity.onCreate having set userdbhelper, mgamecode,
 * mappkey and mphonestate before onClick runs.
 */
package cn.ixleren.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * @Description:	账号绑定界面
 */
@SuppressLint("NewApi")
public class Zytx_BangDActivity extends Zytx_BaseActivity implements View.OnClickListener{

	private EditText BangUserName;
	private EditText BangPassWord;
	private EditText reBangPassWord;
	private ImageView zytx_submit;
	private Zytx_android_Util android_util = new Zytx_android_Util();
	private Boolean isNetworkAvailable = false;
	zytx_UrlHelper urlHelper = new zytx_UrlHelper();
	String paraString = "";// 请求url的参数
	String accountid="";
	public Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout", "zytx_bangd"));
		// Keeps a tap outside the window from closing the screen.
		setFinishOnTouchOutside(false);
		// userdbhelper is used only after this call, because Zytx_BaseActivity.onCreate is what
		// assigns it.
		super.onCreate(savedInstanceState);
		
	    String[] userinfo=userdbhelper.GetLastUser();
	    if(userinfo!=null)
	    {
			Boolean hasUser=userdbhelper.HasUsers();
			//是否存在游客登录
			if(!userdbhelper.HasQuickUser()&hasUser){
			 Toast.makeText(getApplication(), "您已绑定账号，无需绑定", Toast.LENGTH_SHORT).show();
			}
			if(userdbhelper.HasQuickUser()){
				// accountid takes the last user's first field only when a quick user exists.
				// Otherwise it stays "" and is sent empty.
				accountid=userinfo[0];
			}
	    }
		initview();
		initoper();
	}

	private void initoper() {
		zytx_submit.setOnClickListener(this);
	}

	private void initview() {
		BangUserName=(EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "zytx_BangUserName_et"));
		BangPassWord=(EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "zytx_BangPassWord_et"));
		zytx_submit=(ImageView) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "submit_but"));
	}

	@Override
	public void onClick(View view) {
		// The check runs on every tap, so no request starts while offline.
		isNetworkAvailable = Zytx_PermissionHelper.isNetworkAvailable(getApplication());//判断网络是否可用
		if(!isNetworkAvailable){
			Toast.makeText(this, "请检查网络是否可用！", Toast.LENGTH_SHORT).show();
		}else{
			final String BangUserName_content=BangUserName.getText().toString().trim();
			final String BangPassWord_content=BangPassWord.getText().toString().trim();
			// Validation order is empty fields, then phone format, then password format. The first
			// failure shows a toast and stops.
			if(Zytx_StringTools.StringisNull(BangUserName_content)||Zytx_StringTools.StringisNull(BangPassWord_content)){
				 Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
				 return;
			}if(!Zytx_Verify.CheckTell(BangUserName_content)){
				 Toast.makeText(this, "账号格式错误", Toast.LENGTH_SHORT).show();
				 return;
				}
			else if (!Zytx_Verify.CheckPassword(BangPassWord_content)) {
				Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
				return;
			}else {
				//将参数按首字母排序
				 Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {  
	                    public int compare(String obj1, String obj2) {  
	                        // 升序排序  
	                        return obj1.compareTo(obj2);  
	                    }  
	                });//map集合赋值,由小到大排列
				map.put("accountid", accountid);
				map.put("account",BangUserName_content );//当前账号
				map.put("md5password", zytx_MD5Helper.getMD5(BangPassWord_content));//对md5加密
				map.put("gamecode", mgamecode);//游戏码
				map.put("responsetype", "code");//固定为code
				map.put("state", Zytx_android_Util.getUUID());//uid
				map.put("accounttype", "2");//账号类型  2为手机
				map.put("opsource", opsource);//渠道  
				map.put("redirecturl", "oob");//移动端不需要填写
				map.put("scope", "basic");//固定为basic
				map.put("phonestate", mphonestate);//终端信息  转base64
				map.put("imei", Zytx_android_Util.getIMEI(this));//IMEI信息 IMEI码
				// getMD5SignData runs before "sign" is inserted. The signature therefore covers
				// the other twelve entries plus mappkey, and the sign entry then goes into
				// paraString with them.
				map.put("sign",zytx_Util_MD5.getMD5SignData(map, mappkey));// 签名
				
				paraString = urlHelper.MapToString(map);
				// The request runs on a background thread, and onPostExecute runs back on the UI
				// thread, where toasts and finish are allowed.
				AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... urls) {
						String content = null;
						HttpClient hc = new DefaultHttpClient();
						// urls[0] is the endpoint and urls[1] is the form body, matching the order
						// passed to execute(Bind_URL, paraString).
						HttpPost hp = formPost(urls[0], urls[1]);
						HttpResponse hr;
						try {
							hr = hc.execute(hp);
							content = EntityUtils.toString(hr.getEntity(),"UTF-8");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The connection manager is shut down whether or not the request failed.
						// On failure, content stays null.
						hc.getConnectionManager().shutdown();
						Log.i("zytx", "绑定信息"+content);
						return content;
					}
					@Override
					protected void onPostExecute(String result) {
						zytx_CodeResult codeResult = new zytx_CodeResult();
						try {
							codeResult=Zytx_JSONHelper.parseObject(result,zytx_CodeResult.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String msgCode = codeResult.getData().getMsgCode();
						// When status is 1, the guest row keyed by accountid is deleted, the new
						// account and password are stored, and the screen closes.
						if(codeResult.getStatus()==1)
						{
							Toast.makeText(getApplication(), "绑定成功！", Toast.LENGTH_SHORT).show();
							userdbhelper.DeleteUser(accountid);
							userdbhelper.AddUser(BangUserName_content,BangPassWord_content,0,0);
							finish();
						}
						// An Account_Existed code only shows a message, and the screen stays open
						// for another try.
						if(msgCode.equals("Account_Existed")){
							Toast.makeText(getApplication(), "此账号已被绑定信息，不能够再次绑定", Toast.LENGTH_SHORT).show();
						}
						super.onPostExecute(result);
					}
				};
				task.execute(Bind_URL, paraString);
				Log.i("zytx", "绑定信息"+Bind_URL);
				
				
				
			}
		}
	}
	private static String Bind_URL ="https://oauth2.sdkvendor.example/OAuth2/Bind";//绑定接口
	/**
	 * Both this method and bangleftButOnclick close the screen without binding.
	 */
	public void zytx_chongzhi(View view){
		finish();
	}
	
	/**
	 * 关闭绑定界面
	 */
	public void bangleftButOnclick(View v)
	{
		finish();
		
	}

}
