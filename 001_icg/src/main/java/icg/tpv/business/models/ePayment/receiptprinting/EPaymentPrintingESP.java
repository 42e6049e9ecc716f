package icg.tpv.business.models.ePayment.receiptprinting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import icg.android.imageutil.ImageUtil;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;

/*
 * Recibos de pago con tarjeta para España: las lineas las genera ReceiptLineGeneratorESP.
 */
public class EPaymentPrintingESP extends ReceiptGeneratorBase {

    private PrinterManager printer;

    @Override
    public void setPrinterManager(PrinterManager printerManager) {
        this.printer = printerManager;
    }

    /** The lines at the printer's width (42 columns without a printer), replacing any made before. */
    @Override
    public void generateReceiptLines() {
        receiptLines.clear();
        int columns = printer != null && printer.getPrinter() != null ? printer.getTotalNumCols() : 0;
        new ReceiptLineGeneratorESP(columns, getTransactionResponse(), receiptLines, getSignatureImage()).generateReceiptLines();
    }

    @Override
    public PrintResult printMerchantCopy() {
        return print("COPIA COMERCIO");
    }

    @Override
    public PrintResult printCustomerCopy() {
        return print("COPIA CLIENTE");
    }

    /** Shop header, brand logo, the receipt lines and the copy's name; device errors become the result's status. */
    private PrintResult print(String copyName) {
        PrintResult result = new PrintResult();
        try {
            Shop shopInfo = getShopInfo();
            if (shopInfo != null) {
                printer.add(shopInfo.getName(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
                printer.add(shopInfo.getAddress(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.NORMAL);
                printer.addEmptyLine(' ');
            }
            ImageInfo contactlessLogo = getContactlessLogo();
            if (getTransactionResponse() != null && getTransactionResponse().isContactless() && contactlessLogo != null && contactlessLogo.imagePixels != null)
                printer.addImage(contactlessLogo);
            for (ReceiptLine line : receiptLines) {
                if (line.isImageReceiptLine()) {
                    // An image line holds the compressed picture (signature, barcode): printed in black and white.
                    Bitmap image = BitmapFactory.decodeByteArray(line.getImageReceiptLine(), 0, line.getImageReceiptLine().length);
                    if (image != null)
                        printer.addLargeImage(new ImageInfo(ImageUtil.getBWImagePixels(image, 200), image.getWidth(), image.getHeight()));
                    continue;
                }
                printer.add(line.getReceiptLine(), printer.getTotalNumCols(), Alignment.LEFT, line.getReceiptLineFormat());
            }
            printer.addEmptyLine(' ');
            printer.add(copyName, printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.cutPaper();
            printer.sendBufferToPrinter(true);
            result.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (MalformedLineException e) {
            result.setPrintStatus(PrintStatus.ERROR);
            result.setErrorMessage(MsgCloud.getMessage("PrintError"));
        } catch (DeviceException e) {
            result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
        } finally {
            try {
                printer.close();
            } catch (DeviceException ex) {
                result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                result.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
            }
        }
        return result;
    }
}
