package cn.uc.gamesdk.even;

/**
 * 游戏的SDK事件接收者，detach后不再接收事件
 */
public abstract class SDKEventReceiver extends BaseReceiver {

	public void detach() {
		EventPublisher.instance().detach(this);
	}
}
