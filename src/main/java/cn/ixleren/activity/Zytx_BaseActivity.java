/*
 * Base screen for the SDK. It keeps in static fields the data all SDK screens share: app key, game
 * code, encoded device info, pay order, callbacks and the anti-addiction flag. It also offers HTTP
 * helpers. Callers fill pay and exit state through the static setters. Each subclass's
 * super.onCreate then sets orientation from meta-data, gets the DB helper, creates the floating
 * view and reads meta-data in initDatas. Subclasses must call super.onCreate before using
 * userdbhelper or those statics.
 */
package cn.ixleren.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.WindowManager;

import cn.ixleren.datas.Zytx_MetaDataUtil;
import cn.ixleren.result.zytx_CodeResult;
import cn.ixleren.sdkinterface.Zytx_SDKListener;
import cn.ixleren.util.Zytx_DBHelper;
import cn.ixleren.util.Zytx_JSONHelper;
import cn.ixleren.util.Zytx_PhoneState;
import cn.ixleren.util.Zytx_ResponseDataToExit;
import cn.ixleren.util.Zytx_ResponseDataToLogin;
import cn.ixleren.util.Zytx_ResponseDataToPay;
import cn.ixleren.util.Zytx_android_Util;
import cn.ixleren.view.KysdFloatingView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 
 * 父类Activity 这里保存登录、支付、退出的对象
 */
public class Zytx_BaseActivity extends FragmentActivity {
	public static String mcode;
	public static String mgamecode;
	public static String mgameoederno;
	public static String mUserId;
	public static String mServercode;
	public static String mProductId;
	public static String mAmount;
	public static String mproductName;
	public static String mProductdata;
	// 已编码的道具描述，避免每个界面创建时重复编码
	private static String mProductdataEncoded;
	public static String mRolelevel;
	public static String mRolename;
	
	public static String mphonestate;
	public static String mappkey;
	
	public static String opsource="Android"; //渠道标示，此处为android默认值
	// 角色属性
	public static String mRoleId;
	
	// 接口
	public static Zytx_SDKListener mSDKlistener;
	public static Zytx_ResponseDataToPay mResponseDataToPay;
	public static Zytx_ResponseDataToLogin mResponseDataToLogin;
	public static Zytx_ResponseDataToExit mResponseDataToExit;
	public static Zytx_ResponseDataToLogin zytx_responseDataToLogin;
	// 上下文对象
	public static Context mContext;
	
	// 支付成功失败取消
	public final static int PAYSUCCESS = 0,PAYFAIL = 1,PAYCANCEL = 2,PAYING = 3;// 支付成功,支付失败,取消支付,支付中
	// 角色名字
	public static String mRoleName;
	/**
	 * 防沉迷
	 */
	public static Boolean isAntiAddiction = false;
	public Zytx_DBHelper userdbhelper;
	public static KysdFloatingView floatview;
	/**
	 * 绑定身份证界面是否显示
	 */
	public static Boolean bindidcardactivityisshow = false;
	/**
	 * Timer对象
	 */
	public static Timer mTimer = null;
	/**
	 * Timer任务对象
	 */
	public static TimerTask mTimerTask = null;
	// SDK 版本
	public static int SDKVersion = 2;
	public static String mAccount;
	public static void SetResponseDataToLogin(String bangding,Zytx_ResponseDataToLogin responseDataToLogin){
	}

