/*
 * XML wrapper for gallery images. Because inline=true, each image is written as a
 * productGalleryImage element directly inside the root, with no wrapping list element.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductGalleryList extends XMLSerializable {

	@ElementList(inline = true, required = false, entry = "productGalleryImage")
	public List<ProductGalleryImage> list = new ArrayList<>();
}
