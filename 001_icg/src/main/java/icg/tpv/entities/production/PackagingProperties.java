package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A package's values that a label prints: its weight and the scale bar code that carries it. */
@Root(strict = false)
public class PackagingProperties {
	@Element(required = false)
	public String weight;
	@Element(required = false)
	public String scaleBarcode;
}
