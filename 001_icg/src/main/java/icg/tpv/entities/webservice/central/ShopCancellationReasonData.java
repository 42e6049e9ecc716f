/*
 * XML record pairing a cancellationReasonId with a shopId, both 0 when absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopCancellationReasonData {
	@Element(required = false)
	public int cancellationReasonId;

	@Element(required = false)
	public int shopId;
}
