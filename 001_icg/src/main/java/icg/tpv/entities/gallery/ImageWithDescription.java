/*
 * Pairs raw image bytes with a description; the description maps to XML, while the bytes carry no
 * annotation.
 */
package icg.tpv.entities.gallery;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ImageWithDescription extends XMLSerializable {

	@Element(required = false)
	private String description = "";
	/**
	 * Setter and getter share the caller's array, so edits to it show through this object.
	 */
	private byte[] imageBytes;

	public void setDescription(String value) {
		this.description = value;
	}

	public void setImageBytes(byte[] value) {
		this.imageBytes = value;
	}

	public String getDescription() {
		return description;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}
}
