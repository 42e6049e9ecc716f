/*
 * Carries the ids of newly created receipt designs as a list of Identifier objects. The list
 * starts empty, so a response without that element reads back as an empty list.
 */
package icg.tpv.entities.documentDesign;

import icg.tpv.entities.Identifier;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopReceiptDesignResponse {
	@ElementList(required = false)
	private List<Identifier> newReceiptDesignIds = new ArrayList<>();
	public List<Identifier> getNewReceiptDesignIds() { return newReceiptDesignIds; }
}
