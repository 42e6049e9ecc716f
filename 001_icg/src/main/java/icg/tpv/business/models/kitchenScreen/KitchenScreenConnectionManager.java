/*
 * Holds one shared KitchenScreenManager in a public static field that any code can set.
 */
package icg.tpv.business.models.kitchenScreen;

public class KitchenScreenConnectionManager {

    public static KitchenScreenManager kitchenScreenManager;
}
