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

	public ImageInfo(Object a0, int a1, int a2) {
		//TODO ctor
	}

	public ImageInfo() {
	}
}
