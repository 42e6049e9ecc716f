/*
 * Validator outcome: a validity flag and, when invalid, an error message.
 */
package icg.tpv.business.models.customer;

public class CustomerValidationResult {
	public boolean isValid;
	public String errorMessage;
}
