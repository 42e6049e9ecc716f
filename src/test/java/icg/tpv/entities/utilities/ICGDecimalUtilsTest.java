package icg.tpv.entities.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** An amount's text read as a number: only the digits of its integer and fractional parts count. */
public class ICGDecimalUtilsTest {

    @Test
    public void groupingSeparatorsAreSkippedWithOrWithoutAFraction() {
        assertEquals(1234.5, ICGDecimalUtils.parseDouble("1,234.50", "."), 0);
        assertEquals(1234, ICGDecimalUtils.parseDouble("1,234", "."), 0);
        assertEquals(1234, ICGDecimalUtils.parseDouble("1.234", ","), 0);
    }
}
