package cn.uc.gamesdk.log;

import android.util.Log;

/**
 * 日志记录器，把SDK版本与方法名写入每条日志
 */
public class LogRecorder {

	private static final String TAG = LogRecorder.class.getSimpleName();

	private final String version;

	LogRecorder(final String version) {
		this.version = version;
	}

	private String line(final String method, final String msg) {
		return "[" + version + "] " + method + ": " + msg;
	}

	public void d(final String tag, final String method, final String msg) {
		Log.d(tag, line(method, msg));
	}

	public void i(final String tag, final String method, final String msg) {
		Log.i(tag, line(method, msg));
	}

	public void w(final String tag, final String method, final String msg, final Throwable t) {
		Log.w(tag, line(method, msg), t);
	}

	public void e(final String tag, final String method, final String msg, final Throwable t, final int code) {
		Log.e(tag, line(method, msg + " code=" + code), t);
	}

	/**
	 * 记录初始化进行到的步骤
	 */
	public void recordStep(final int step) {
		Log.i(TAG, line("recordStep", String.valueOf(step)));
	}
}
