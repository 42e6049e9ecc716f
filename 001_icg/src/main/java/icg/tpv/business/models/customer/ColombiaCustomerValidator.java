package icg.tpv.business.models.customer;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

/**
 * Colombian customers: a name and a fiscal id (NIT or identity document) are required; the fiscal
 * id is kept as its digits (and a verification letter or digit), without dots, spaces or hyphens.
 */
public class ColombiaCustomerValidator {

	public static CustomerValidationResult validate(Customer customer) {
		CustomerValidationResult result = new CustomerValidationResult();
		result.isValid = false;
		formatCustomer(customer);
		if (customer.getName() == null || customer.getName().isEmpty())
			result.errorMessage = MsgCloud.getMessage("CustomerMustHaveName");
		else if (customer.getFiscalId() == null || customer.getFiscalId().isEmpty())
			result.errorMessage = MsgCloud.getMessage("FiscalIdEmptyForInvoice");
		else if (!customer.getFiscalId().matches("[0-9A-Za-z]+"))
			result.errorMessage = MsgCloud.getMessage("FiscalIdNotValid");
		else
			result.isValid = true;
		return result;
	}

	/** Trims the name and strips the separators written inside the fiscal id. */
	public static void formatCustomer(Customer customer) {
		if (customer == null)
			return;
		if (customer.getName() != null)
			customer.setName(customer.getName().trim());
		if (customer.getFiscalId() != null)
			customer.setFiscalId(customer.getFiscalId().replaceAll("[.\\s-]", ""));
	}
}
