/*
 * Lets the user set a new password for the account named in the launching intent. Confirm first
 * checks the network and rejects an empty entry. It then builds a sorted, MD5-signed parameter map
 * that carries the password only as an MD5 hash, and POSTs it in an AsyncTask through the
 * inherited formPost. When the reply's msgCode is "Success", the account is saved locally with the
 * plain new password and the screen closes. Cancel just closes.
 */
package cn.ixleren.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleren.result.zytx_CodeResult;
import cn.ixleren.util.Zytx_JSONHelper;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.Zytx_PermissionHelper;
import cn.ixleren.util.Zytx_StringTools;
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

@SuppressLint("NewApi")
public class Zytx_NewPasswordActivity extends Zytx_BaseActivity {
	/**
	 * Static, so it is shared by all instances. It is rebuilt on every confirm before use.
	 */
	private static String paraString = "";
	private TextView  findpwd_username;
	private static String RETRIEVEPWD_URL = "https://oauth2.gameportal.example/OAuth2/retrievepwd";
	private EditText newpassword;
	String username,zytx_newpwd_content;
    private Zytx_android_Util  android_util = new Zytx_android_Util();
	private  Boolean isNetworkAvailable = false;
	zytx_UrlHelper UrlHelper = new zytx_UrlHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout","zytx_newpwd"));
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		initview();
	}
	
	/*初始化视图*/
	private void initview(){
		// The launching intent must carry extras with a "name" entry. That value is both shown and
		// used as the account sent to the server.
		username = getIntent().getExtras().getString("name");
		findpwd_username = (TextView)findViewById(Zytx_MResource.getIdByName(getApplication(), "id","findPwd_username"));
		newpassword = (EditText)findViewById(Zytx_MResource.getIdByName(getApplication(), "id","newPwd_et"));
		findpwd_username.setText(username);
		
	}
	/*创建新密码*/
	public void zytx_createpwd_click(View view){
		// Connectivity is rechecked on each click. When offline, only a toast is shown and no
		// request is made.
		isNetworkAvailable = Zytx_PermissionHelper.isNetworkAvailable(getApplication());
		if(!isNetworkAvailable){
			Toast.makeText(getApplication(), "请检查网络设置",Toast.LENGTH_SHORT ).show();	
			
		}else{
			// The entry is trimmed before the check, so surrounding spaces are neither hashed nor
			// stored.
			zytx_newpwd_content = newpassword.getText().toString().trim();
			if (Zytx_StringTools.StringisNull(zytx_newpwd_content)) {
				Toast.makeText(getApplication(), "新密码不能为空", Toast.LENGTH_SHORT)
				.show();
			} else {
				// Keys iterate in ascending order: account, gamecode, imei, newpassword, opsource,
				// sign, state.
				Map<String, String> map = new TreeMap<String, String>(
						new Comparator<String>() {

							@Override
							public int compare(String obj1, String obj2) {

								return obj1.compareTo(obj2);
							}

						});
				map.put("account",username);
				map.put("gamecode", mgamecode);
				map.put("opsource", opsource);
				// Only the MD5 hash of the trimmed password goes to the server.
				map.put("newpassword", zytx_MD5Helper.getMD5(zytx_newpwd_content));
				map.put("imei", Zytx_android_Util.getIMEI(getApplication()));
				map.put("state", Zytx_android_Util.getUUID());
				// The sign covers the six fields already present, so it must be added last.
				map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
				paraString = UrlHelper.MapToString(map);
				AsyncTask<String, Void, String> myasyncTask = new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {
						HttpClient httpclient = new DefaultHttpClient();
						// params[0] is the endpoint and params[1] the encoded parameter string,
						// built into a POST by formPost.
						HttpPost httppost = formPost(params[0], params[1]);
						String content = null;
						try {
							HttpResponse response = httpclient.execute(httppost);
							content = EntityUtils.toString(
									response.getEntity(), "utf-8");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// On either exception content stays null and is still passed on.
						Log.i("zytx", "content" + content);
						return content;
					}

					@Override
					protected void onPostExecute(String result) {
						Log.i("zytx", "result" + result);
						zytx_CodeResult codeResult = new zytx_CodeResult();
						try {
							codeResult = Zytx_JSONHelper.parseObject(
									result, zytx_CodeResult.class);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only a msgCode of "Success" saves and closes. Any other reply leaves the
						// screen open without a message.
						if(codeResult.getData().getMsgCode().equals("Success")){
							Toast.makeText(getApplication(), "修改成功！！",Toast.LENGTH_SHORT).show();
							// The local store receives the plain trimmed password, not the hash
							// sent to the server, with both flags 0.
							userdbhelper.AddUser(username, zytx_newpwd_content, 0, 0);
							finish();
						}
					
						super.onPostExecute(result);
					}

				};
				// The argument order must match params[0] and params[1] in doInBackground.
				myasyncTask.execute( RETRIEVEPWD_URL,
						paraString);
				Log.i("zytx", "保存新密码接口" + RETRIEVEPWD_URL);
			}
			
			}
		}
	
	/*取消新密码*/
	public void zytx_qxcreatepwd_click(View view){
		finish();
	}

}
