package cn.uc.gamesdk.even;

/**
 * 事件接收者，创建时即开始接收EventPublisher发布的事件
 */
public abstract class BaseReceiver {

	protected BaseReceiver() {
		EventPublisher.instance().attach(this);
	}
}
