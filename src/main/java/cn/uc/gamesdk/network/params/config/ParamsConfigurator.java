package cn.uc.gamesdk.network.params.config;

import cn.uc.gamesdk.open.GameParamInfo;

/**
 * 保存初始化时游戏传入的调试开关与游戏参数，供业务SDK读取
 */
public final class ParamsConfigurator {

	private static final ParamsConfigurator INSTANCE = new ParamsConfigurator();

	private boolean debugMode;
	private GameParamInfo gameParams = new GameParamInfo();

	private ParamsConfigurator() {
	}

	public static ParamsConfigurator init(final boolean debugMode) {
		INSTANCE.debugMode = debugMode;
		return INSTANCE;
	}

	public static ParamsConfigurator instance() {
		return INSTANCE;
	}

	public ParamsConfigurator setGameParams(final GameParamInfo gameParams) {
		this.gameParams = gameParams;
		return this;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public GameParamInfo getGameParams() {
		return gameParams;
	}
}
