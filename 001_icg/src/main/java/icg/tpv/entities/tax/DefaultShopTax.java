/*
 * A shop's default tax, exchanged as XML, with a name, initial, percentage, position, tax and type
 * ids and an accumulated flag; other state comes from BaseEntity.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DefaultShopTax extends BaseEntity {

	@Element(required = false)
	public boolean accumulated;
	@Element(required = false)
	public String initial = "";
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public double percentage;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int taxId;
	@Element(required = false)
	public int taxTypeId;
	@Element(required = false)
	public int type;
}
