/*
 * Builds the SDK implementation by copying a bundled jar from assets into the app data folder,
 * loading it with a DexClassLoader, and wrapping a local GameSdkImpl in a dynamic ISdk proxy. The
 * proxy's InvocationHandler is a delegate class taken from that jar. The result is cached, so only
 * the first successful load does this work.
 */
package cn.uc.gamesdk.loader;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import cn.uc.gamesdk.GameSdkImpl;
import cn.uc.gamesdk.ISdk;
import cn.uc.gamesdk.log.LogRecorderHolder;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class DexSdkLoader extends SdkLoader {

	private static final String TAG = DexSdkLoader.class.getSimpleName();
	
	private static final String DELEGATE_CLASS = "cn.uc.gamesdk.GameSdkDelegate";

	private static final String BUNDLE_NAME = "gamesdk_bundle.jar";
	
	private ISdk sdk = null;

	protected DexSdkLoader() {
		super();
	}

	@Override
	public ISdk createSdk(final Application application) {
		// A null result is not cached, so a later call after a failed load tries again.
		if (null == sdk) {
			sdk = loadSdk(application);
		}
		return sdk;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private final ISdk loadSdk(Application application) {
		// Must run first: it sets product, which the folder paths below are built from, giving
		// files under the data folder's product/lib.
		loadProductConfig(application);
		String libPath = getLibDir() + File.separator + EMPTY_PREFIX;
		String libFolder = application.getFilesDir().getParent() + File.separator
				+ product + File.separator + "lib";
		ISdk sdk = null;
		// 从assets拷贝到files/product/lib目录下
		if (extractLib(application.getAssets(), libPath, libFolder, BUNDLE_NAME)) {
			if (LogRecorderHolder.get() != null) {
				LogRecorderHolder.get().d(TAG, "loadJava", "");
			}
			String binFile = libFolder + File.separator + BUNDLE_NAME;
			String outDir = application.getCacheDir() + File.separator
					+ product + File.separator + "odex";
			// DexClassLoader writes its optimised output here, so the folder is created before the
			// loader is built.
			File odex = new File(outDir);
			if (!odex.exists()) {
				odex.mkdirs();
			}
			File bundle = new File(binFile);
			if (bundle.exists()) {
				// 动态装载sdk
				DexClassLoader classLoader = new DexClassLoader(binFile,
						outDir, application.getFilesDir().getParent()
								+ File.separator + "lib",
						application.getClassLoader());
				try {
					// 加载代理类
					Class<?> gamesdkDelegate = classLoader
							.loadClass(DELEGATE_CLASS);
					// The delegate must have a public (Object, Context) constructor; it receives
					// the GameSdkImpl and the application.
					Constructor<?> gamesdkDelegateCons = gamesdkDelegate
							.getConstructor(Object.class, Context.class);
					GameSdkImpl gamesdk = new GameSdkImpl();
					InvocationHandler handler = (InvocationHandler) gamesdkDelegateCons
							.newInstance(gamesdk, application);
					// The proxy implements every interface GameSdkImpl implements; if ISdk is not
					// among them, the cast fails inside the same catch, and any reflection error
					// leaves sdk null.
					sdk = (ISdk) Proxy.newProxyInstance(classLoader, gamesdk
							.getClass().getInterfaces(), handler);
					if (LogRecorderHolder.get() != null) {
						LogRecorderHolder.get().d(TAG, "loadJava", "");
						LogRecorderHolder.get().recordStep(101);
					}
				} catch (Exception e) {
					if (LogRecorderHolder.get() != null) {
						LogRecorderHolder.get().w(TAG, "loadJava", "", e);
					}
				}
			}
		}
		return sdk;
	}

}