	public static void setResponseDataToExit(String servercodestring,
			String mUserIdstring, Zytx_ResponseDataToExit mResponseDataToExitstring) {
		// Server code, user id and the exit callback are kept statically for later screens.
		mServercode = servercodestring;
		mUserId = mUserIdstring;
		mResponseDataToExit = mResponseDataToExitstring;

	}
	public static void setzytx_ResponseDataToPay(int payCode,Zytx_ResponseDataToPay responseDataToPay){
		// Keeps the pay callback in a static field so any later screen can report the result
		// through it.
		mResponseDataToPay = responseDataToPay;
		Log.i("zytx", "支付topay"+mResponseDataToPay);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 获取屏幕配置  横屏 竖屏
		String screenConfig = Zytx_MetaDataUtil.getMetaDataValue("screenConfig", this);
		Log.i("wgq","screenConfig="+screenConfig);
		// LANDSCAPE is checked first. A value containing neither word leaves the orientation
		// unchanged.
		if (screenConfig.contains("LANDSCAPE")) {
			Log.i("wgq","LANDSCAPE");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
		}else if(screenConfig.contains("PORTRAIT")){
			Log.i("wgq","PORTRAIT");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		}
		// 首先要将Context的引用传过去给DBHelper
		userdbhelper = Zytx_DBHelper.getInstance(this);
		// Orientation is requested before super.onCreate, so the screen is created in the chosen
		// orientation.
		super.onCreate(savedInstanceState);
		// floatview is static, so each new screen replaces the floating view made by the one
		// before.
		floatview = KysdFloatingView.createView(this);
		initDatas();
	}
	/**
	 * 初始化数据：appkey，游戏代码，终端信息，是否开启防沉迷
	 */
	private void initDatas(){
		mappkey=Zytx_MetaDataUtil.getMetaDataValue("zytx_AppKey", Zytx_BaseActivity.this);
		mgamecode=Zytx_MetaDataUtil.getMetaDataValue("GameCode", Zytx_BaseActivity.this);
		Zytx_PhoneState phoneState = getPhoneState();
		mphonestate=Zytx_JSONHelper.toJSON(phoneState);
		// The device info becomes JSON, then Base64, with + turned into *, / into -, = into . and
		// line breaks removed, so the sent value holds none of those characters.
		mphonestate=Zytx_android_Util.getBASE64(mphonestate).replace('+', '*').replace('/', '-').replace('=', '.').replaceAll("\r|\n", "").trim();
		// Product data is encoded only once. If setZytx_PayData stores "abc", the first screen
		// encodes it and saves the result in mProductdataEncoded too. Later screens see the two
		// equal and skip encoding. A new raw value differs from the saved one and is encoded
		// again. Null or empty data is left as is.
		if (mProductdata!=null && !mProductdata.equals("") && !mProductdata.equals(mProductdataEncoded)) {
			mProductdata=mProductdataEncoded=Zytx_android_Util.getBASE64(mProductdata).replace('+', '*').replace('/', '-').replace('=', '.').replaceAll("\r|\n", "").trim();
		}
		
		//设置防沉迷
		int AntiAddiction_IsStart = Integer.parseInt(Zytx_MetaDataUtil.getMetaDataValue("AntiAddiction_IsStart", getApplicationContext()));
		if(AntiAddiction_IsStart == 1){
			isAntiAddiction = true;
		}else{
			isAntiAddiction = false;
		}
	}
	/**
	 * 获取设备信息
	 */
	private Zytx_PhoneState getPhoneState(){
		// Device id, subscriber id, MAC, model, total memory, screen size and maximum CPU
		// frequency are gathered into one Zytx_PhoneState for initDatas to serialize.
		TelephonyManager mTm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
	    Zytx_PhoneState phoneState = new Zytx_PhoneState();
	    phoneState.setImei(mTm.getDeviceId());     //返回软件装备ID唯一标识
	    phoneState.setIesi(mTm.getSubscriberId());  //国际移动插网卡号
	    //Get MAC info
	    WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE); 
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    //获取MAC address
	    phoneState.setMac(wifiInfo.getMacAddress());
	    //获取手机型号 例如HTC HTC Desire HD/HTC_DesireHD
	    phoneState.setPhoneType(Build.MODEL);
	    //	Get totalMemory
	    String ram_max = Formatter.formatFileSize(this, Zytx_android_Util.getTotalMemory(this));
	    phoneState.setRam_max(ram_max);	    
        //屏幕宽高
        WindowManager wm = this.getWindowManager();  
	        // Width and height come from the default display in its current orientation.
	        int width = wm.getDefaultDisplay().getWidth();  
	        int height = wm.getDefaultDisplay().getHeight();  
	        phoneState.setScreenWidth(width);
	        phoneState.setScreenHight(height);
	    //Get cpu info
	    phoneState.setCpu_max(Zytx_android_Util.getMaxCpuFreq());
	    return phoneState;
	}
	/**
	 * 合并第三方渠道返回的code， state参数 。
	 * @param code	第三方渠道返回的code 。
	 * @param state	第三方渠道返回的state 。
	 * @return 合并code，state参数 。
	 */
	public String getChannelData(String code,String state){
		// For example, code a1 and state s9 give "code=a1|state=s9".
		String channelData = "code=" + code+ "|state="+ state;
		return channelData;
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			}
		} catch (Exception ex) {
		}
	}
	
	
	/**
	 * 请求服务器（url为GET请求），返回服务器结果；没有结果时为空结果（status 0）
	 */
	protected static zytx_CodeResult getCodeResult(String url) {
		// Wraps the url in a GET request and delegates to the request overload.
		return getCodeResult(new HttpGet(url));
	}

	protected static zytx_CodeResult getCodeResult(HttpUriRequest request) {
		try {
			// A new DefaultHttpClient executes the request, and the body is read as UTF-8 and
			// parsed into zytx_CodeResult. Any IO or JSON error is printed, and a freshly built
			// result is returned instead, so callers never get null.
			return Zytx_JSONHelper.parseObject(EntityUtils.toString(
					new DefaultHttpClient().execute(request).getEntity(), "UTF-8"), zytx_CodeResult.class);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return new zytx_CodeResult();
		}
	}

	/**
	 * POST请求：参数（k=v&k=v）放在表单正文里，不进url，密码、验证码不出现在地址和日志中
	 */
	protected static HttpPost formPost(String url, String form) {
		HttpPost post = new HttpPost(url);
		try {
			// UTF-8 is always supported, so the catch only rethrows the checked exception as an
			// unchecked one.
			StringEntity entity = new StringEntity(form, "UTF-8");
			// The content type tells the server the body is form-encoded k=v&k=v text, as built by
			// MapToString.
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return post;
	}

	/**
	 * 转换价钱单位
	 */
	public String conversionValuation(String datas){
		// Converts fen to yuan by dividing by 100. For example, "150" gives "1.5" and "100" gives
		// "1.0".
		String amount=String.valueOf((Double.valueOf(datas)/100));
		return amount;
	}
	/**
	 * 
	 * 设置游戏支付信息
	 * @param gamecode 游戏码
	 * @param gameorederno 游戏订单号
	 * @param userId		用户Id
	 * @param serverId	服务器Id
	 * @param productId	道具Id
	 * @param productdata 道具描述信息
	 * @param productname 道具名称
	 * @param amount		价格 ，单位：分。
	 */
	public static void setZytx_PayData(String gamecode,String gameorederno,String userId,
			String serverId,String productId,String productdata,String productname,String amount,
			Zytx_ResponseDataToPay responseDataToPay){
		// The values are only stored here. The raw productdata is Base64-encoded later, by
		// initDatas on the next SDK screen's onCreate.
		mgamecode = gamecode;
		mgameoederno = gameorederno;
		mUserId= userId;
		mServercode = serverId;
		mProductId = productId;
		mProductdata=productdata;
		mproductName = productname;
		mAmount = amount;
		mResponseDataToPay = responseDataToPay;

	}

}
