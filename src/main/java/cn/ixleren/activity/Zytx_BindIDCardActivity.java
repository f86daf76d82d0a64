/*
 * Collects a real name and an ID number, checks them locally, then sends a signed request in the
 * background and handles the reply on the main thread. The intent's source decides both the prompt
 * and where leaving leads. With timer, the online minutes are shown and the screen just finishes;
 * any other source goes back to login with the new account filled in. A static flag in the base
 * class stays true while this screen lives.
 */
package cn.ixleren.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixleren.result.zytx_CodeResult;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.Zytx_StringTools;
import cn.ixleren.util.Zytx_android_Util;
import cn.ixleren.util.zytx_UrlHelper;
import cn.ixleren.util.zytx_Util_MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * @Description:	实名认证界面：注册后（source Reg，gxReg）或在线计时（source timer）打开
 */
@SuppressLint("NewApi")
public class Zytx_BindIDCardActivity extends Zytx_BaseActivity {
	private static String BindIdCard_URL = "http://sdk.account.vendor.example/IDCardBind/BindIdCard";
	private EditText idcardname, idcardnumber;
	private String username, source;
	zytx_UrlHelper urlHelper = new zytx_UrlHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout", "zytx_bindidcard"));
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		bindidcardactivityisshow = true;
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		source = intent.getStringExtra("source");
		idcardname = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "et_bind_idcard_name"));
		idcardnumber = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "et_bind_idcard_number"));
		TextView message = (TextView) findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "message_tv01"));
		if ("timer".equals(source)) {
			// onlinetime falls back to 0 when the intent does not carry it.
			message.setText("您已在线" + intent.getIntExtra("onlinetime", 0) + "分钟，请完成实名认证");
		} else {
			message.setText("注册成功，请完成实名认证");
		}
	}

	/* 提交实名信息 */
	public void bindidcard_submit_click(View view) {
		String name_content = idcardname.getText().toString().trim();
		String number_content = idcardnumber.getText().toString().trim();
		if (Zytx_StringTools.StringisNull(name_content) || Zytx_StringTools.StringisNull(number_content)) {
			Toast.makeText(getApplication(), "姓名或身份证号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!number_content.matches("[0-9]{15}|[0-9]{17}[0-9X]")) {
			Toast.makeText(getApplication(), "身份证号格式错误", Toast.LENGTH_SHORT).show();
		} else {
			// A TreeMap keeps the keys sorted, and both the signature and the query string follow
			// that order.
			Map<String, String> map = new TreeMap<String, String>();
			map.put("account", username);
			map.put("realname", name_content);
			map.put("idcard", number_content);
			map.put("gamecode", mgamecode);
			map.put("opsource", opsource);
			map.put("imei", Zytx_android_Util.getIMEI(getApplication()));
			map.put("state", Zytx_android_Util.getUUID());
			// The sign is computed before it is added, so it covers every other parameter but not
			// itself.
			map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
			new AsyncTask<String, Void, zytx_CodeResult>() {
				@Override
				protected zytx_CodeResult doInBackground(String... params) {
					return getCodeResult(params[0]);
				}

				@Override
				protected void onPostExecute(zytx_CodeResult codeResult) {
					// Status 1 means success; any other status only shows the failure toast and
					// leaves the form open for another try.
					if (codeResult.getStatus() == 1) {
						Toast.makeText(getApplication(), "实名认证成功", Toast.LENGTH_SHORT).show();
						mSDKlistener.onCallBack(26);
						// 已实名，停止在线计时
						if (mTimer != null) {
							// Cancelling the shared timer and clearing both fields means no
							// further scheduled task runs from them.
							mTimer.cancel();
						}
						mTimer = null;
						mTimerTask = null;
						goOn();
					} else {
						Toast.makeText(getApplication(), "实名认证失败", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute(BindIdCard_URL + "?" + urlHelper.MapToString(map));
		}
	}

	/* 关闭：不认证，继续 */
	public void bindidcard_close_click(View view) {
		goOn();
	}

	/* 注册后打开登录界面并填入新账号，然后关闭 */
	private void goOn() {
		if (!"timer".equals(source)) {
			Intent intent = new Intent(this, ZytxLoginActivity.class);
			intent.putExtra("username", username);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		bindidcardactivityisshow = false;
		super.onDestroy();
	}
}
