/*
 * Checks MLTFiscalIdValidator: exactly eight digits return true, while seven or nine digits, a
 * letter prefix or null each throw NIFValidationException carrying the message
 * FormatNifMLTException.
 */
package icg.erp.validate.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import icg.erp.validate.exception.NIFValidationException;

import org.junit.Test;

/** Malta's fiscal id: eight digits. */
public class MLTFiscalIdValidatorTest {

    @Test
    public void eightDigitsPassOthersGetTheFormatMessage() throws Exception {
        MLTFiscalIdValidator validator = new MLTFiscalIdValidator();
        assertTrue(validator.validate("12345678"));
        for (String nif : new String[]{"1234567", "123456789", "MT123456", null})
            assertEquals("FormatNifMLTException", assertThrows(NIFValidationException.class, () -> validator.validate(nif)).getMessage());
    }
}
