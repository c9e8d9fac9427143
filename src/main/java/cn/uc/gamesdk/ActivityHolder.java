package cn.uc.gamesdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 持有游戏的当前Activity，不阻止其回收
 */
public final class ActivityHolder {

	private static WeakReference<Activity> holder = new WeakReference<Activity>(null);

	private ActivityHolder() {
	}

	public static void hold(final Activity activity) {
		holder = new WeakReference<Activity>(activity);
	}
}
