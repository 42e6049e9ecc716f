package icg.erp.validate.validators;

import icg.erp.validate.exception.NIFValidationException;

/**
 * A European country's fiscal id validator: the id must match the country's pattern (else the
 * country's format message), then pass the country's integrity check.
 */
public abstract class BaseEUValidator {

    private final String countryIsoCode;
    private final String pattern;
    private final String invalidFormatMessage;

    protected BaseEUValidator(String countryIsoCode, String pattern, String invalidFormatMessage) {
        this.countryIsoCode = countryIsoCode;
        this.pattern = pattern;
        this.invalidFormatMessage = invalidFormatMessage;
    }

    public boolean validate(String nif) throws NIFValidationException {
        if (nif == null || !nif.trim().matches(pattern))
            throw new NIFValidationException(invalidFormatMessage);
        return checkNifIntegrity(nif.trim());
    }

    abstract boolean checkNifIntegrity(String nif) throws NIFValidationException;
}
