/*
 * A plain ArrayList of CashCountByPaymentMean entries, marked as a Simple XML root that ignores
 * unknown elements.
 */
package icg.tpv.entities.cashCount;

import java.util.ArrayList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DeclarationList extends ArrayList<CashCountByPaymentMean> {
}
