/*
 * Empty class with no fields or methods, so it adds no behaviour.
 */
package icg.android.purchaseOrder;

public class PurchaseOrderFrame {
}
