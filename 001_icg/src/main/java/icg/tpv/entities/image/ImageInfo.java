/*
 * Holds an image's width and height for XML, plus raw pixels and compressed bytes that carry no
 * annotation.
 */
package icg.tpv.entities.image;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ImageInfo extends XMLSerializable {

	public byte[] imageCompressed;
	@Element(required = false)
	public int imageHeight;
	public int[] imagePixels;
	@Element(required = false)
	public int imageWidth;

	/**
	 * Keeps a reference to the caller's pixel array rather than a copy.
	 */
	public ImageInfo(int[] imagePixels, int imageWidth, int imageHeight) {
		this.imagePixels = imagePixels;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	/**
	 * Lets the XML reader build an empty instance before filling its fields.
	 */
	public ImageInfo() {
	}
}
