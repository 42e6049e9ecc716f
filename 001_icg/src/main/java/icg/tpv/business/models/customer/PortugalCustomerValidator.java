/*
 * Checks a customer for Portugal. A name is required, and a non-empty fiscal id must pass the NIF
 * check when countryCode is Portugal's. After that, contact type 1 passes, while type 2 also needs
 * a fiscal id, address, city, postal code and a non-zero countryCode.
 */
package icg.tpv.business.models.customer;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.common.utilities.StringUtils;

public class PortugalCustomerValidator {

	public static CustomerValidationResult validate(Customer customer) {
		CustomerValidationResult result = new CustomerValidationResult();
		
		result.isValid = true;
		
		boolean fiscalIdIsEmpty = customer.getFiscalId().isEmpty();
		// An empty fiscal id is not rejected here, but for contact type 2 it fails the final test.
		boolean fiscalIdIsOk = (!fiscalIdIsEmpty && customer.countryCode != Country.Portugal.getCountryId()) || (!fiscalIdIsEmpty && StringUtils.isCorrectPortugalNIF(customer.getFiscalId()));

		if (customer.getName().isEmpty()) {
			result.isValid = false;
			result.errorMessage = MsgCloud.getMessage("CustomerMustHaveName");
		}

		else if (!fiscalIdIsEmpty && !fiscalIdIsOk) {
			result.isValid = false;
			result.errorMessage = MsgCloud.getMessage("FiscalIdNotValid");
		}
		else {
			boolean clienteTieneDatosMinimos = !customer.getName().isEmpty() && !customer.getAddress().isEmpty()
					&& !customer.getCity().isEmpty() && !customer.getPostalCode().isEmpty() && customer.countryCode != 0;

			boolean esClienteConvalido1VAT = (!fiscalIdIsEmpty && clienteTieneDatosMinimos && customer.contactTypeId == 2) || customer.contactTypeId == 1;

			if (!esClienteConvalido1VAT) {
				result.isValid = false;
				result.errorMessage = MsgCloud.getMessage("CustomerMustHaveNIFOrNameOrAddressFields");
			}
		}
		
		return result;
	}
 
}
