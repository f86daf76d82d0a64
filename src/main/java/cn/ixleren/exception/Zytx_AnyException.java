/*
 * Installs itself once as the process-wide default uncaught-exception handler. It logs each crash
 * with the package and thread name, then passes the crash on to whatever handler was installed
 * before.
 */
package cn.ixleren.exception;

import android.content.Context;
import android.util.Log;

/**
 * @Description:	捕获应用未处理的异常，记录后交给原来的处理器
 */
public class Zytx_AnyException implements Thread.UncaughtExceptionHandler {
	private static Zytx_AnyException instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mContext;

	public static synchronized Zytx_AnyException getInstance() {
		if (instance == null) {
			instance = new Zytx_AnyException();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Comparing with this stops a second init from recording itself as the previous handler,
		// which would make it call itself.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("zytx", "未捕获的异常 " + mContext.getPackageName() + " " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
