/*
 * A named list type of ChargeDiscount entries that behaves exactly as an ArrayList.
 */
package icg.tpv.entities.document;

import java.util.ArrayList;

public class ChargeDiscountList extends ArrayList<ChargeDiscount> {

}
