/*
 * Reads one application meta-data entry. Numeric values come out of the Bundle as numbers, and
 * String.valueOf turns them to text: 1001 becomes the string 1001. A missing package, bundle or
 * key gives null.
 */
package cn.ixleren.datas;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取AndroidManifest中application的meta-data，数字也按文本返回
 */
public class Zytx_MetaDataUtil {
	public static String getMetaDataValue(String name, Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
