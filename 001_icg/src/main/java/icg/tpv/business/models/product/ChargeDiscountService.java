package icg.tpv.business.models.product;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.ChargeDiscountRemote;

/**
 * Sends the value a charge or discount takes for some products to the central server. Runs on the
 * caller's thread; a failure is printed and dropped, so the local write that follows still happens.
 */
public class ChargeDiscountService {

	private ICloudAccessParams params;

	public void setConnectionParams(ICloudAccessParams params) {
		this.params = params;
	}

	public void setChargeDiscountValue(IntegerList productIds, int chargeDiscountId, double value) {
		try {
			new ChargeDiscountRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
					params.getLocalConfigurationId().toString()).setChargeDiscountValue(productIds, chargeDiscountId, value);
		} catch (Exception ex) {
			System.out.println("HIOPOS > Exception :" + ex.getMessage());
		}
	}
}
