/*
 * Shows a logout confirmation that works only on local data. On confirm it removes any quick or
 * guest account and reports 1 to a listener before closing. Cancel only closes. The listener lives
 * in a static field, so it can be set through getInstance().setListener before the system creates
 * the real activity.
 */
package cn.ixleren.activity;

import android.os.Bundle;
import android.view.View;

import cn.ixleren.sdkinterface.Zytx_SDKListener;
import cn.ixleren.util.Zytx_DBHelper;
import cn.ixleren.util.Zytx_MResource;
import cn.ixleren.util.zytx_UrlHelper;

public class Zytx_LogOutActivity extends Zytx_BaseActivity {
	/**
	 * Static, so a listener set on the getInstance() object is the same one the system-created
	 * activity calls.
	 */
	public static Zytx_SDKListener mSDKlistener = null;
	public Zytx_DBHelper userdbhelper;
	zytx_UrlHelper urlHelper = new zytx_UrlHelper();
	String paraString = "";
	private static Zytx_LogOutActivity zytxsdk = null;
	private static String FINISH_URL = "http://oauth2.gameportal.example/OAuth2/LoginOut";
	private String[] userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		userdbhelper = Zytx_DBHelper.getInstance(mContext);
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout",
				"zytx_dialog_logoff"));
		setFinishOnTouchOutside(false);
	}

	/**
	 * Lazily builds an instance that the system never starts, so its onCreate never runs. Only
	 * setListener is meaningful on it.
	 */
	public static Zytx_LogOutActivity getInstance() {
		if (null == zytxsdk)
			zytxsdk = new Zytx_LogOutActivity();
		return zytxsdk;
	}

	public void setListener(Zytx_SDKListener lsn) {
		this.mSDKlistener = lsn;
	}

	// 退出界面的确定按钮监听
	public void quite_yes_click(View view) {
		String[] userinfo = userdbhelper.GetLastUser();
		// With no stored user nothing happens: the listener is not called and the dialog stays
		// open.
		if(userinfo!=null){
		if(userdbhelper.HasQuickUser()) {
			// 删除快速注册或游客登录账户
			userdbhelper.DeleteQuickUser();
		}
		// Relies on setListener having been called beforehand.
		mSDKlistener.onCallBack(1);
		finish();
		}
	}

	// 退出界面的取消按钮监听
	public void quite_qx_click(View view) {
		finish();
	}
}
