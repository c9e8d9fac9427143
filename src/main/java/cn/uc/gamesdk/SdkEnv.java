package cn.uc.gamesdk;

/**
 * SDK的运行环境
 */
public final class SdkEnv {

	private static String env = "";

	private SdkEnv() {
	}

	public static void setup(final String environment) {
		env = null == environment ? "" : environment;
	}
}
