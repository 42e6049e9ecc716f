/*
 * Declares no fields or methods, so an instance carries no data.
 */
package icg.tpv.entities.cashdro;

public class CashDroAlertWarnings {
}
