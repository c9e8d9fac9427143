/*
 * Keeps one process-wide instance that loads an SDK implementation in the background and forwards
 * login, payment, role data, logout, exit and extension calls to it. initSdk must come first: from
 * IDLE it sets INIT_ING and starts a thread that asks SdkLoader for an ISdk and calls its init.
 * The inner receiver moves the state to INIT_SUCC or back to IDLE when events 101 or 102 reach it,
 * and republishes them as events 1 or 2. Every forwarding method rejects a null Activity and any
 * state other than INIT_SUCC with a loaded sdk, then passes the implementation a new SDKParams
 * built from the caller's params.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.gamesdk.even.BaseReceiver;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.log.InitLog;
import cn.uc.gamesdk.log.LogRecorderHolder;
import cn.uc.gamesdk.log.LogRemote;
import cn.uc.gamesdk.network.params.config.ParamsConfigurator;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.view.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCGameSdk {

	private static final String TAG = UCGameSdk.class.getSimpleName();
	private static final String SDK_VERSION = "7.1.6";

	private static final class Holder {
		/**
		 * Created on the first call to defaultSdk; JVM class initialisation makes that creation
		 * happen once even with concurrent callers.
		 */
		static final UCGameSdk INSTANCE = new UCGameSdk();
	}

	public static final UCGameSdk defaultSdk() {
		return Holder.INSTANCE;
	}

	/**
	 * Set when the class loads and reset on each init from IDLE; InitLog measures the init
	 * statistics from this value.
	 */
	private static Long startTime = System.currentTimeMillis();

	/**
	 * Stays null until the loader thread assigns it, and goes back to null on init failure;
	 * checkInit refuses every call while it is null.
	 */
	private ISdk sdk = null;

	private UCGameSdk() {
		// Builds the loader singleton (a DexSdkLoader) before any initSdk call.
		SdkLoader.getInstance();
		// 注册初始化的三个事件
		receiver = new BaseReceiver() {

			@SuppressWarnings("unused")
			@Subscribe(event = 101)
			void onInitSucc(final String extension) {
				hideLoadingView();
				// 保存状态
				state = State.INIT_SUCC;
				EventPublisher.instance().publish(1, extension);
				InitLog.statInitSucc(startTime);
			}

			@SuppressWarnings("unused")
			@Subscribe(event = 102)
			void onInitFail(final String extension) {
				hideLoadingView();
				// Dropping the implementation and returning to IDLE lets a later initSdk start the
				// whole load again.
				sdk = null;
				state = State.IDLE;
				EventPublisher.instance().publish(2, extension);
				InitLog.statInitFail(startTime);
			}

			@SuppressWarnings("unused")
			@Subscribe(event = 103)
			void onLoadingEnd(final String extension) {
				hideLoadingView();
			}
		};
		// Synchronized because registration can come from any thread while the loader thread is
		// running.
		eventReceivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
		SdkEnv.setup("");
	}

	/**
	 * sdk的状态
	 * 
	 */
	private enum State {
		IDLE, INIT_ING, INIT_SUCC
	};

	/**
	 * Moves IDLE to INIT_ING in initSdk; it leaves INIT_ING only through the receiver's 101 or 102
	 * handlers or a failed load.
	 */
	private State state = State.IDLE;

	private BaseReceiver receiver;
	private List<SDKEventReceiver> eventReceivers;

	/**
	 * 注册SDK事件的处理者，接收SDK的部分事件，比如登陆退出等
	 * 
	 * @param eventReceiver
	 *            事件接收者
	 */
	public void registerSDKEventReceiver(SDKEventReceiver eventReceiver) {
		// Null is ignored; the same receiver added twice is stored twice.
		if (null != eventReceiver) {
			eventReceivers.add(eventReceiver);
		}
	}

	/**
	 * 取消注册SDK事件处理者
	 * 
	 * @param eventReceiver
	 */
	public void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver) {
		if (null != eventReceiver) {
			// Removes one occurrence, and detaches the receiver even if it was never registered.
			eventReceivers.remove(eventReceiver);
			eventReceiver.detach();
		}
	}

	/**
	 * 初始化sdk
	 * 
	 * @param activity
	 *            基于该Activity的生命周期
	 * @param sdkParams
	 *            附加参数
	 * 
	 * @throws AliLackActivityException
	 *             Activity参数为空本SDK无法正常工作
	 */
	public void initSdk(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException {
		initSdk(activity, sdkParams, true);
	}

	/**
	 * 初始化sdk
	 * 
	 * @param activity
	 *            基于该Activity的生命周期
	 * @param sdkParams
	 *            附加参数
	 * @param showLoadingView
	 *            是否显示默认的加载提示UI
	 * @throws AliLackActivityException
	 *             Activity参数为空本SDK无法正常工作
	 */
	public void initSdk(final Activity activity, final SDKParams sdkParams,
			final boolean showLoadingView) throws AliLackActivityException {
		// activity
		if (!checkActivity(activity)) {
			return;
		}
		ActivityHolder.hold(activity);
		InitLog.statInitStart();
		LogRecorderHolder.init(activity, SDK_VERSION);
		LogRecorderHolder.get().d(TAG, "initSdk", "");
		// Logging and the network configuration are set up before the state check, so a repeated
		// call refreshes debugMode (default false) and the game params (default an empty
		// GameParamInfo).
		final SDKParams inSdkParam = new SDKParams(sdkParams);
		boolean debugMode = inSdkParam.get("debugMode", Boolean.valueOf(false));
		GameParamInfo gameParamInfo = inSdkParam.get("gameParams", new GameParamInfo());
		ParamsConfigurator.init(debugMode).setGameParams(gameParamInfo);
		LogRemote.uploadLogFromFile();
		// INIT_ING only logs, so a second caller waits for the pending result events; INIT_SUCC
		// republishes event 1 at once so a late caller still learns of success; IDLE starts the
		// load.
		switch (state) {
		case INIT_ING:
			LogRecorderHolder.get().d(TAG, "initSdk", "");
			break;
		case INIT_SUCC:
			LogRecorderHolder.get().d(TAG, "initSdk", "");
			EventPublisher.instance().publish(1, "");
			break;
		case IDLE:
			LogRecorderHolder.get().d(TAG, "initSdk", "");
			state = State.INIT_ING;
			startTime = System.currentTimeMillis();
			if(LogRecorderHolder.get() != null){
				LogRecorderHolder.get().i(TAG, "init", "");
			}
			// Loading runs on its own thread because createSdk extracts files from assets and
			// loads classes.
			new Thread(new Runnable() {
			
				@Override
				public void run() {
					LogRecorderHolder.get().d(TAG, "initSdk", "");
					sdk = SdkLoader.getInstance().createSdk(
							activity.getApplication());
					if (null != sdk) {
						LogRecorderHolder.get().d(TAG, "initSdk", "");
						InitLog.statInitLoadPreSucc(startTime);
						// The activity is already known to be non-null here, so the instanceof
						// test only depends on showLoadingView.
						if (showLoadingView && activity instanceof Activity) {
							showLoadingView(activity);
						}
						// A second copy of the caller's params, with the SDK version and the reset
						// start time added for the implementation.
						SDKParams innerSdkParam = new SDKParams(sdkParams);
						innerSdkParam.put("", SDK_VERSION);
						innerSdkParam.put("initStartTime", startTime);
						LogRecorderHolder.get().d(TAG, "initSdk","业务初始化开始...");
						sdk.init(activity, innerSdkParam);
						LogRecorderHolder.get()
								.d(TAG, "initSdk", "");
					} else {
						LogRecorderHolder.get().d(TAG, "initSdk", "");						// 加载业务SDK包错误
						// No implementation exists to raise event 102, so the failure path resets
						// the state and publishes event 2 itself.
						state = State.IDLE;
						EventPublisher.instance().publish(2, "");
						InitLog.statInitFail(startTime);
					}
				}
				
			}).start();
			
			
			break;
		}
	}

	private LoadingView loadingView;

	/**
	 * The view is created on the calling thread but shown on the UI thread; the field is read
	 * again there, so a hide that runs first leaves nothing shown.
	 */
	private void showLoadingView(final Activity activity) {
		if (null != activity) {
			loadingView = new LoadingView();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoadingView view = loadingView;
					if (null != view) {
						view.show(activity);
					}
				}
			});
		}
	}

	private void hideLoadingView() {
		// Clearing the field before dismissing means a second call finds null and dismisses
		// nothing.
		LoadingView view = loadingView;
		loadingView = null;
		if (null != view) {
			view.dismiss();
		}
	}

	/**
	 * 启动登陆前端
	 * 
	 * @param activity
	 * @param sdkParams
	 *            附加参数，详细参见帮助文档
	 * @throws AliLackActivityException
	 *             Activity参数为空本SDK无法正常工作
	 * @throws AliNotInitException
	 *             SDK未初始化,请调用SDK的初始化方法 initSdk()
	 */
	public void login(Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException, AliNotInitException {
		// Unlike pay and execute, login accepts null or empty params.
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}
		final SDKParams param = new SDKParams(sdkParams);
		sdk.login(activity, param);
	}

	/**
	 * 计费
	 * 
	 * @param activity
	 * @param sdkParams
	 *            附加参数，详细参见帮助文档
	 * @throws AliNotInitException
	 *             SDK未初始化,请调用SDK的初始化方法 initSdk()
	 * @throws AliLackActivityException
	 *             Activity参数为空本SDK无法正常工作
	 */
	public void pay(final Activity activity, final SDKParams sdkParams)
			throws IllegalArgumentException,
			AliLackActivityException, AliNotInitException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}
		// Null or empty params give IllegalArgumentException, and only after the Activity and init
		// checks have passed.
		if (null == sdkParams || sdkParams.isEmpty()) {
			throw new IllegalArgumentException("");
		}
		final SDKParams param = new SDKParams(sdkParams);
		sdk.pay(activity, param);
	}

	/**
	 * 提交玩家信息
	 * 
	 * @param activity
	 * @param sdkParams
	 *            附加参数，详细参见帮助文档
	 * @throws AliNotInitException
	 *             SDK未初始化,请调用SDK的初始化方法 initSdk()
	 * @throws AliLackActivityException
	 *             Activity参数为空本SDK无法正常工作
	 */
	public void submitRoleData(final Activity activity,
			final SDKParams sdkParams) throws IllegalArgumentException,
			AliNotInitException, AliLackActivityException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}
		if (null == sdkParams || sdkParams.isEmpty()) {
			throw new IllegalArgumentException("");
		}
		final SDKParams param = new SDKParams(sdkParams);
		sdk.submitRoleData(activity, param);
	}

	/**
	 * 登出当前用户
	 * 
	 * @param activity
	 * @throws AliNotInitException
	 *             SDK未初始化,请调用SDK的初始化方法 initSdk()
	 * @throws AliLackActivityException
	 *             Activity参数为空本SDK无法正常工作
	 */
	public void logout(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException, AliNotInitException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}
		SDKParams param = new SDKParams(sdkParams);
		sdk.logout(activity, param);
	}

	/**
	 * 退出sdk
	 * 
	 * @param activity
	 * @throws AliNotInitException
	 *             SDK未初始化,请调用SDK的初始化方法 initSdk()
	 */
	public void exit(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException, AliNotInitException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}
		SDKParams param = new SDKParams(sdkParams);
		sdk.exit(activity, param);
	}

	/**
	 * 处理其他的扩展操作。
	 * 
	 * @param activity
	 *            进行该动作的Activity。
	 * @param sdkParams
	 *            动作信息。
	 * @throws AliNotInitException
	 *             SDK未初始化,请调用SDK的初始化方法 initSdk()
	 * @throws AliLackActivityException
	 *             Activity参数为空本SDK无法正常工作
	 */
	public void execute(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException, AliNotInitException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}
		if (null == sdkParams || sdkParams.isEmpty()) {
			throw new IllegalArgumentException("");
		}

		// The params must also carry a non-empty action entry.
		String action = sdkParams.get("action", "");
		if (TextUtils.isEmpty(action)) {
			throw new IllegalArgumentException("");
		}

		SDKParams param = new SDKParams(sdkParams);
		sdk.execute(activity, param);
	}

	/**
	 * Never returns false: a null Activity throws instead.
	 */
	private boolean checkActivity(final Activity activity)
			throws AliLackActivityException {
		if (null == activity) {
			throw new AliLackActivityException("activity为空");
		}
		return true;
	}

	/**
	 * Both a loaded implementation and the INIT_SUCC state are needed, so a call made while init
	 * is still running throws.
	 */
	private boolean checkInit() throws AliNotInitException {
		// 初始化状态判断
		if (null == sdk || state != State.INIT_SUCC) {
			throw new AliNotInitException("");
		}
		return true;
	}
}
