/*
 * Sends promotion requests to a web service as form posts and turns each reply into a
 * CommandResult. Every call posts the terminal id with the serialized document or values, and any
 * exception is converted by getCommandResultFromException instead of being thrown. applyPromotions
 * is the only call that reads the reply body and reports to the optional timeout controller. The
 * other three calls use a fixed 30-second timeout and return OK with no payload once the reply
 * arrives.
 */
package icg.tpv.business.models.mixAndMatchERP;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.PostParams;
import icg.tpv.business.models.saleOnHold.hubService.ServiceWeb;
import icg.tpv.business.models.timeout.TimeoutController;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.promotion.DocPromoApplication;
import icg.tpv.entities.promotion.DocPromoRequest;
import icg.tpv.entities.promotion.DocPromoResponse;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class MixAndMatchERPService extends ServiceWeb {

	/**
	 * Stores the access settings in the inherited params field so the base class can use them for
	 * later calls.
	 */
	public void setConnectionParams(ICloudAccessParams params) {
		this.params = params;
	}
	
	/**
	 * The controller is changed in place: its id and name are overwritten here, so one controller
	 * should not be shared with another service.
	 */
	public void setTimeoutController(TimeoutController timeoutController) {
		this.timeoutController = timeoutController;
		
		//parameters used to register timeout options
		this.timeoutController.parameterId = 900000;
		this.timeoutController.parameterName = "applyPromotions";
	}

	/**
	 * On success the payload is the DocPromoResponse read from the reply XML; on any failure the
	 * result comes from the exception instead.
	 */
	public CommandResult applyPromotions(DocPromoRequest docPromoRequest) {
		
		try {
			// With no controller the call waits up to 15 seconds.
			int timeout = timeoutController != null? this.timeoutController.getTimeoutSeconds(): 15; //default timeout = 15 seconds
			
			List<String> relativeUri = buildSegments("promotions", "applyPromotions");
			
			PostParams params = new PostParams();
			params.addParam("terminalId", getPosGuid());
			params.addParam("xmlData", docPromoRequest.serialize());
			
			// Timing starts only after the request is built, so a failure while serializing
			// reaches the catch without start having been called.
			if (timeoutController != null)
				this.timeoutController.start();
			
			//this call should wait until operation has finished
			ServiceResponseStream returnedStream = ResourceClient.loadResource(getUri(), relativeUri, params, timeout);
			
			try {
				InputStream serviceStream = returnedStream.getServiceStream();
				
				Persister serializer = new Persister();
	
				// If the reply is not valid DocPromoResponse XML this throws; the finally block
				// then runs stop before the catch reports the error.
				DocPromoResponse docPromoResponse = serializer.read(DocPromoResponse.class, serviceStream);
				
				return new CommandResult(ExecutionResult.OK, docPromoResponse);
			}
			finally {			
				// Runs on both success and a failed read, so the stream is closed and the timer
				// stopped in either case.
				returnedStream.close();
				
				if (timeoutController != null) {
					this.timeoutController.stop();
				}
			}
		}
		catch (Exception ex) {
			// A failure inside loadResource reaches here without stop having been called.
			if (timeoutController != null) {
				this.timeoutController.error(ex.getMessage());
			}
			
			return getCommandResultFromException(ex);
		}
	}
	
	/**
	 * The reply body is never read; reaching the OK result only means the call returned without an
	 * exception.
	 */
	public CommandResult completeApplication(DocPromoApplication docPromoApplication) {
		try {
			List<String> relativeUri = buildSegments("promotions", "completeApplication");
			
			PostParams params = new PostParams();
			params.addParam("terminalId", getPosGuid());
			params.addParam("xmlData", docPromoApplication.serialize());
			
			//in this call the server should wait until the operation has finished
			ServiceResponseStream response = ResourceClient.loadResource(getUri(), relativeUri, params, 30); //30-second timeout
			// The null check means a missing reply still counts as OK.
			if (response != null)
				response.close();
			
			return new CommandResult(ExecutionResult.OK, null);
		}
		catch (Exception ex) {
			return getCommandResultFromException(ex);
		}
	}
	
	public CommandResult cancelApplication(DocPromoApplication docPromoApplication) {
		try {
			List<String> relativeUri = buildSegments("promotions", "cancelApplication");
			
			PostParams params = new PostParams();
			params.addParam("terminalId", getPosGuid());
			params.addParam("xmlData", docPromoApplication.serialize());
			
			//in this call the server should wait until the operation has finished
			ServiceResponseStream response = ResourceClient.loadResource(getUri(), relativeUri, params, 30); //30-second timeout
			if (response != null)
				response.close();
			
			return new CommandResult(ExecutionResult.OK, null);
		}
		catch (Exception ex) {
			return getCommandResultFromException(ex);
		}
	}
	
	/**
	 * Posts the coupon and sale guid as plain values instead of a serialized document; otherwise
	 * it behaves like completeApplication.
	 */
	public CommandResult updateMixMatchCoupon(String coupon, String saleGuid) {
		try {
			List<String> relativeUri = buildSegments("sales", "updateMixMatchCoupon");
			
			PostParams params = new PostParams();
			params.addParam("terminalId", getPosGuid());
			params.addParam("coupon", coupon);
			params.addParam("saleGuid", saleGuid);
			
			//in this call the server should wait until the operation has finished
			ServiceResponseStream response = ResourceClient.loadResource(getUri(), relativeUri, params, 30); //30-second timeout
			if (response != null)
				response.close();
			
			return new CommandResult(ExecutionResult.OK, null);
		}
		catch (Exception ex) {
			return getCommandResultFromException(ex);
		}
	}
}
