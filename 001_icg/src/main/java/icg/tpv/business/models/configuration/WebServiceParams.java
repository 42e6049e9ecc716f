/*
 * Holds the connection settings for a web service (name, host, port, SSL flag, terminal UUID,
 * server POS id) and maps them to XML with the Simple framework. The UUID is not an XML element.
 * It travels as codedTerminalId: prepare encodes it before writing, commit decodes it after
 * reading, and release clears the string after writing.
 */
package icg.tpv.business.models.configuration;

import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * strict=false ignores unknown XML elements, and required=false leaves fields at null, 0 or false
 * when their element is absent.
 */
@Root(strict=false)
public class WebServiceParams extends XMLSerializable implements ICloudAccessParams{

	@Element(required = false)
	private String webServiceName;

	@Element(required = false)
	private String ipAddress;     //Web Host name
	
	@Element(required = false)
	private int port;
	
	@Element(required = false)
	private boolean useSSL;
	
	/**
	 * Not annotated, so it reaches XML only through codedTerminalId.
	 */
	private UUID terminalId;
	
	@Element(required = false)
	private int serverPosId;
	
	
	@Override
	public String getWebserviceName() {
		return webServiceName;
	}
	
	public void setWebServiceName(String webServiceName) {
		this.webServiceName = webServiceName;
	}
		
	@Override
	public String getIPAddress(){
	 return ipAddress;
	}
	
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	@Override
	public int getPort(){
	 return port;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	@Override
	public boolean useSSL(){
	 return useSSL;
	}
	
	public void setUseSSL(boolean useSSL){
		this.useSSL = useSSL;
	}

	
	@Override
	public UUID getLocalConfigurationId(){
	 return terminalId;
	}
	
	public void setLocalConfigurationId(UUID terminalId) {
		this.terminalId = terminalId;
	}

	@Override
	public int getServerPosId(){
		return serverPosId;
	}

	public void setServerPosId(int serverPosId){
		this.serverPosId=serverPosId;
	}
	
	public WebServiceParams (){
	}
	
	/**
	 * Copies all six settings, including the UUID but not the transient coded string.
	 */
	public void assign(WebServiceParams webServiceParams) {

		this.webServiceName = webServiceParams.webServiceName;
		this.ipAddress = webServiceParams.ipAddress;
		this.port = webServiceParams.port;
		this.useSSL = webServiceParams.useSSL;
		this.terminalId = webServiceParams.terminalId;
		this.serverPosId = webServiceParams.serverPosId;
	}

	@Element(required = false)
	private String codedTerminalId; //used for serialization

	/**
	 * Runs after deserialization and turns the coded string back into terminalId, then clears the
	 * string so only the UUID holds the value.
	 */
	@Commit
	public void commit() throws ESerializationError {
		this.terminalId = XmlDataUtils.getUUID(this.codedTerminalId);

		this.codedTerminalId = null;
	}

	@Complete
	public void release() {
		this.codedTerminalId = null;
	}

	@Persist
	public void prepare() {
		this.codedTerminalId = XmlDataUtils.getCodedUUID(this.terminalId);
	}
}
