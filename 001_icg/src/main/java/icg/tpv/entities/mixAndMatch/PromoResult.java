/*
 * Groups, under one promotion id, the result lines that promotion produced, as XML. The list
 * starts empty, so a result without lines can be looped over with no null check.
 */
package icg.tpv.entities.mixAndMatch;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PromoResult extends XMLSerializable {

	@Element(required = false)
	public int promoId;
	@ElementList(required = false)
	public List<PromoResultLine> promoLines = new ArrayList<>();
}
