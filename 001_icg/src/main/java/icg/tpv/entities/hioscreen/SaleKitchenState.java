/*
 * A class that declares no fields or methods of its own.
 */
package icg.tpv.entities.hioscreen;

public class SaleKitchenState {
}
