/*
 * Checks a customer for France in a fixed order and reports only the first failure. The order is
 * name, postal code, address, then a country by code or id; contact type 2 also needs a fiscal id,
 * TVA and NAF code.
 */
package icg.tpv.business.models.customer;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

public class FranceCustomerValidator {

	public static CustomerValidationResult validate(Customer customer) {
		CustomerValidationResult result = new CustomerValidationResult();

		result.isValid = true;

		if (customer.getName().isEmpty()) {
			result.isValid = false;
			result.errorMessage = MsgCloud.getMessage("CustomerMustHaveName");
		}
		else if (customer.getPostalCode().isEmpty()) {
			result.isValid = false;
			result.errorMessage = MsgCloud.getMessage("NameAndPostalCodeMandatory");
		}
		else if (customer.getAddress() != null && !customer.getAddress().isEmpty()) {
			// A country counts as set when countryCode is positive or countryId is non-empty.
			if (customer.countryCode <= 0 && (customer.countryId == null || customer.countryId.isEmpty())) {
				result.isValid = false;
				result.errorMessage = MsgCloud.getMessage("CountryNotValid");
			}else if (customer.contactTypeId == 2) {
				if (customer.getFiscalId().isEmpty()) {
					result.isValid = false;
					result.errorMessage = MsgCloud.getMessage("RequiredField") + " : SIRET";
				}else if (customer.getTVA().isEmpty()) {
					result.isValid = false;
					result.errorMessage = MsgCloud.getMessage("RequiredField") + " : TVA";
				}else if (customer.getNafCode().isEmpty()) {
					result.isValid = false;
					result.errorMessage = MsgCloud.getMessage("RequiredField") + " : NAFCode";
				}
			}
		}else {
			result.isValid = false;
			result.errorMessage = MsgCloud.getMessage("AdressNotValid");
		}

		return result;
	}
}
