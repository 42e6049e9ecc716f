/*
 * Reads and writes shrinkage reasons for one URI and tpvId. Each method makes one
 * ShrinkageReasonsResourceClient call and converts the reply: load methods map XML with Persister,
 * the save parses an int id, and the delete parses a boolean. A failure while reading a reply is
 * rethrown as WsClientException coded "DeserializeServerResponse" with only the original message,
 * and a finally block closes the stream.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;
import icg.tpv.entities.shrinkageReason.ShrinkageReasonFilter;
import icg.tpv.entities.shrinkageReason.ShrinkageReasonList;
import icg.common.utilities.StringUtils;
import icg.webservice.central.client.resources.ShrinkageReasonsResourceClient;

import java.io.InputStream;
import java.net.URI;

import org.simpleframework.xml.core.Persister;

public class ShrinkageReasonsRemote {

	private URI url;
	private String tpvId;

	public ShrinkageReasonsRemote(URI url, String tpvId) {
		this.url = url;
		this.tpvId = tpvId;
	}
	
	/**
	 * Sends only the id, and the reply must map onto one ShrinkageReason or the call fails with
	 * WsClientException.
	 */
	public ShrinkageReason loadShrinkageReason(int shrinkageReasonId) throws WsServerException, WsConnectionException, WsClientException {
		ShrinkageReason shrinkageReason;

		ServiceResponseStream responseStream = ShrinkageReasonsResourceClient.loadShrinkageReason(this.url, this.tpvId, shrinkageReasonId, 15);
		
		try {
			InputStream inputStream = responseStream.getServiceStream();
			shrinkageReason = new Persister().read(ShrinkageReason.class, inputStream);
		} catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		} finally {
			if (responseStream != null)
				responseStream.close();
		}
		return shrinkageReason;
	}
	
	/**
	 * index and size are forwarded unchanged beside the serialized filter. Nothing here checks
	 * their range, so a negative or zero size reaches the server as given.
	 */
	public ShrinkageReasonList loadShrinkageReasons(int index, int size, ShrinkageReasonFilter shrinkageReasonFilter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		ShrinkageReasonList shrinkageReasonList;
		
		ServiceResponseStream responseStream = ShrinkageReasonsResourceClient.loadShrinkageReasons(this.url, this.tpvId, index, size, shrinkageReasonFilter.serialize(), 30);
		
		try {
			InputStream inputStream = responseStream.getServiceStream();
			shrinkageReasonList = new Persister().read(ShrinkageReasonList.class, inputStream);
		} catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		} finally {
			if (responseStream != null)
				responseStream.close();
		}
		
		return shrinkageReasonList;
	}
	
	/**
	 * A body of "7" yields 7. Non-numeric text makes parseInt throw, and that becomes
	 * WsClientException.
	 */
	public int setShrinkageReason(ShrinkageReason shrinkageReason) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		ServiceResponseStream responseStream = ShrinkageReasonsResourceClient.setShrinkageReason(this.url, this.tpvId, shrinkageReason.serialize(), 15);
		
		try {
			return Integer.parseInt(icg.common.utilities.StringUtils.getString(responseStream.getServiceStream()));
		} catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		} finally {
			if (responseStream != null)
				responseStream.close();
		}
	}
	
	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case. Any other text, such
	 * as "1" or "yes", returns false instead of throwing.
	 */
	public boolean deleteShrinkageReason(int shrinkageReasonId) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		ServiceResponseStream responseStream = ShrinkageReasonsResourceClient.deleteShrinkageReason(this.url, this.tpvId, shrinkageReasonId, 15);
		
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
