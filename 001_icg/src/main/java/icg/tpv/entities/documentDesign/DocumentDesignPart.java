package icg.tpv.entities.documentDesign;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentDesignPart {
	@Element(required = false)
	public int type;
}
