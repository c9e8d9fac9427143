package cn.uc.gamesdk.open;

/**
 * 游戏参数：CP编号、游戏编号、服务器编号、屏幕方向等
 */
public class GameParamInfo {

	private int cpId;
	private int gameId;
	private int serverId;
	private boolean enablePayHistory;
	private boolean enableUserChange;
	private UCOrientation orientation = UCOrientation.PORTRAIT;

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setEnablePayHistory(boolean enablePayHistory) {
		this.enablePayHistory = enablePayHistory;
	}

	public void setEnableUserChange(boolean enableUserChange) {
		this.enableUserChange = enableUserChange;
	}

	public UCOrientation getOrientation() {
		return orientation;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {
		return "GameParamInfo{cpId=" + cpId + ", gameId=" + gameId + ", serverId=" + serverId
				+ ", enablePayHistory=" + enablePayHistory + ", enableUserChange="
				+ enableUserChange + ", orientation=" + orientation + "}";
	}
}
