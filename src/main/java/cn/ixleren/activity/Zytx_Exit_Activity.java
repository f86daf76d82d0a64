/*
 * Shows a logout confirmation dialog and, on confirm, sends a signed logout request for the
 * current game user, then tidies the local account store and hands the server's code back to the
 * game. The confirm handler fills a sorted parameter map from fields inherited from the base
 * activity, adds an MD5 sign computed with mappkey, and sends a GET request in an AsyncTask. The
 * result is parsed on the UI thread. Only status 1 updates local accounts, reports the code
 * through mResponseDataToExit and closes the dialog. Cancel only closes it.
 */
package cn.ixleren.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.ixleren.result.zytx_CodeResult;
import cn.ixleren.util.Zytx_JSONHelper;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.Zytx_android_Util;
import cn.ixleren.util.zytx_UrlHelper;
import cn.ixleren.util.zytx_Util_MD5;

import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 退出的界面
 * 
 */
@SuppressLint({ "NewApi" })
public class Zytx_Exit_Activity extends Zytx_BaseActivity {
	zytx_UrlHelper urlHelper = new zytx_UrlHelper();
	String paraString = "";
	private static String FINISH_URL = "http://oauth2.gameportal.example/OAuth2/LoginOut";
	private String[] userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout",
				"zytx_dialog_exit"));
		setFinishOnTouchOutside(false);
		// Captured once at creation, so the success handler later acts on the user who was last
		// stored when the dialog opened, not when the response arrives.
		userinfo = userdbhelper.GetLastUser();
	}

	// 退出界面的确定按钮监听
	public void quite_yes_click(View view) {
		
		// Keys iterate in ascending order: gamecode, imei, opsource, phonestate, servercode, sign,
		// state, userid. That fixed order is what MapToString sees.
		Map<String, String> map = new TreeMap<String, String>(
				new Comparator<String>() {

					@Override
					public int compare(String obj1, String obj2) {

						return obj1.compareTo(obj2);
					}

				});
		map.put("imei", Zytx_android_Util.getIMEI(this));
		map.put("gamecode", mgamecode);
		map.put("userid", mUserId);
		map.put("opsource", opsource);
		map.put("servercode", mServercode);
		map.put("state", Zytx_android_Util.getUUID());
		map.put("phonestate", mphonestate);
		// The sign is computed from the seven fields already in the map, so it must stay the last
		// put; fields added after it would not be covered.
		map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
		paraString = urlHelper.MapToString(map);
		AsyncTask<String, Void, String> myAsyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				// A fresh client is made per request. On either exception result stays null and is
				// still logged and passed to onPostExecute.
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(params[0]);
				String result = null;
				try {
					HttpResponse response = httpClient.execute(httpGet);
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("zytx","调用登出" + result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The default instance lets getStatus run even when parsing throws.
				zytx_CodeResult codeResult = new zytx_CodeResult();
				try {
					codeResult = Zytx_JSONHelper.parseObject(result,
							zytx_CodeResult.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("sjj", "退出账户--result--" + result);
				int status = codeResult.getStatus();
				// Any other status leaves the dialog open with nothing reported back.
				if (status == 1) {
					// 取出信息，假设将账户置顶
					if (userinfo != null) {
						// A quick or guest account is removed first. Only when none exists is the
						// last user re-added, with name and password and both flags 0.
						if(userdbhelper.HasQuickUser()) {
							// 删除快速注册或游客登录账户
							userdbhelper.DeleteQuickUser();
						}
						else if(userdbhelper.HasUsers()){
							Log.i("sjj", "当前推出账户的信息" + userinfo[0]);
							Log.i("sjj", "当前推出账户的信息" + userinfo[0]+userinfo[2]+userinfo[3]);
							userdbhelper.AddUser(userinfo[0], userinfo[1],
									0, 0);
						}
					}
					String code = codeResult.getData().getCode();
					Log.v("sjj", "退出--code--" + code);
					// The code is handed to the callback before finish(), so the game gets it
					// while the activity is still alive.
					mResponseDataToExit.setResponseDataToExit(code);
					finish();
				}
				super.onPostExecute(result);
			}
		};
		// The signed parameters are sent as the query string after "?".
		myAsyncTask.execute(FINISH_URL + "?" + paraString);

	}

	// 退出界面的取消按钮监听
	public void quite_qx_click(View view) {
		finish();
	}
}
