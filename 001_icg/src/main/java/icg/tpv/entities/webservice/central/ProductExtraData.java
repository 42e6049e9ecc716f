/*
 * XML record of a product extra whose binary value travels as the encoded string codedValue:
 * commit decodes it after reading, prepare encodes it before writing and release clears it
 * afterwards.
 */
package icg.tpv.entities.webservice.central;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class ProductExtraData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public int type;

	/**
	 * Not serialized itself; it reaches the XML only through codedValue.
	 */
	public byte[] value;
	@Element(required = false)
	private String codedValue;

	@Commit
	public void commit() throws ESerializationError {
		value = XmlDataUtils.getImage(codedValue);
		codedValue = null;
	}

	@Persist
	public void prepare() {
		codedValue = XmlDataUtils.getCodedImage(value);
	}

	@Complete
	public void release() {
		codedValue = null;
	}
}
