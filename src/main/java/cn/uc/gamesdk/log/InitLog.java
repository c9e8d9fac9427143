package cn.uc.gamesdk.log;

import android.util.Log;

/**
 * 初始化各阶段的耗时统计
 */
public final class InitLog {

	private static final String TAG = InitLog.class.getSimpleName();

	private InitLog() {
	}

	/**
	 * 此时日志记录器还未创建
	 */
	public static void statInitStart() {
		Log.i(TAG, "statInitStart");
	}

	public static void statInitLoadPreSucc(final long startTime) {
		stat("statInitLoadPreSucc", startTime);
	}

	public static void statInitSucc(final long startTime) {
		stat("statInitSucc", startTime);
	}

	public static void statInitFail(final long startTime) {
		stat("statInitFail", startTime);
	}

	private static void stat(final String step, final long startTime) {
		LogRecorder recorder = LogRecorderHolder.get();
		String msg = "elapsed " + (System.currentTimeMillis() - startTime) + "ms";
		if (null != recorder) {
			recorder.i(TAG, step, msg);
		} else {
			Log.i(TAG, step + ": " + msg);
		}
	}
}
