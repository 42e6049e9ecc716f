/*
 * Integer totalization state constants: one for totalized and three finalized variants.
 */
package icg.tpv.business.models.total;

public class TotalState {
    public static final int TOTALIZED = 20;
    public static final int FINALIZED = 40;
    public static final int FINALIZED_WITHOUT_CONNECTION = 41;
    public static final int FINALIZED_WITH_EXCEPTIONS = 42;
}
