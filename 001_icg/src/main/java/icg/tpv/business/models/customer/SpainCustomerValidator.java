/*
 * Spanish checks: validate requires only a name, and validateFiscalId separately rejects an empty
 * fiscal id with an invoice message.
 */
package icg.tpv.business.models.customer;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

public class SpainCustomerValidator {

	public static CustomerValidationResult validate(Customer customer) {
		CustomerValidationResult result = new CustomerValidationResult();
		
		result.isValid = true;
		
		if (customer.getName().isEmpty()) {
			result.isValid = false;
			result.errorMessage = MsgCloud.getMessage("CustomerMustHaveName");
		}
		
		return result;
	}
	
	
	/**
	 * Works on the id string alone and checks only that it is not empty, not its format.
	 */
	public static CustomerValidationResult validateFiscalId(String fiscalId) {
		CustomerValidationResult result = new CustomerValidationResult();
		
		result.isValid = true;
		
		if (fiscalId.isEmpty()) {
			result.isValid = false;
			result.errorMessage = MsgCloud.getMessage("FiscalIdEmptyForInvoice");
		}
		
		return result;
		
	}	
}
