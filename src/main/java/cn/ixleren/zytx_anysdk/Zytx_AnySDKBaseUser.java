/*
 * Holds the shared static state for the SDK user center, which covers the channel, user, game,
 * order and role fields, the server endpoint URLs and the app key. It also holds the app's package
 * and version fields, which getAppInfo fills from the static mcontext. getAllPhoneInfo reads the
 * app key from metadata and serializes device details plus those version fields into a JSON
 * string, so mcontext must be set first and getAppInfo should run before it. getUserInfo merges a
 * token-check result with the static channel, game and server codes, and simpleMapToJsonStr
 * hand-builds a flat JSON object from a string map.
 */
package cn.ixleren.zytx_anysdk;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import cn.ixleren.anyinterface.Zytx_AnySDKListener;
import cn.ixleren.bean.Zytx_AnyUserInfo;
import cn.ixleren.common.Zytx_AnyPhoneState;
import cn.ixleren.result.Zytx_AnyTokenResultData;
import cn.ixleren.util.Zytx_JSONHelper;
import cn.ixleren.util.Zytx_AnySDKUtil;
import cn.ixleren.util.Zytx_android_Util;
import cn.ixleren.datas.Zytx_MetaDataUtil;
import cn.ixleren.view.KysdFloatingView;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * anysdk用户中心
 */
public class Zytx_AnySDKBaseUser extends Activity {
	/**
	 * Shared context read by every instance method here; getAppInfo and getAllPhoneInfo both
	 * dereference it, so it must be assigned before they run.
	 */
	public static Context mcontext = null;
	/**
	 * 浮动按钮view
	 */
	public static KysdFloatingView floatview;
	public static Zytx_AnySDKListener manySDKlistener;
	/**
	 * Starts at 1 and nothing shown here changes it.
	 */
	public static int zytxSDKVersion = 1; // sdk版本
	/**anysdk请求数据**/
	public static Map<String, String> map = null;
	
	/**
	 * channelld 渠道号
	 * userId 用户ID
	 * productId 产品ID
	 * productData 产品数据（角色和区服的数据）
	 * gameOrderNo 订单编号
	 * amount 订单金额
	 */
	/**渠道号*/
	public static  String mchannelld = null;
	/**用户ID*/
	public static String muserId = null;
	/**游戏编码*/
	public static String mgamecode = null;
	/**游戏版本号*/
	public static String mgameVersion = null;
	/**产品ID**/
	public static String mproductId = null;
	/*游戏Server编码*/
	public static String mserverCode = null;
	/**产品数据**/
	public static String mproductData = null;
	/**游戏定单编号**/
	public static String mgameOrderNo = null;
	/**金额**/
	public static String mAmount = null;
	
	/** 打开AnySDK接口 */
	public static String OpenAnySDKURL = "https://sdk.gamevendor.example/Login/OpenAnySdk";
	/** 退出登录接口 */
	public static String LoginOutAnySDKURL = "https://sdk.gamevendor.example/Login/LoginOut";
	/** 获取AnySDK订单接口 */
	public static String GetAnySdkOrderURL = "https://sdk.gamevendor.example/Order/GetAnySdkOrderv3";
	/** 角色信息上传接口 */
	public static String SubmitGameUserInfoURL = "https://sdk.gamevendor.example/Login/SubmitGameUserInfoV2";
	/** AnySDK登录接口 Token 验证 */
	public static String LoginForGetTokenAnySDKURL = "https://sdk.gamevendor.example/Login/LoginForGetToken";
	/** 游戏异常提交接口接口 */
	public static String SubmitGameExceptionURL = "https://sdk.gamevendor.example/Exception/SubmitGameException";
	/**
	 * These role and order fields start as empty strings, unlike the null-initialised ones above.
	 */
	public static String morderNo = "";
	public static String mstate = "";
	public static String mroleLevel = "";
	public static String mroleName = "";
	public static String manyphoneInfo = "";
	/** 游戏KEY  */
	public static String APPKEY = "";
	public static String mPhoneInfo = "";
	/**package */
	public static String mPackageName = "";
	/**VersionCode */
	public static int mVersionCode = 0;
	/**VersionName */
	public static String mVersionName = "";

	/**是否开启DeBug模式*/
	public static Boolean isDeBug = false;

	private Zytx_JSONHelper anyJsonHelper;
	
