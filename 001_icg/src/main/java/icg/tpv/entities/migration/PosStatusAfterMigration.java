/*
 * Two optional XML flags, isPosLost and isShopLost; an absent element leaves its flag false.
 */
package icg.tpv.entities.migration;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosStatusAfterMigration extends XMLSerializable {

	@Element(required = false)
	public boolean isPosLost;
	@Element(required = false)
	public boolean isShopLost;
}
