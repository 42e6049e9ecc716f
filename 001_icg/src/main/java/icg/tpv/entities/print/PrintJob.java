/*
 * A print job sent to a printer identified by id and IP, with a job time, an int state and an
 * error message. printJobId and rawData have no annotation, so Simple XML leaves them out of the
 * XML.
 */
package icg.tpv.entities.print;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PrintJob extends XMLSerializable {

	@Element(required = false)
	public String errorMessage = "";
	@Element(required = false)
	public Date jobTime;
	public UUID printJobId;
	@Element(required = false)
	public int printerId;
	@Element(required = false)
	public String printerIp = "";
	public byte[] rawData;
	@Element(required = false)
	public int state;
}
