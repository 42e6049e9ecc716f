/*
 * Validates Maltese fiscal identifiers, which the base validator accepts only as exactly eight
 * digits.
 */
package icg.erp.validate.validators;

import icg.erp.validate.exception.NIFValidationException;

public class MLTFiscalIdValidator extends BaseEUValidator
{
	private static final String COUNTRY_ISO_CODE = "MLT";
	private static final String PATTERN = "^\\d{8}$";
	private static final String INVALID_FORMAT_MSG = "FormatNifMLTException";
	
	public MLTFiscalIdValidator() 
	{
		super(COUNTRY_ISO_CODE, PATTERN, INVALID_FORMAT_MSG);
	}

	@Override
	boolean checkNifIntegrity(String nif) throws NIFValidationException
	{
		// Adds no check-digit test, so any value in the right format is accepted.
		return true;
	}
	
}