	/**
	 * 获得安卓包名 和 程序版本号
	 */
	public void getAppInfo() {
		// Any failure, including a missing package or a null mcontext, is silently swallowed and
		// leaves the remaining fields at their previous values.
		try {
			// The fields are static, so writing through this updates state shared by every
			// instance and by the static methods.
			this.mPackageName = mcontext.getPackageName();
			this.mVersionName = mcontext.getPackageManager().getPackageInfo(this.mPackageName, 0).versionName;
			this.mVersionCode = mcontext.getPackageManager().getPackageInfo(this.mPackageName, 0).versionCode;
		} catch (Exception e) {
		}
	}

	/**
	 * @return kysd get phone info
	 */
	public String getAllPhoneInfo() {
		// APPKEY is refreshed from manifest metadata as a side effect of each call.
		APPKEY = Zytx_MetaDataUtil.getMetaDataValue("AnySDK_AppKey", mcontext);
		Zytx_AnyPhoneState zytx_anyphoneState = new Zytx_AnyPhoneState();
		// A key missing from the returned map leaves the matching field null.
		Map<String, String> phoneInfo = Zytx_AnySDKUtil.getPhoneState(mcontext);
		String imei = phoneInfo.get("imei");
		String iesi = phoneInfo.get("iesi");
		String mac = phoneInfo.get("mac");
		String phoneType = phoneInfo.get("phoneType");
		zytx_anyphoneState.setImei(imei);
		zytx_anyphoneState.setIesi(iesi);
		zytx_anyphoneState.setMac(mac);
		zytx_anyphoneState.setPhoneType(phoneType);
		zytx_anyphoneState.setSystem_version(Zytx_AnySDKUtil.getSystemVersion());
		// Total memory is turned into a human-readable size string rather than a raw byte count.
		zytx_anyphoneState.setRam_max(Formatter.formatFileSize(mcontext, Zytx_android_Util.getTotalMemory(mcontext)));
		zytx_anyphoneState.setCpu_avaliable(Zytx_AnySDKUtil.getCurCpuFreq());
		// With versionName "1.2" and versionCode 5 this gives "1.2_5"; before getAppInfo has run
		// it is "_0".
		zytx_anyphoneState.setVersion(mVersionName + "_" + mVersionCode);
		zytx_anyphoneState.setPackage(mPackageName);
		String mphoneInfo = Zytx_JSONHelper.toJSON(zytx_anyphoneState);
		return mphoneInfo;
	}
	
	/**
	 * 根据Token验证结果构建用户信息
	 * @param tokenResultData
	 * @return
	 */
	public static Zytx_AnyUserInfo getUserInfo(Zytx_AnyTokenResultData tokenResultData) {
		Log.i("zytx_anysdk", "=====2=====");
		Zytx_AnyUserInfo zytx_anyUserInfo = new Zytx_AnyUserInfo();
		// A null result yields a default user info object, and the static channel, game and server
		// codes are not copied into it.
		if (tokenResultData != null) {
			zytx_anyUserInfo.accessToken = tokenResultData.getAccessToken();
			zytx_anyUserInfo.channelData = tokenResultData.getChannelData();
			zytx_anyUserInfo.userLastServer = tokenResultData.getUserLastServer();
			zytx_anyUserInfo.userServers = tokenResultData.getUserServers();
			zytx_anyUserInfo.userLastTime = tokenResultData.getUserLastTime();
			// These three codes come from static fields rather than the token result, so they must
			// be set before this is called.
			zytx_anyUserInfo.channelld = mchannelld;
			zytx_anyUserInfo.gamecode = mgamecode;
			zytx_anyUserInfo.servercode = mserverCode;
		}
		return zytx_anyUserInfo;
	}
	
	/**
	 * 简单的Map 转Json 字符串
	 * @param map
	 * @return
	 */
	public static String simpleMapToJsonStr(Map<String, String> map){
		// A null or empty map returns the four-character text "null", which reads as JSON null,
		// not a Java null reference.
		if(map == null || map.isEmpty()){
			return "null";
		}
		String str = "{";
		Set<?> keySet = map.keySet();
		for(Object key : keySet){
			// JSONObject.quote escapes and wraps every key and value, so a null value becomes the
			// quoted text "null"; entries follow the map's iteration order, e.g. {a=1} builds
			// {"a":"1", before the trailing comma is cut.
			str += (JSONObject.quote(String.valueOf(key)) + ":" + JSONObject.quote(String.valueOf(map.get(key))) + ",");
		}
		
		// 去掉末尾多余的逗号
		str = str.substring(0, str.length() - 1);
		str += "}";
		return str;
	}
}
