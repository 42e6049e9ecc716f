package icg.android.sale.model.serviceTypeModel;

import icg.tpv.business.models.configuration.IConfiguration;

/** The POS type's rules on service types. */
public class ServiceTypeModel {

	/** The POS type asks for the service type when a sale is totalized and offers some to pick. */
	public static boolean mustSelectServiceTypeBeforeTotal(IConfiguration configuration) {
		return configuration.getPosTypeConfiguration().selectServiceTypeOnTotalize && !configuration.getPosTypeConfiguration().availableServiceTypes.isEmpty();
	}
}
