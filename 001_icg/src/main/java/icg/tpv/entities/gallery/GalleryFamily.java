/*
 * A named product family for the gallery; the name is its one mapped value, empty until set by
 * constructor or XML.
 */
package icg.tpv.entities.gallery;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GalleryFamily extends XMLSerializable {

	@Element(required = false)
	private String name = "";

	public String getName() {
		return name;
	}

	public GalleryFamily(String name) {
		this.name = name;
	}

	public GalleryFamily() {
	}
}
