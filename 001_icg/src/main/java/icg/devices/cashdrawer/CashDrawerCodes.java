/*
 * Names the cash drawer commands that CashDrawerParser maps to escape byte sequences.
 */
package icg.devices.cashdrawer;

@Deprecated
public enum CashDrawerCodes {
    openCashDrawer;
}
