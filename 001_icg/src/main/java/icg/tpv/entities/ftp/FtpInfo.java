/*
 * Carries FTP connection settings as an XML entity; text fields default to empty strings and the
 * port to zero.
 */
package icg.tpv.entities.ftp;

import icg.tpv.entities.serializable.XMLSerializable;
import java.net.InetAddress;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FtpInfo extends XMLSerializable {

	@Element(required = false)
	public String password = "";
	@Element(required = false)
	public String path = "";
	@Element(required = false)
	public String serverEncoding = "";
	@Element(required = false)
	public int serverPort;
	/**
	 * The server address carries no annotation, so the XML mapping leaves it out.
	 */
	public InetAddress serverURL;
	@Element(required = false)
	public String user = "";
}
