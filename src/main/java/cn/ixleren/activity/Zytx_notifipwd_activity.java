/*
 * Changes a password in several steps. It pre-fills the last regular account, checks the network
 * and the input, hashes both passwords, signs the parameters and posts them as a form in the
 * background. The msgCode of the result picks the outcome on the main thread. On success the new
 * password is stored in the local account table, which makes this the most recent account, and the
 * screen closes.
 */
package cn.ixleren.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixleren.result.zytx_CodeResult;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.Zytx_PermissionHelper;
import cn.ixleren.util.Zytx_StringTools;
import cn.ixleren.util.Zytx_Verify;
import cn.ixleren.util.Zytx_android_Util;
import cn.ixleren.util.zytx_MD5Helper;
import cn.ixleren.util.zytx_UrlHelper;
import cn.ixleren.util.zytx_Util_MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * @Description:	修改密码界面
 */
@SuppressLint("NewApi")
public class Zytx_notifipwd_activity extends Zytx_BaseActivity {
	private static String MODIFYPWD_URL = "https://oauth2.gameportal.example/OAuth2/modifypwd";
	private EditText username, oldpassword, newpassword;
	zytx_UrlHelper UrlHelper = new zytx_UrlHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout", "zytx_notifipwd"));
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		username = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "notifiPwd_username_et"));
		oldpassword = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "OldPwd_et"));
		newpassword = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "newPwd_et"));
		// 填入上次的正式账号
		String[] userinfo = userdbhelper.GetLastUser();
		// Index 2 is the type column: only a regular account (type 0) is filled in, and guests are
		// skipped.
		if (userinfo != null && userinfo[2].equals("0")) {
			username.setText(userinfo[0]);
		}
	}

	/* 修改密码 */
	public void zytx_notifipwd_click(View view) {
		if (!Zytx_PermissionHelper.isNetworkAvailable(getApplication())) {
			Toast.makeText(getApplication(), "请检查网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		final String username_content = username.getText().toString().trim();
		String oldpwd_content = oldpassword.getText().toString().trim();
		final String newpwd_content = newpassword.getText().toString().trim();
		if (Zytx_StringTools.StringisNull(username_content) || Zytx_StringTools.StringisNull(oldpwd_content)
				|| Zytx_StringTools.StringisNull(newpwd_content)) {
			Toast.makeText(getApplication(), "账号或密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!Zytx_Verify.CheckPassword(oldpwd_content) || !Zytx_Verify.CheckPassword(newpwd_content)) {
			Toast.makeText(getApplication(), "密码格式错误", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> map = new TreeMap<String, String>();
			map.put("account", username_content);
			map.put("gamecode", mgamecode);
			map.put("opsource", opsource);
			// Both passwords travel as 32-character MD5 hex, never as typed.
			map.put("oldpassword", zytx_MD5Helper.getMD5(oldpwd_content));
			map.put("newpassword", zytx_MD5Helper.getMD5(newpwd_content));
			map.put("imei", Zytx_android_Util.getIMEI(getApplication()));
			map.put("state", Zytx_android_Util.getUUID());
			map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
			new AsyncTask<String, Void, zytx_CodeResult>() {
				@Override
				protected zytx_CodeResult doInBackground(String... params) {
					// params[0] is the URL and params[1] the encoded form body, both passed to
					// execute below.
					return getCodeResult(formPost(params[0], params[1]));
				}

				@Override
				protected void onPostExecute(zytx_CodeResult codeResult) {
					// msgCode defaults to empty, so a reply without one falls through every branch
					// and shows nothing.
					String msgCode = codeResult.getData().getMsgCode();
					if (msgCode.equals("Success")) {
						Toast.makeText(getApplication(), "修改成功！！", Toast.LENGTH_SHORT).show();
						userdbhelper.AddUser(username_content, newpwd_content, 0, 0);
						finish();
					} else if (msgCode.equals("Account_Password_Error")) {
						Toast.makeText(getApplication(), "原密码错误", Toast.LENGTH_SHORT).show();
					} else if (msgCode.equals("Account_Not_Exist")) {
						Toast.makeText(getApplication(), "账号不存在", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute(MODIFYPWD_URL, UrlHelper.MapToString(map));
		}
	}

	/* 取消修改 */
	public void zytx_qxnotifipwd_click(View view) {
		finish();
	}
}
