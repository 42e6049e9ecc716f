package icg.tpv.entities.product;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/** One image of a product's gallery on the central server: the folder address and the file name. */
@Root(strict = false)
public class ProductGalleryImage extends XMLSerializable {

	@Element(required = false)
	public String path;
	@Element(required = false)
	public String fileName;

	/** The address the image is downloaded from. */
	public String getFullPath() {
		if (path == null || path.isEmpty())
			return fileName;
		if (fileName == null || fileName.isEmpty())
			return path;
		return path.endsWith("/") ? path + fileName : path + "/" + fileName;
	}
}
