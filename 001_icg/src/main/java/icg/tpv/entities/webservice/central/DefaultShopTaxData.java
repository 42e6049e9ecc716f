package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DefaultShopTaxData {
	@Element(required = false)
	public int shopId;

	@Element(required = false)
	public int type;

	@Element(required = false)
	public int position;

	@Element(required = false)
	public int taxId;

	@Element(required = false)
	public boolean accumulated;
}
