package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.param.SDKParams;

/**
 * 业务SDK的接口，由加载的业务包实现
 */
public interface ISdk {

	void init(Activity activity, SDKParams sdkParams);

	void login(Activity activity, SDKParams sdkParams);

	void pay(Activity activity, SDKParams sdkParams);

	void submitRoleData(Activity activity, SDKParams sdkParams);

	void logout(Activity activity, SDKParams sdkParams);

	void exit(Activity activity, SDKParams sdkParams);

	void execute(Activity activity, SDKParams sdkParams);
}
