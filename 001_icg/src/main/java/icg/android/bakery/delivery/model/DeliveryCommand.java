/*
 * Integer codes for delivery screen commands. They run one by one from 70 to 84, so every constant
 * here has its own value.
 */
package icg.android.bakery.delivery.model;

public class DeliveryCommand {

    /**
     * Commands are told apart by value, so a new constant needs a number not already used in this
     * list.
     */
    public final static int DELIVERY_DATE = 70;
    public final static int DELIVERY_NEXT_DATE = 71;
    public final static int DELIVERY_PREVIOUS_DATE = 72;
    public final static int DELIVERY_TEAM = 73;
    public final static int DELIVERY_TEAM_CLEAR = 74;
    public final static int DELIVERY_LIST_PRINT = 75;
    public final static int DELIVERY_PRINT = 76;
    public final static int DELIVERY_ROUTE = 77;
    public final static int DELIVERY_ROUTE_CLEAR = 78;
    public final static int DELIVERY_CITY = 79;
    public final static int DELIVERY_CITY_CLEAR = 80;
    public final static int DELIVERY_CUSTOMER = 81;
    public final static int DELIVERY_SERVE = 82;
    public final static int DELIVERY_NOTES_PRINT = 83;
    public final static int BATCH_SELECTION = 84;
}
