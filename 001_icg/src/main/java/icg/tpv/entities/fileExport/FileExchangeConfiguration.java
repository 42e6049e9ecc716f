/*
 * Holds the settings of one file exchange: account, file type, frequency, whether sales are
 * grouped by cash count, and server, port, path, user and password. Everything is an optional XML
 * element with a setter and no getter. Strings default to "" and numbers to 0 when absent.
 */
package icg.tpv.entities.fileExport;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FileExchangeConfiguration extends XMLSerializable {

	@Element(required = false)
	private int accountId;
	@Element(required = false)
	private int fileType;
	@Element(required = false)
	private int frequency;
	@Element(required = false)
	private boolean groupSalesByCashCount;
	@Element(required = false)
	private String password = "";
	@Element(required = false)
	private String path = "";
	/**
	 * An absent port element leaves 0; the setter applies no range check.
	 */
	@Element(required = false)
	private int port;
	@Element(required = false)
	private String server = "";
	@Element(required = false)
	private String user = "";

	public void setAccountId(int value) {
		this.accountId = value;
	}

	public void setFileType(int value) {
		this.fileType = value;
	}

	public void setFrequency(int value) {
		this.frequency = value;
	}

	public void setGroupSalesByCashCount(boolean value) {
		this.groupSalesByCashCount = value;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public void setPath(String value) {
		this.path = value;
	}

	public void setPort(int value) {
		this.port = value;
	}

	public void setServer(String value) {
		this.server = value;
	}

	public void setUser(String value) {
		this.user = value;
	}
}
