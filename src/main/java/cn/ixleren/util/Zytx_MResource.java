package cn.ixleren.util;

import android.content.Context;

/**
 * 按名字取资源id，没有时为0
 */
public class Zytx_MResource {
	/**
	 * getIdentifier takes name first and then type, so className is the resource type, such as
	 * layout, id or string.
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
