/*
 * A bare View whose private constructor leaves createView as the only way to make one.
 */
package cn.ixleren.view;

import android.app.Activity;
import android.view.View;

/**
 * @Description:	浮动按钮view
 */
public class KysdFloatingView extends View {

	private KysdFloatingView(Activity activity) {
		super(activity);
	}

	public static KysdFloatingView createView(Activity activity) {
		return new KysdFloatingView(activity);
	}
}
