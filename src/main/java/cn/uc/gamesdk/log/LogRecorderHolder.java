package cn.uc.gamesdk.log;

import android.content.Context;

/**
 * 持有日志记录器，init之前get()返回null
 */
public final class LogRecorderHolder {

	private static volatile LogRecorder recorder;

	private LogRecorderHolder() {
	}

	public static void init(final Context context, final String version) {
		if (null == recorder) {
			recorder = new LogRecorder(version);
		}
	}

	public static LogRecorder get() {
		return recorder;
	}
}
