/*
 * Pairs an external comment id with a product id; both are optional XML ints that default to 0.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CommentMappingData {
	@Element(required = false)
	public int externalCommentId;

	@Element(required = false)
	public int productId;
}
