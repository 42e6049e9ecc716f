/*
 * Turns a card-payment TransactionResponse into formatted receipt lines and prints them as a
 * merchant copy or a customer copy. generateReceiptLines registers the body lines into the
 * inherited receiptLines list, using the shop currency, the tip-field flag and the printer width.
 * Each print method then writes a shop header, an optional contactless logo and those stored lines
 * into the printer buffer, adds the copy label, feeds blank lines, cuts and sends.
 * setPrinterManager must be called before printing, because the print path uses the printer field
 * directly. generateReceiptLines must run first, or the body prints empty.
 */
package icg.tpv.business.models.ePayment.receiptprinting;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;

/*
* Generacion de recibos de pago para Honduras
*
* */
public class EPaymentPrintingHND extends ReceiptGeneratorBase {

    /**
     * Printer used for two things: line generation reads its width, and both print methods write
     * to it. Each print method closes it in its finally block.
     */
    private PrinterManager printer;

    @Override
    public void setPrinterManager(PrinterManager printerManager) {
        this.printer = printerManager;
    }


    /**
     * Registers the body lines in this order: terminal ids, an optional customer-ID warning, the
     * transaction type heading, card holder and number, authorization and invoice, reference, date
     * and time, amounts, then the tip and total block. Every line is sized to the width computed
     * first.
     */
    @Override
    public void generateReceiptLines() {
        String addTipsFieldContent;

        // Ancho de la impresora
        int columnWidthByDefault = (12 + (printer != null && printer.getPrinter() != null ? printer.getTotalNumCols() - 12 : 30));

        TransactionResponse transactionResponse = getTransactionResponse();

        // With a printer attached, the width equals its column count (12 + cols - 12); without one
        // it is 12 + 30 = 42. A 32-column printer takes this narrow branch and prints T.I.D and
        // POSV on two left-aligned lines, while a 48-column printer puts both on one line.
        if (columnWidthByDefault <= 32) {
            registerLeftAlignedReceiptLine("T.I.D: " + transactionResponse.getTerminalNumber(), columnWidthByDefault, FormatCodes.NORMAL);
            registerLeftAlignedReceiptLine("POSV: " + transactionResponse.getTerminalNumber(), columnWidthByDefault, FormatCodes.NORMAL);
        } else {
            registerReceiptLine("T.I.D: " + transactionResponse.getTerminalNumber(),
                    "POSV: " + transactionResponse.getTerminalNumber(), FormatCodes.NORMAL, columnWidthByDefault);
        }

        registerReceiptEmptyLine(' ', columnWidthByDefault, FormatCodes.NORMAL);


        String messageIdentClient;
        // The warning heading is added only when the response asks for customer authentication; it
        // is upper-cased and printed in big size.
        if (transactionResponse.isCustomerAuthenticationRequired()) {
            messageIdentClient = "** Identificación del cliente requerida **";
            registerCenteredReceiptLine(messageIdentClient.toUpperCase(), columnWidthByDefault, FormatCodes.BIG_SIZE);
            registerReceiptEmptyLine(' ', columnWidthByDefault, FormatCodes.NORMAL);
        }


        // Tipo de transacción
        registerCenteredReceiptLine(getTransactionTypeLiteral(transactionResponse.getTransactionType()).toUpperCase(), columnWidthByDefault, FormatCodes.BIG_SIZE);
        registerReceiptEmptyLine(' ', columnWidthByDefault, FormatCodes.NORMAL);


        // CARD HOLDERNAME Y NUM TARJETA

        String cardHolderHndl = getTransactionResponse().getCardHolder() != null ? getTransactionResponse().getCardHolder().trim() : null;
        String cardNumberHndl = getTransactionResponse().getCardNumber().trim();
        // A null card holder skips the whole block. Otherwise the block prints when the holder or
        // the number is non-empty: on two lines when the width is 32 or fewer, or side by side in
        // bold when it is wider.
        if ((cardHolderHndl != null) && (cardNumberHndl != null) && (!cardHolderHndl.isEmpty() || !cardNumberHndl.isEmpty())) {

            if (columnWidthByDefault <= 32) {
                registerLeftAlignedReceiptLine(cardHolderHndl, columnWidthByDefault, FormatCodes.NORMAL);
                registerLeftAlignedReceiptLine(cardNumberHndl, columnWidthByDefault, FormatCodes.NORMAL);
            } else {
                registerReceiptLine(cardHolderHndl, cardNumberHndl, FormatCodes.BOLD, columnWidthByDefault);
            }

        }


        // DECLARACIÓN DE LAS VARIABLES NECESARIAS PARA CONSEGUIR LOS DATOS DE REGISTRO
        Currency shopCurrency = getShopCurrency();
        // The ISO code and initialsBefore decide the layout of every amount below. With code "USD"
        // and amount "10.00", true gives "USD 10.00" and false gives "10.00 USD".
        String currencyIsoCode = shopCurrency.getIsoCode();
        boolean initialsCurrencyBefore = shopCurrency.initialsBefore;

        String messageFactTerminal = "AUT: " + transactionResponse.getAuthorizationId();
        String messageFactHnld ="FACT: " + transactionResponse.getInvoiceNumber();
        // Authorization id and invoice number share one line at every width.
        registerReceiptLine(messageFactTerminal, messageFactHnld, FormatCodes.NORMAL, columnWidthByDefault);

        String messageRefTerminalHnld = "REFERENCIA: " ;
        String messageBodyRefTerminalHnld =  transactionResponse.getTransactionId().trim();
        registerReceiptLine(messageRefTerminalHnld, messageBodyRefTerminalHnld, FormatCodes.NORMAL, columnWidthByDefault);

        String messageDateHnld = "FECHA: ";
        String messageDateTerminal = transactionResponse.getTransactionDate();
        String messageTimeHnld = "HORA: ";
        String messageTimeTerminal = transactionResponse.getTransactionTime();
        // Narrow printers get date and time as two label/value lines. Wide ones join the label and
        // the date on one side and put the bare time, without the HORA label, on the other.
        if (columnWidthByDefault <= 32) {
            registerReceiptLine(messageDateHnld, messageDateTerminal, FormatCodes.NORMAL, columnWidthByDefault);
            registerReceiptLine(messageTimeHnld, messageTimeTerminal, FormatCodes.NORMAL, columnWidthByDefault);
        } else {
            registerReceiptLine(messageDateHnld + messageDateTerminal, messageTimeTerminal, FormatCodes.NORMAL, columnWidthByDefault);
        }


        //  Mount
        if (!transactionResponse.getSubtotal().isEmpty()) {

            // The subtotal line is skipped when the response's subtotal string is empty.
            String messageMountHnld = "MONTO";
            String messageMountTerminal = initialsCurrencyBefore ? (currencyIsoCode + " " + transactionResponse.getSubtotal()) : (transactionResponse.getSubtotal() + " " + currencyIsoCode);
            registerReceiptLine(messageMountHnld, messageMountTerminal, FormatCodes.NORMAL, columnWidthByDefault);

        }

        // Tax
        if (!transactionResponse.getTax().isEmpty() && !transactionResponse.getTransactionType().equals(TransactionType.Return.name())) {

            // Tax, like discount below, is omitted for Return transactions as well as when its
            // string is empty.
            String messageTax ="IMPUESTO";
            String messageTaxTerminal = initialsCurrencyBefore ? (currencyIsoCode + " " + transactionResponse.getTax()) : (transactionResponse.getTax() + " " + currencyIsoCode);
            registerReceiptLine(messageTax, messageTaxTerminal, FormatCodes.NORMAL, columnWidthByDefault);

        }

        //Discount
        if (!transactionResponse.getDiscount().isEmpty() && !transactionResponse.getTransactionType().equals(TransactionType.Return.name())) {

            String messageDiscount = "DESCUENTO";
            // Discount carries a minus sign next to the amount: "USD -5.00" or "-5.00 USD".
            String messageDiscountTerminal = initialsCurrencyBefore ? (currencyIsoCode + " -" + transactionResponse.getDiscount()) : ("-" + transactionResponse.getDiscount() + " " + currencyIsoCode);
            registerReceiptLine(messageDiscount, messageDiscountTerminal, FormatCodes.NORMAL, columnWidthByDefault);

        }

        registerReceiptEmptyLine(' ', columnWidthByDefault, FormatCodes.NORMAL);
        double tip;

        // The tip block depends on whether the tip field is requested; Return transactions always
        // take the else branch.
        if (isPrintAddTipField() && !transactionResponse.getTransactionType().equals(TransactionType.Return.name())) {

            String messageTipBinded = "PROPINA";


            tip = 0;
            try {
                // getTip is parsed only to test for zero. A value that is not a number leaves tip
                // at 0 and counts as no tip, while the printed tip uses the raw string.
                tip = Double.valueOf(transactionResponse.getTip());
            } catch (NumberFormatException e) {}


            // A nonzero tip means the amount is already known, so it is printed, followed by the
            // total in big size.
            if (tip != 0) {

                String messageTipBodyHnld = initialsCurrencyBefore ? (currencyIsoCode + " " + transactionResponse.getTip()) : (transactionResponse.getTip() + " " + currencyIsoCode);
                registerReceiptLine(messageTipBinded, messageTipBodyHnld, FormatCodes.NORMAL, columnWidthByDefault);
                registerReceiptEmptyLine(' ', columnWidthByDefault, FormatCodes.NORMAL);

                String msgTotalBinded = "TOTAL";
                String msgTotalTerminalHnld = initialsCurrencyBefore ? (currencyIsoCode + " " + getTotalAmountFormatted(transactionResponse)) : (getTotalAmountFormatted(transactionResponse) + " " + currencyIsoCode);
                registerReceiptLine(msgTotalBinded, msgTotalTerminalHnld, FormatCodes.BIG_SIZE, columnWidthByDefault);

            } else {

                // With no tip, the total is printed bold, followed by blank PROPINA and TOTAL
                // fields such as "USD _________" for the customer to fill in by hand. The second
                // blank field reuses the TOTAL label.
                String msgAmountTotalBinded = "TOTAL";
                String msgAmountTotalTerminalHnld = initialsCurrencyBefore ? (currencyIsoCode + " " + getTotalAmountFormatted(transactionResponse)) : (getTotalAmountFormatted(transactionResponse) + " " + currencyIsoCode);
                registerReceiptLine(msgAmountTotalBinded, msgAmountTotalTerminalHnld, FormatCodes.BOLD, columnWidthByDefault);

                registerReceiptEmptyLine(' ', columnWidthByDefault, FormatCodes.NORMAL);

                // Campo en blanco para escribir la propina a mano
                addTipsFieldContent = initialsCurrencyBefore ? (currencyIsoCode + " _________") : ("_________ " + currencyIsoCode);
                registerReceiptLine(messageTipBinded, addTipsFieldContent, FormatCodes.NORMAL, columnWidthByDefault);

                registerReceiptLine(msgAmountTotalBinded, addTipsFieldContent, FormatCodes.BIG_SIZE, columnWidthByDefault);
            }

        } else {


            // Without the tip field, a nonzero tip still gets its own line, and the total in big
            // size always closes the receipt.
            tip = 0;
            try {
                tip = Double.valueOf(transactionResponse.getTip());
            } catch (NumberFormatException e) {
            }
            if (tip != 0) {
                String msgTipBinded = "PROPINA";
                String messageTipTerminalHnld = initialsCurrencyBefore ? (currencyIsoCode + " " + transactionResponse.getTip()) : (transactionResponse.getTip() + " " + currencyIsoCode);
                registerReceiptLine(msgTipBinded, messageTipTerminalHnld, FormatCodes.NORMAL, columnWidthByDefault);

                registerReceiptEmptyLine(' ', columnWidthByDefault, FormatCodes.NORMAL);
            }

            String messageTotalBinded = "TOTAL";
            String messageTotalBodyTerminalHnld = initialsCurrencyBefore ? (currencyIsoCode + " " + getTotalAmountFormatted(transactionResponse)) : (getTotalAmountFormatted(transactionResponse) + " " + currencyIsoCode);
            registerReceiptLine(messageTotalBinded, messageTotalBodyTerminalHnld, FormatCodes.BIG_SIZE, columnWidthByDefault);
        }
    }

