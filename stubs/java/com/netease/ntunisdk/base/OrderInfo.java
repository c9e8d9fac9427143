// Stand-in for the host framework com.netease.ntunisdk.base, which no registry serves: the game's order
// that a channel checks, with the status and error reason the channel reports back.
package com.netease.ntunisdk.base;

public class OrderInfo {

    private final String orderId;
    private final float productPrice;
    private final int count;
    private String signature = "";
    private String orderEtc = "";
    private String qrCodeParams = "";
    private boolean webPayment;
    private int orderStatus;
    private String orderErrReason = "";

    public OrderInfo(String orderId, float productPrice, int count) {
        this.orderId = orderId;
        this.productPrice = productPrice;
        this.count = count;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public int getCount() {
        return count;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOrderEtc() {
        return orderEtc;
    }

    public void setOrderEtc(String orderEtc) {
        this.orderEtc = orderEtc;
    }

    public String getQrCodeParams() {
        return qrCodeParams;
    }

    public boolean isWebPayment() {
        return webPayment;
    }

    /** Marks the order as a web payment whose role fields come from the given JSON. */
    public void setWebPayment(String qrCodeParams) {
        this.webPayment = true;
        this.qrCodeParams = qrCodeParams;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", productPrice=" + productPrice + ", count=" + count
                + ", orderStatus=" + orderStatus + "}";
    }
}
