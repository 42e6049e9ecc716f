/*
 * Holds a record's id and its image bytes for XML exchange, where the bytes travel as the
 * codedImage text. prepare fills that text before writing, release drops it after, and commit
 * turns a read text back into bytes.
 */
package icg.tpv.entities;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * The image of a record (seller, family …) with the record's id. The image travels as codedImage.
 */
@Root(strict = false)
public class ImageEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int id;
	public byte[] image;
	@Element(required = false)
	private String codedImage;

	@Commit
	public void commit() throws ESerializationError {
		// Runs once reading ends; the text is then dropped so only the bytes stay held.
		image = XmlDataUtils.getImage(codedImage);
		codedImage = null;
	}

	@Persist
	public void prepare() {
		codedImage = XmlDataUtils.getCodedImage(image);
	}

	@Complete
	public void release() {
		codedImage = null;
	}
}
