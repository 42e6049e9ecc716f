package icg.tpv.services.cloud.central;

import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.central.events.OnLoyaltyCardServiceListener;

public class LoyaltyCardService extends CentralService {

	private OnLoyaltyCardServiceListener listener = null;

	public LoyaltyCardService(ICloudAccessParams params) {
		super(params);
	}

	public void setOnLoyaltyCardServiceListener(OnLoyaltyCardServiceListener listener) {
		this.listener = listener;
	}
}
