/*
 * Default check: the customer is valid unless the name is empty, which gives the localized
 * name-required message.
 */
package icg.tpv.business.models.customer;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

public class GenericCustomerValidator {

	public static CustomerValidationResult validate(Customer customer) {
		CustomerValidationResult result = new CustomerValidationResult();
		
		result.isValid = true;
		
		if (customer.getName().isEmpty()) {
			result.isValid = false;
			result.errorMessage = MsgCloud.getMessage("CustomerMustHaveName");
		}
		
		return result;
	}
}
