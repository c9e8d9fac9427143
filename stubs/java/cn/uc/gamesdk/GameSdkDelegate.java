// Stand-in for the business bundle (the sign-in and billing service) that DexSdkLoader loads: its entry
// class, which hands each call on the ISdk proxy to the SDK object it was made with.
package cn.uc.gamesdk;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GameSdkDelegate implements InvocationHandler {

	private final Object sdk;

	public GameSdkDelegate(Object sdk, Context context) {
		this.sdk = sdk;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(sdk, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
