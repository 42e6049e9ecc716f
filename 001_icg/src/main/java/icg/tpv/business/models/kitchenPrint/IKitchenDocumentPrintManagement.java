/*
 * Contract for printing a kitchen document on a given printer device, using the shop's settings,
 * and reporting the outcome as a PrintResult.
 */
package icg.tpv.business.models.kitchenPrint;

import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.shop.Shop;

public interface  IKitchenDocumentPrintManagement
{
    PrintResult printKitchenDocument(PrinterDevice printerDev, KitchenDocument kitchenDocument, Shop shop);
}
