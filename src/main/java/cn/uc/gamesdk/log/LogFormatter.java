package cn.uc.gamesdk.log;

import android.util.Log;

public final class LogFormatter {

	private LogFormatter() {
	}

	/**
	 * 消息后附上异常的堆栈
	 */
	public static String format(final String message, final Throwable t) {
		return message + "\n" + Log.getStackTraceString(t);
	}
}
