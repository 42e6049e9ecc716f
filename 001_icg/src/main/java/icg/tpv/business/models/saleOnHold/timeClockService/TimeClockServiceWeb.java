/*
 * Sends the time clock commands to the hub as posts to timeClock/<action> through ResourceClient,
 * and turns the reply text into each method's payload. That payload is the login's integer, or an
 * XML LoggedSellersList or LogoutResponse read with the Simple XML Persister. Every post carries
 * this POS's terminalId, and setConnectionParams stores the access parameters in the inherited
 * params field. getCommandResultFromException maps any failure, including a reply that cannot be
 * parsed.
 */
package icg.tpv.business.models.saleOnHold.timeClockService;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.simpleframework.xml.core.Persister;

/** The time clock of the hub (net server or cloud): POST to timeClock/<action>. */
public class TimeClockServiceWeb extends ServiceWeb implements ITimeClockService {

	/**
	 * Passed as the timeout of every ResourceClient.loadResource call made by call.
	 */
	private static final int TIMEOUT = 15;

	public void setConnectionParams(ICloudAccessParams accessParams) {
		this.params = accessParams;
	}

	@Override
	public CommandResult getLoggedSellers() {
		try {
			LoggedSellersList list = new Persister().read(LoggedSellersList.class, call("getLoggedSellers"));
			return new CommandResult(ExecutionResult.OK, list);
		} catch (Exception e) {
			return getCommandResultFromException(e);
		}
	}

	@Override
	public CommandResult login(int sellerId) {
		try {
			String reply = call("login", "sellerId", String.valueOf(sellerId));
			// The reply is the bare state number; trim drops surrounding whitespace or a line
			// break. A reply that is not a number throws NumberFormatException, which becomes the
			// failure result.
			return new CommandResult(ExecutionResult.OK, Integer.valueOf(reply.trim()));
		} catch (Exception e) {
			return getCommandResultFromException(e);
		}
	}

	@Override
	public CommandResult logout(int sellerId, int shopId, int posId) {
		try {
			String reply = call("logout", "shopId", String.valueOf(shopId), "sellerId", String.valueOf(sellerId), "posId", String.valueOf(posId));
			return new CommandResult(ExecutionResult.OK, new Persister().read(LogoutResponse.class, reply));
		} catch (Exception e) {
			return getCommandResultFromException(e);
		}
	}

	private String call(String action, String... fields) throws Exception {
		PostParams postParams = new PostParams();
		postParams.addParam("terminalId", getPosGuid());
		// fields must come as name, value pairs: call("login", "sellerId", "7") adds sellerId=7
		// after terminalId.
		for (int i = 0; i < fields.length; i += 2)
			postParams.addParam(fields[i], fields[i + 1]);
		ServiceResponseStream response = ResourceClient.loadResource(getUri(), buildSegments("timeClock", action), postParams, TIMEOUT);
		// With no response the reply is empty, and login's Integer.valueOf then throws on it.
		if (response == null)
			return "";
		// try-with-resources closes the service stream after the whole body has been read and
		// decoded as UTF-8.
		try (InputStream in = response.getServiceStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}
}
