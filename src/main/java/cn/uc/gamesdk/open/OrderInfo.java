package cn.uc.gamesdk.open;

/**
 * 支付SDK创建的订单
 */
public class OrderInfo {

	private final String orderId;
	private final String orderAmount;

	public OrderInfo(String orderId, String orderAmount) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "OrderInfo{orderId=" + orderId + ", orderAmount=" + orderAmount + "}";
	}
}
