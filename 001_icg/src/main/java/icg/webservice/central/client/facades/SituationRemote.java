/*
 * Loads and saves the per-room situations of one tpvId through SituationResourceClient. The load
 * maps the XML reply onto PosSituations, and the save sends the serialized object and parses the
 * reply as a boolean. A failure while handling a reply becomes WsClientException coded
 * "DeserializeServerResponse", and a finally block closes the stream.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.situation.PosSituations;
import icg.common.utilities.StringUtils;
import icg.webservice.central.client.resources.SituationResourceClient;

import java.io.InputStream;
import java.net.URI;

import org.simpleframework.xml.core.Persister;

public class SituationRemote {

	private URI url;
	private String tpvId;

	public SituationRemote(URI url, String tpvId) {
		this.url = url;
		this.tpvId = tpvId;
	}
	
	public PosSituations getSituationsByRoom() throws WsServerException, WsClientException, WsConnectionException {
		PosSituations posSituations;
		ServiceResponseStream responseStream = SituationResourceClient.getSituationsByRoom(this.url, this.tpvId, 15);
		
		try {
			InputStream inputStream = responseStream.getServiceStream();
			posSituations = new Persister().read(PosSituations.class, inputStream);
		} catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		} finally {
			if (responseStream != null)
				responseStream.close();
		}
		
		return posSituations;
	}
	
	/**
	 * Returns true only when the body reads "true", ignoring case; any other text gives false
	 * rather than an exception. The trailing argument here is 90, against 15 in the load.
	 */
	public boolean saveSituationsByRoom(PosSituations posSituations) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		ServiceResponseStream responseStream = SituationResourceClient.saveSituationsByRoom(this.url, this.tpvId, posSituations.serialize(), 90);
		
		try {
			return Boolean.parseBoolean(icg.common.utilities.StringUtils.getString(responseStream.getServiceStream()));
		} catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		} finally {
			if (responseStream != null)
				responseStream.close();
		}
	}
}
