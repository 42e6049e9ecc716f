package icg.tpv.entities.print;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PrintCopyControlRegister extends XMLSerializable {

	@Element(required = false)
	public String controlCode = "";
	@Element(required = false)
	public int documentId;
	@Element(required = false)
	public boolean isCashCountAccounted;
	@Element(required = false)
	public boolean isSynchronized;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int printCount;
	@Element(required = false)
	public int z;
	@Element(required = false)
	private Date timestamp;

	public void setTimestamp(Date value) {
		this.timestamp = value;
	}
}
