/*
 * Pairs a color int with an order id; unlike the other order models here, neither field carries an
 * Expose or SerializedName annotation.
 */
package route.genie.navigator.Model.Order;

public class ColorOrder {

    protected int color;

    protected int order_id;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }
}
