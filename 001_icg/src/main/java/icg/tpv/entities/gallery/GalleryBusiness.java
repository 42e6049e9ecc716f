/*
 * A named business for the gallery; only the name is mapped, and the no-argument constructor used
 * for reading leaves it empty.
 */
package icg.tpv.entities.gallery;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GalleryBusiness extends XMLSerializable {

	@Element(required = false)
	private String name = "";

	public String getName() {
		return name;
	}

	public GalleryBusiness(String name) {
		this.name = name;
	}

	public GalleryBusiness() {
	}
}