    /**
     * Builds the merchant copy into the printer buffer, feeds four blank lines, cuts and sends,
     * then reports PRINT_OK. A DeviceException is mapped to a PrintStatus plus a localized
     * MsgCloud message; codes not in the switch leave the result as it was constructed. The
     * printer is closed in every case, and a failed close overwrites the status with
     * CONNECTION_FAILED, even after PRINT_OK.
     */
    @Override
    public PrintResult printMerchantCopy() {

        PrintResult result = new PrintResult();
        try {
            generateMerchantCopy(getTransactionResponse(), printer);
            //Agregamos 4 lineas en blanco
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');

            printer.cutPaper();

            printer.sendBufferToPrinter(true);

            result.setPrintStatus(PrintStatus.PRINT_OK);

        } catch (DeviceException e) {
            switch (e.getErrorCode()) {
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                // COVER_OPEN falls through to NO_PAPER_DETECTED, so both report NO_PAPER with the
                // no-paper message.
                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
            }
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

    /**
     * When shop info is set, writes the shop header: name in big size, then fiscal id, address and
     * city in bold, all centered at full width. The contactless logo follows only for contactless
     * payments whose image has pixel data, then the body. A MalformedLineException ends the copy
     * early without reporting it.
     */
    private void generateMerchantCopy(TransactionResponse transactionResponse, PrinterManager printerManager) {
        try {
            Shop shopInfo = getShopInfo();
            if (shopInfo != null) {

                printer.add(shopInfo.getName(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BIG_SIZE);
                printer.add(shopInfo.getFiscalId(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
                printer.add(shopInfo.getAddress(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
                printer.add(shopInfo.getCityWithPostalCode(), printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
                printer.addEmptyLine(' ');
            }


            ImageInfo teclessLogo = getContactlessLogo();

            //Cargar la imagen del Logo de pago sin contacto
            if (transactionResponse.isContactless()) {
                if (teclessLogo != null && teclessLogo.imagePixels != null) {
                    printer.addImage(teclessLogo);
                }
            }

            generateDocumentBody(transactionResponse, printer);

            //Firma del ticket del comercio
            if (transactionResponse.getTransactionType().equals(TransactionType.Sale.name())) {
                // Only Sale copies get a signature area; Return and AdjustTips copies go straight
                // to the label.
                ImageInfo signature = getSignatureImage();
                // A missing signature and one without pixel data both leave four blank lines as
                // space to sign by hand.
                if (signature != null) {
                    if (signature.imagePixels != null) {
                        printer.addLargeImage(signature);
                    } else {
                        printer.addEmptyLine(' ');
                        printer.addEmptyLine(' ');
                        printer.addEmptyLine(' ');
                        printer.addEmptyLine(' ');
                    }
                } else {
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                    printer.addEmptyLine(' ');
                }

                // An underscore rule with the centered FIRMA caption marks the signature line
                // under the image or the blank space.
                printer.addEmptyLine('_');
                printer.add("FIRMA", printer.getTotalNumCols(), Alignment.CENTER, FormatCodes.NORMAL);

            }

            printer.addEmptyLine(' ');
            // The left-aligned copy label follows a blank line and closes the merchant copy,
            // before the caller feeds and cuts.
            printer.add("Recibo comercio", printer.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);

        } catch (MalformedLineException e) {

        }
    }

    /**
     * Same flow, error mapping and closing as printMerchantCopy, but for the customer copy.
     */
    @Override
    public PrintResult printCustomerCopy() {

        PrintResult result = new PrintResult();
        try {
            generateCustomerCopy(getTransactionResponse(), printer);
            //Agregamos 4 lineas en blanco
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');
            printer.addEmptyLine(' ');

            printer.cutPaper();

            printer.sendBufferToPrinter(true);

            result.setPrintStatus(PrintStatus.PRINT_OK);

        } catch (DeviceException e) {
            switch (e.getErrorCode()) {
                case TCP_UNEXPECTED_FIN:
                    result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
                    break;
                case CONNECTION_FAILED:
                    result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
                case PAPER_ROLL_NEAR_END:
                    result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
                    break;
                case COVER_OPEN:
                case NO_PAPER_DETECTED:
                    result.setPrintStatus(PrintStatus.NO_PAPER);
                    result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
            }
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

    /**
     * Writes the same header, logo and body as the merchant copy, with no signature area, through
     * the passed printerManager, and ends with the customer label. A MalformedLineException drops
     * the rest silently.
     */
    private void generateCustomerCopy(TransactionResponse transactionResponse, PrinterManager printerManager) {
        try {
            Shop shopInfo = getShopInfo();
            if (shopInfo != null) {

                printerManager.add(shopInfo.getName(), printerManager.getTotalNumCols(), Alignment.CENTER, FormatCodes.BIG_SIZE);
                printerManager.add(shopInfo.getFiscalId(), printerManager.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
                printerManager.add(shopInfo.getAddress(), printerManager.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
                printerManager.add(shopInfo.getCityWithPostalCode(), printerManager.getTotalNumCols(), Alignment.CENTER, FormatCodes.BOLD);
                printerManager.addEmptyLine(' ');
            }


            ImageInfo teclessLogo = getContactlessLogo();

            //Cargar la imagen del Logo de pago sin contacto
            if (transactionResponse.isContactless()) {
                if (teclessLogo != null && teclessLogo.imagePixels != null) {
                    printerManager.addImage(teclessLogo);
                }
            }

            generateDocumentBody(transactionResponse, printerManager);

            printerManager.addEmptyLine(' ');
            printerManager.add("Recibo cliente", printerManager.getTotalNumCols(), Alignment.LEFT, FormatCodes.NORMAL);

        } catch (MalformedLineException e) {

        }
    }


    /**
     * Prints each registered line left-aligned at the printer's full column count, using the
     * format it was registered with. A malformed line is skipped and the loop continues. One blank
     * line follows the body.
     */
    private void generateDocumentBody(TransactionResponse response, PrinterManager printerManager) {
        //Generar cuerpo del documento
        for (ReceiptLine line : receiptLines) {
            try {
                printerManager.add(line.getReceiptLine(), printerManager.getTotalNumCols(), Alignment.LEFT, line.getReceiptLineFormat());
            } catch (MalformedLineException e) {
            }
        }

        printerManager.addEmptyLine(' ');
    }

    /**
     * Maps the type name to a Spanish heading: Return is labeled Anulación, and any other unlisted
     * type yields an empty string, so the heading line prints blank.
     */
    private String getTransactionTypeLiteral(String transactionType) {
        String literal = "";
        if (TransactionType.Sale.name().equals(transactionType)) {
            literal = "Venta";
        } else if (TransactionType.Return.name().equals(transactionType)) {
            literal = "Anulación";
        } else if (TransactionType.AdjustTips.name().equals(transactionType)) {
            literal = "Ajuste de propinas";
        }
        return literal;
    }

    /**
     * Return totals get a leading minus, so "25.00" becomes "-25.00"; other types return the
     * amount unchanged.
     */
    private String getTotalAmountFormatted(TransactionResponse transactionResponse) {
        if (TransactionType.Return.name().equals(transactionResponse.getTransactionType())) {
            return "-" + transactionResponse.getTotalAmount();
        }
        return transactionResponse.getTotalAmount();
    }
}
