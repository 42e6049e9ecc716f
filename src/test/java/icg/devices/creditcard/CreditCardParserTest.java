/*
 * Parses one track-1 string (%B, fields split by ^) and two track-2 strings (;, fields split by =)
 * through CreditCardParser and checks each CardInfo; the expiry digits read year first, so 2512
 * gives year 25 and month 12.
 */
package icg.devices.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CreditCardParserTest {

    @Test
    public void tracksOneAndTwoAreParsedAndABadLuhnDigitInvalidates() {
        CardInfo t1 = CreditCardParser.getCardInfo("%B4111111111111111^DOE/JOHN^2512101?");
        assertTrue(t1.isValid());
        assertEquals("4111111111111111", t1.getCardNumber());
        assertEquals("DOE/JOHN", t1.getOwner());
        assertEquals("25", t1.getExpirationYear());
        assertEquals("12", t1.getExpirationMonth());
        assertEquals(CreditCardType.VISA, t1.getCardType());

        CardInfo t2 = CreditCardParser.getCardInfo(";5500000000000004=2706101?");
        assertTrue(t2.isValid());
        assertEquals("5500000000000004", t2.getCardNumber());
        assertEquals(CreditCardType.MASTERCARD, t2.getCardType());

        // Only the last digit differs from the card above, 4 turned to 5, so just the Luhn check
        // fails while the string stays well formed.
        assertFalse(CreditCardParser.getCardInfo(";5500000000000005=2706101?").isValid());
    }
}
