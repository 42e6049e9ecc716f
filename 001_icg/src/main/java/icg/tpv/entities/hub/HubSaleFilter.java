/*
 * Carries sale-query criteria as XML: four boolean switches next to a minimum version, a POS id
 * and a shop id. Every element is optional, so a missing one reads as false or 0.
 */
package icg.tpv.entities.hub;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HubSaleFilter extends XMLSerializable {

	@Element(required = false)
	public boolean isFilteredByMinVersion;
	@Element(required = false)
	public boolean isFilteredByNotSynchronized;
	@Element(required = false)
	public boolean isFilteredByShop;
	@Element(required = false)
	public boolean isFilteredBySynchPosId;
	@Element(required = false)
	public long minVersion;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int shopId;
}
