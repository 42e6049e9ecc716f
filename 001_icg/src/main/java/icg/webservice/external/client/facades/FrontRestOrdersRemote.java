/*
 * Sends an order's payment call to the portal and parses the XML answer. doFakePayment turns the
 * constructor's shop, user and timeout, plus the call's amount, currency, guid and order map, into
 * form fields. It resolves the root through getPortalRoot on every call and reads the body into a
 * PortalRestOrderResponse with Simple XML's Persister.
 */
package icg.webservice.external.client.facades;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.portalrest.PortalRestOrderResponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

/**
 * Facade for the ordering portal's front: POST of the order's form fields to
 * ROOT/frontRest/doFakePayment, answered with a PortalRestOrderResponse. ROOT comes from the setting
 * icg.portalrest (system property, else environment variable ICG_PORTALREST; an http address).
 */
public class FrontRestOrdersRemote {

	private final int timeoutSeconds;
	private final int shopId;
	private final int finalUserId;

	public FrontRestOrdersRemote(int timeoutSeconds, int shopId, int finalUserId) {
		this.timeoutSeconds = timeoutSeconds;
		this.shopId = shopId;
		this.finalUserId = finalUserId;
	}

	public static URI getPortalRoot() throws WsServerException {
		// The environment variable is only the default, so a property set to an empty value hides
		// it and then fails the check below.
		String root = System.getProperty("icg.portalrest", System.getenv("ICG_PORTALREST"));
		if (root == null || root.trim().isEmpty())
			throw new WsServerException("IncorrectURI", null, "icg.portalrest");
		// The value is trimmed and given one trailing slash: base/api with spaces around it
		// becomes base/api/, while base/api/ is kept as it is.
		return URI.create(root.trim().endsWith("/") ? root.trim() : root.trim() + "/");
	}

	public PortalRestOrderResponse doFakePayment(double amount, String currencyISO, String guid, Map<String, Object> orderMap)
			throws WsClientException, WsServerException, WsConnectionException {
		List<KeyValuePair<String>> params = new ArrayList<>();
		params.add(new KeyValuePair<>("shopId", String.valueOf(shopId)));
		params.add(new KeyValuePair<>("userId", String.valueOf(finalUserId)));
		// String.valueOf gives Java's double text, so 10 is sent as 10.0, and amounts of ten
		// million or more are sent in E notation, such as 1.0E7.
		params.add(new KeyValuePair<>("amount", String.valueOf(amount)));
		params.add(new KeyValuePair<>("currency", currencyISO));
		params.add(new KeyValuePair<>("guid", guid));
		// Order map fields follow the fixed ones, and a null value is sent as the text null.
		for (Map.Entry<String, Object> entry : orderMap.entrySet())
			params.add(new KeyValuePair<>(entry.getKey(), String.valueOf(entry.getValue())));

		ServiceResponseStream stream = ResourceClient.loadResource(getPortalRoot(), Arrays.asList("frontRest", "doFakePayment"), params, timeoutSeconds);
		if (stream == null)
			throw new WsServerException("ServerError", null, "NULL");
		try {
			return new Persister().read(PortalRestOrderResponse.class, stream.getServiceStream());
		} catch (Exception e) {
			throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
		} finally {
			stream.close();
		}
	}
}
