/*
 * Runs the base Zytx_Application startup first, then initializes the Zytx_AnyException singleton
 * with the application context so it is ready for the whole process.
 */
package cn.zalbelix.application;

import cn.ixleren.application.Zytx_Application;
import cn.ixleren.exception.Zytx_AnyException;

/**
 * @Description:	异常继承
 */
public class ZytxExecptionApplication extends Zytx_Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 继承异常捕获
		Zytx_AnyException zytx_AnyException = Zytx_AnyException.getInstance();
		zytx_AnyException.init(getApplicationContext());
	}
}
