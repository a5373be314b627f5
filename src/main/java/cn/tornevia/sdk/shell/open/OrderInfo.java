/*
 * Read-only order record: an id, an amount as a float, a numeric payment-way code and its display
 * name, exposed through getters alone.
 */
package cn.tornevia.sdk.shell.open;

/**
 * 订单信息
 */
public class OrderInfo {
    private String orderId;
    private float orderAmount;
    private int payWay;
    private String payWayName;

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }
}
