/*
 * Outcome of decoding one scale frame; the defaults describe an invalid, stable, untared reading
 * of zero with no unit.
 */
package icg.tpv.business.models.scaleConfiguration;

import java.math.BigDecimal;

public class ScaleResult {
    public boolean isValidSequence = false;
    public boolean isExceptionalSequence = false;
    public BigDecimal weight = BigDecimal.ZERO;
    public String measure = "";
    public boolean isEstableWeight = true;
    public boolean isZero = false;
    public boolean isTared = false;
}
