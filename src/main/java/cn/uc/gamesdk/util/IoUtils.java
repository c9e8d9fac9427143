package cn.uc.gamesdk.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

	private IoUtils() {
	}

	/**
	 * 关闭流，忽略异常
	 */
	public static void release(final Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (IOException ignore) {
			}
		}
	}
}
