package src.icg.android.hioscreen.entities;

/** The name given to an order number (course) on the kitchen screen. */
public class ScreenOrderConfiguration {
    private int orderNumber;
    private String name = "";

    public ScreenOrderConfiguration(int orderNumber, String name) {
        this.orderNumber = orderNumber;
        this.name = name == null ? "" : name;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public String getName() {
        return name;
    }
}
