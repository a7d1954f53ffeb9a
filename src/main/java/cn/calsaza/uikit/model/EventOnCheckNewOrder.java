/*
 * An immutable event carrying a sound URL and an order; HomeActivity uses both and records the
 * order's url as the last one announced.
 */
package cn.calsaza.uikit.model;

/** A new order to announce. */
public class EventOnCheckNewOrder {
    private final String music;
    private final OrderInfo orderInfo;

    public EventOnCheckNewOrder(String music, OrderInfo orderInfo) {
        this.music = music;
        this.orderInfo = orderInfo;
    }

    public String getMusic() {
        return music;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
