package icg.tpv.entities.cashCount;

import java.util.ArrayList;

/**
 * The cash controls of a Z report, one per currency and cash machine.
 */
public class ZCashControlList extends ArrayList<ZCashControl> {
}
