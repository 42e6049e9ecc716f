/*
 * Holds a room id, lists of integer ids and a map from integer keys to SaleOrderNumber. All
 * collections are created empty, so callers can add without null checks.
 */
package icg.tpv.business.models.configuration;

import icg.tpv.entities.salesOnHold.SaleOrderNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomStateCache {
    public int roomId;
    public List<Integer> occupiedIds;
    public List<Integer> subTotalIds;
    public HashMap<Integer, SaleOrderNumber> orders;

    public RoomStateCache() {
        occupiedIds = new ArrayList<Integer>();
        subTotalIds = new ArrayList<Integer>();
        orders = new HashMap<Integer, SaleOrderNumber>();
    }
}
