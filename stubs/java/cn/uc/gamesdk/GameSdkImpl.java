// Stand-in for the business bundle (the sign-in and billing service) that DexSdkLoader loads: an ISdk
// that keeps the params of each call and answers on the UI thread with the events its callers wait for:
// init 101, login 4 with a fresh session id, logout 13, exit 15; pay 8 with an unpaid order, and 7 only
// after a test's own call to allowPayment(true).
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.log.LogRecorderHolder;
import cn.uc.gamesdk.network.params.config.ParamsConfigurator;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameSdkImpl implements ISdk {

	private static final String TAG = GameSdkImpl.class.getSimpleName();

	private static final Map<String, SDKParams> RECEIVED = new ConcurrentHashMap<String, SDKParams>();
	private static volatile boolean paymentAllowed = false;

	/** Lets pay create the order (event 7); only a test calls it. */
	public static void allowPayment(boolean allowed) {
		paymentAllowed = allowed;
	}

	/** The params of the last call of that name, removed so the next call starts afresh; null if none. */
	public static SDKParams takeReceived(String call) {
		return RECEIVED.remove(call);
	}

	private void answer(String call, SDKParams params, Activity activity, final int event, final Object data) {
		RECEIVED.put(call, params);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EventPublisher.instance().publish(event, data);
			}
		});
	}

	@Override
	public void init(Activity activity, SDKParams sdkParams) {
		ParamsConfigurator config = ParamsConfigurator.instance();
		LogRecorderHolder.get().i(TAG, "init", "debug=" + config.isDebugMode() + ", " + config.getGameParams());
		answer("init", sdkParams, activity, 101, "");
	}

	@Override
	public void login(Activity activity, SDKParams sdkParams) {
		answer("login", sdkParams, activity, 4, UUID.randomUUID().toString());
	}

	@Override
	public void pay(Activity activity, SDKParams sdkParams) {
		OrderInfo order = new OrderInfo(UUID.randomUUID().toString(), sdkParams.get("amount", ""));
		answer("pay", sdkParams, activity, paymentAllowed ? 7 : 8, order);
	}

	@Override
	public void submitRoleData(Activity activity, SDKParams sdkParams) {
		RECEIVED.put("submitRoleData", sdkParams);
	}

	@Override
	public void logout(Activity activity, SDKParams sdkParams) {
		answer("logout", sdkParams, activity, 13, "");
	}

	@Override
	public void exit(Activity activity, SDKParams sdkParams) {
		answer("exit", sdkParams, activity, 15, "");
	}

	@Override
	public void execute(Activity activity, SDKParams sdkParams) {
		RECEIVED.put("execute", sdkParams);
	}
}
