/*
 * Holds three consecutive integer constants, starting at 1000, for static use.
 */
package icg.android.external.module.config;

public class ExternalModuleType {
    public static final int PAYMENT_GATEWAY = 1000;
    public static final int FISCAL_PRINTER = 1001;
    public static final int LOYALTY = 1002;
}
