/*
 * Builds the printable lines of a card-payment receipt from a TransactionResponse and appends
 * them, in print order, to a list of ReceiptLine objects that the caller supplies.
 * generateReceiptLines is the entry point: it builds either a tax-free refund form or a normal
 * payment slip, and for normal slips adds a signature box or PIN note and then the promotional
 * lines. Both branches build every line through the register helpers. Each helper pads or
 * truncates text to a width, wraps it in a ReceiptLine with a single FormatCodes entry, and adds
 * it to the shared receiptLines list, so the order of calls is the order of printing. Nothing is
 * cleared between runs, so calling generateReceiptLines twice appends the receipt twice.
 */
package icg.tpv.business.models.ePayment.receiptprinting;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.gateway.entities.Currency;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.gateway.entities.servired.taxFree.ResponseProduct;
import icg.tpv.entities.image.ImageInfo;
import icg.common.utilities.StringUtils;

import java.util.List;

public class ReceiptLineGeneratorESP {

    /**
     * Label texts for the tax-free form and its notices; a constant with an _ENG suffix holds the
     * English counterpart of the Spanish text declared just above it.
     */
    private final String SPAIN = "SPAIN";
    private final String COMMERCE_CODE = "Comercio/Shop code";
    private final String TERMINAL = "Terminal/Terminal";
    private final String SHOP_NAME = "Tienda/Shop";
    private final String SHOP_ADDRESS = "Dirección";
    private final String CIF = "CIF";
    private final String INVOICE = "Factura nº";
    private final String DATE = "Fecha/Date";
    private final String HOUR = "Hora/Time";
    private final String PURCHASE_DETAILS = "DETALLE COMPRA/PURCHASE DETAILS";
    private final String DESCRIPTION = "Descripción";
    private final String VAT = "IVA";
    private final String PVP = "P.V.P";
    private final String EUR = "EUR";
    private final String BASE = "Base";
    private final String IVA = "IVA";
    private final String TOTAL = "Total";
    private final String ADMN_CHARGE = "Admn Charge";
    private final String CUSTOMER = "COMPRADOR/CUSTOMER";
    private final String BLOCK_CAPITALS = "(Complete in block capitals)";
    private final String NAME = "Nombre/Name";
    private final String PASSPORT = "Pasaporte/Passport";
    private final String ADDRESS = "Dirección/Address";
    private final String CITY = "Ciudad/City";
    private final String ZIP_CODE = "Código Postal/ZIP";
    private final String COUNTRY = "País/Country";
    private final String EMAIL = "Email";
    private final String KIND_OF_REFUND = "Tipo de devolución/Refund Choice";
    private final String CASH_SELECTOR = "[ ]Cash";
    private final String CREDIT_CARD_SELECTOR = "[ ]Credit Card";
    private final String CREDIT_CARD_NUM = "Credit Card nº";
    private final String CUSTOMER_SIGNATURE = "Firma Cliente/Customer Signature";
    private final String CUSTOMS_STAMP = "SELLO ADUANERO/CUSTOMS STAMP";
    private final String CUT_THIS_COPY_AND_KEEP = "CORTE Y CONSERVE PARA CONSULTAS";
    private final String CUT_THIS_COPY_AND_KEEP_ENG = "CUT THIS COPY AND KEEP FOR ANY QUERY";
    private final String REFUND = "Refund";
    private final String THANKS_FOR_SHOPPING_AT = "Thanks for shopping at";
    private final String SHOP_COPY = "COPIA TIENDA";
    private final String REFUND_COPY = "REFUND COPY";
    private final String REFUND_BY_MAIL = "Si solicita la devolución por correo indique el número de tarjeta para el abono del IVA.";
    private final String REFUND_BY_MAIL_ENG = "If you request the VAT return by mail, please provide the card number.";
    private final String YOU_HAVE_3_MONTHS = "Tiene 3 meses de plazo desde la fecha de compra para sellar sus cheques TaxFree en la aduana.";
    private final String YOU_HAVE_3_MONTHS_ENG = "You have 3 months from the purchase date to get your Tax Free tickets stamped at customs";
    private final String VAT_REFUND_BY_LA_CAIXA = "Declaro que deseo tramitar la devolución del IVA por intermediación de \"la Caixa\"";
    private final String VAT_REFUND_BY_LA_CAIXA_ENG = "I declare that I wish the VAT to be refunded by \"la Caixa\"";
    private final String REFUND_PHONE = "Consulte sus puntos de reembolso en el teléfono +(34)900000000 o envíe su documento sellado al Apartado de Correos nº00, 00000 CIUDAD (ESPAÑA)";
    private final String REFUND_PHONE_ENG = "Check your refund points on phone +(34)900000000 or send the stamped document to Apartado de Correos (B.O.BOX) nº00, 00000 CIUDAD (SPAIN)";

    /**
     * Width handed to every helper by the generate methods; all padding, centering and column
     * widths derive from it, except for response print lines, which carry their own width.
     */
    private int totalLineChars;

    private TransactionResponse transResponse;
    /**
     * Output list supplied by the caller; the register helpers only append to it, never remove or
     * reorder, so earlier contents stay ahead of the new receipt.
     */
    private List<ReceiptLine> receiptLines;
    /**
     * Captured signature; only its imageCompressed payload is printed, and only on normal receipts
     * that were not PIN-authenticated.
     */
    private ImageInfo signatureImage;

    public ReceiptLineGeneratorESP(int totalLineChars, TransactionResponse transResponse,
                                   List<ReceiptLine> receiptLines, ImageInfo signatureImage) {
        // if totalLineChars is 0 -> set it to 42;
        this.totalLineChars = (totalLineChars == 0 ? 42 : totalLineChars);
        // The response is kept as given; a null here is tolerated because generateReceiptLines
        // checks for it before any getter is called.
        this.transResponse = transResponse;
        this.receiptLines = receiptLines;
        this.signatureImage = signatureImage;
    }

    public void generateReceiptLines () {
        // A null response produces no lines at all, leaving receiptLines untouched.
        if (transResponse == null)
            return;

        // Tax-free responses get only the refund form: none of the signature, PIN or promotional
        // blocks below are added for them.
        if (transResponse.isTaxFree()) {
            generateTaxFreeReceiptLines(totalLineChars);
        } else {
            generateNormalReceiptLines(totalLineChars);

            // add the digitalized signature
            if (!transResponse.isPinAuthenticated()) {
                registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
                registerLeftAlignedReceiptLine("FIRMA CLIENTE", totalLineChars, FormatCodes.NORMAL);
                registerReceiptEmptyLine('.', totalLineChars, FormatCodes.NORMAL);
                // Both the image object and its compressed data must be present; otherwise the
                // blank writing space is used.
                if (signatureImage != null && signatureImage.imageCompressed != null) {
                    receiptLines.add(new ReceiptLine(this.signatureImage.imageCompressed));
                } else {
                    registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
                    registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
                    registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
                    registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
                }
                registerReceiptEmptyLine('.', totalLineChars, FormatCodes.NORMAL);
                registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
            } else {
                // show pin literal if any
                if (!transResponse.getLiteralPinAuth().isEmpty()) {
                    registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
                    String []lines = transResponse.getLiteralPinAuth().split("\\.");
                    if (lines != null && lines.length >= 2) {
                        registerCenteredReceiptLine(lines[0].trim()+",", totalLineChars, FormatCodes.NORMAL);
                        registerCenteredReceiptLine(lines[1].trim(), totalLineChars, FormatCodes.NORMAL);
                    }
                    registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
                }
            }

            // register the promotional lines of a Premia response
            if (transResponse.isPremiaResponse()) {
                registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
                // The section is chosen by the enum ordinal, so reordering ComerciaReceiptSections
                // changes which lines are fetched.
                List<ReceiptPrintLine> receiptPrintLines = transResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());
                for (ReceiptPrintLine receiptPrintLine : receiptPrintLines) {
                    registerReceiptPrintLine(receiptPrintLine);
                }
            }
        }
    }

    /**
     * Builds the tax-free refund form top to bottom: shop identity, shop-copy invoice header,
     * product table, totals block, then a customer section of fill-in lines ending in a signature
     * rule. Each getter's value is printed as returned; zip code and fiscal id are trimmed first.
     */
    private void generateTaxFreeReceiptLines(int totalLineChars) {

        // shop address lines
        registerCenteredReceiptLine(SPAIN, totalLineChars, FormatCodes.BOLD);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        registerReceiptLine(COMMERCE_CODE, transResponse.getCommerceCode(), FormatCodes.NORMAL, totalLineChars);
        registerReceiptLine(TERMINAL, transResponse.getTerminalNumber(), FormatCodes.NORMAL, totalLineChars);
        registerReceiptLine(SHOP_NAME, transResponse.getCommerceName(), FormatCodes.NORMAL, totalLineChars);
        registerReceiptLine(SHOP_ADDRESS, transResponse.getStreet(), FormatCodes.NORMAL, totalLineChars);
        // The city is right-aligned alone on its line, so it sits under the value column of the
        // two-column address line above.
        registerRightAlignedReceiptLine(transResponse.getCity(), totalLineChars, FormatCodes.NORMAL);
        registerReceiptLine(transResponse.getProvince(), transResponse.getZipCode().trim(), FormatCodes.NORMAL, totalLineChars);
        registerReceiptLine(CIF, transResponse.getCommerceFiscalId().trim(), FormatCodes.NORMAL, totalLineChars);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

        // register shop copy lines
        registerCenteredReceiptLine(SHOP_COPY, totalLineChars, FormatCodes.BOLD);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        registerReceiptLine(INVOICE, transResponse.getInvoiceNumber(), FormatCodes.BOLD, totalLineChars);
        // Date and time share one two-column line, each with its label joined by a single space.
        registerReceiptLine(DATE + ' ' + transResponse.getTransactionDate(), HOUR + ' ' + transResponse.getTransactionTime(), FormatCodes.NORMAL, totalLineChars);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        registerCenteredReceiptLine(PURCHASE_DETAILS, totalLineChars, FormatCodes.BOLD);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

        // tax free products
        int firstIndex = totalLineChars / 4;
        int lastIndex = totalLineChars % 4;
        // The third header cell is empty because that column holds the currency on product rows.
        String[] nValues = {DESCRIPTION, " " + VAT, "", PVP};
        int[] nWidths = {firstIndex - 4 + firstIndex, 4, firstIndex, firstIndex + lastIndex};
        registerNValuesLine(nValues, nWidths, FormatCodes.BOLD, totalLineChars);
        for (ResponseProduct product : transResponse.getTaxFreeProducts()) {
            String desc = product.description;
            String units = product.units;
            String tax = product.taxlit + "%";
            String unitAmount = product.unitAmount;
            // Each product row prints units and description in the first column, the tax
            // percentage in the narrow column, the currency centered and the unit amount
            // right-aligned; text longer than a column is cut to its width.
            nValues = new String[] {units + ' ' + desc, ' ' + tax, EUR, unitAmount};
            registerNValuesLine(nValues, nWidths, FormatCodes.NORMAL, totalLineChars);
        }

        // subtotal, tax, total, commission and cashback lines
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        // The first two columns merge for the totals block: with width 42 the widths become 20, 10
        // and 12, still summing to 42, so the EUR and amount columns stay aligned with the product
        // rows above.
        nWidths = new int[] {nWidths[0] + nWidths[1], nWidths[2], nWidths[3]};
        nValues = new String[] {BASE + "...", EUR, transResponse.getSubtotal()};
        registerNValuesLine(nValues, nWidths, FormatCodes.NORMAL, totalLineChars);
        nValues = new String[] {IVA + "...", EUR, transResponse.getTax()};
        registerNValuesLine(nValues, nWidths, FormatCodes.NORMAL, totalLineChars);
        nValues = new String[] {TOTAL + "...", EUR, transResponse.getTotalAmount()};
        registerNValuesLine(nValues, nWidths, FormatCodes.NORMAL, totalLineChars);
        nValues = new String[] {ADMN_CHARGE + "...", EUR, transResponse.getCommission()};
        registerNValuesLine(nValues, nWidths, FormatCodes.NORMAL, totalLineChars);
        // The refund line is the only bold row in the totals block.
        nValues = new String[] {REFUND + ':', EUR, transResponse.getCashback()};
        registerNValuesLine(nValues, nWidths, FormatCodes.BOLD, totalLineChars);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

        // customer lines
        registerCenteredReceiptLine(CUSTOMER, totalLineChars, FormatCodes.BOLD);
        registerCenteredReceiptLine(BLOCK_CAPITALS, totalLineChars, FormatCodes.NORMAL);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        // Each field label is followed by underscores to the end of the line, and some fields get
        // an extra full underscore line below as more writing space.
        registerLeftAlignedReceiptLineAndFill(NAME, '_', totalLineChars, FormatCodes.NORMAL);
        registerReceiptEmptyLine('_', totalLineChars, FormatCodes.NORMAL);
        registerLeftAlignedReceiptLineAndFill(PASSPORT, '_', totalLineChars, FormatCodes.NORMAL);
        registerReceiptEmptyLine('_', totalLineChars, FormatCodes.NORMAL);
        registerLeftAlignedReceiptLineAndFill(ADDRESS, '_', totalLineChars, FormatCodes.NORMAL);
        registerReceiptEmptyLine('_', totalLineChars, FormatCodes.NORMAL);
        registerLeftAlignedReceiptLineAndFill(CITY, '_', totalLineChars, FormatCodes.NORMAL);
        registerLeftAlignedReceiptLineAndFill(ZIP_CODE, '_', totalLineChars, FormatCodes.NORMAL);
        // When the response already names the customer country, it is printed after the label and
        // padded with spaces; otherwise the line is filled with underscores to be handwritten.
        boolean blank = !transResponse.getCustomerCountry().isEmpty();
        registerLeftAlignedReceiptLineAndFill(COUNTRY + ' ' + transResponse.getCustomerCountry(), blank ? ' ' : '_', totalLineChars, FormatCodes.NORMAL);
        registerLeftAlignedReceiptLineAndFill(EMAIL, '_', totalLineChars, FormatCodes.NORMAL);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        registerLeftAlignedReceiptLine(CUSTOMER_SIGNATURE, totalLineChars, FormatCodes.NORMAL);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        // The final underscore rule is the signature line, placed two blank lines below its label.
        registerReceiptEmptyLine('_', totalLineChars, FormatCodes.NORMAL);
    }

    /**
     * Builds a normal payment slip as a fixed sequence of optional blocks, each printed only when
     * its response field is non-empty and most followed by a blank line. Blocks that use the DCC
     * flag (the transaction and currency literals, brand, mark-up, entity and exchange lines)
     * appear only for DCC responses. Text that may span several printed lines uses "#N#" as a line
     * separator and is then split to the line width.
     */
    private void generateNormalReceiptLines(int totalLineChars) {
        boolean dcc = transResponse.isDCC();
        boolean premiaResponse = transResponse.isPremiaResponse();
        // The header prints if either part is present, so one empty part still leaves the " - "
        // separator in the line.
        if(!transResponse.getTimeStamp().isEmpty() || !transResponse.getTransactionCity().isEmpty()) {
            registerCenteredReceiptLine(transResponse.getTransactionCity() + " - " + transResponse.getTimeStamp(),
                    totalLineChars, FormatCodes.BOLD);
        }
        if(!transResponse.getCommerceName().isEmpty()) {
            registerCenteredReceiptLine(transResponse.getCommerceName().toUpperCase(),
                    totalLineChars, FormatCodes.BOLD);
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
        if(dcc && !transResponse.getLinLitTransaction().isEmpty()) {
            registerCenteredReceiptLine(transResponse.getLinLitTransaction(), totalLineChars, FormatCodes.NORMAL);
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
        // For DCC the converted amount is printed big, before the amount in the transaction
        // currency.
        if(dcc && !transResponse.getLinLitDivisa().isEmpty() && !transResponse.getDccTotalAmount().isEmpty()) {
            registerCenteredReceiptLine(transResponse.getDccTotalAmount() + ' '
                            + transResponse.getLinLitDivisa(),
                    totalLineChars, FormatCodes.BIG_SIZE);
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }

        // register the amount lines of a Premia response
        List<ReceiptPrintLine> receiptPrintLines = transResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal());
        if (premiaResponse && !receiptPrintLines.isEmpty()){
            for (ReceiptPrintLine receiptPrintLine : receiptPrintLines) {
                registerReceiptPrintLine(receiptPrintLine);
            }
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }

        if (!transResponse.getTotalAmount().isEmpty()) {
            // The numeric ISO currency code is turned into a currency name through Currency; an
            // empty code falls back to "EUR".
            String numericCurrency = transResponse.getTransactionCurrencyISO();
            String currencySymbol = numericCurrency.isEmpty() ? "EUR"
                    : Currency.getCurrencyNameFromNumberISO(numericCurrency);
            registerCenteredReceiptLine(transResponse.getTotalAmount() + ' '
                            + currencySymbol,
                    totalLineChars, !dcc && transResponse.getDccTotalAmount().isEmpty() ? FormatCodes.BIG_SIZE : FormatCodes.NORMAL);
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
        if (!transResponse.getPuntosCaixa().isEmpty()) {
            registerCenteredReceiptLine(transResponse.getPuntosCaixa(), totalLineChars, FormatCodes.NORMAL);
            registerCenteredReceiptLine("con tarjetas de \"La Caixa\"", totalLineChars, FormatCodes.NORMAL);
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
        if(dcc && !transResponse.getLinMarca().isEmpty()) {
            // Each "#N#"-separated piece is split with StringUtils.splitByLength at the line
            // width, and every returned piece is centered on its own line.
            String[] markLines = transResponse.getLinMarca().split("#N#");
            for (String markLine : markLines) {
                String[] subLines = StringUtils.splitByLength(markLine, totalLineChars);
                for (String subLine : subLines)
                    registerCenteredReceiptLine(subLine, totalLineChars, FormatCodes.NORMAL);
            }
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
        if(dcc && !transResponse.getLinMarkUp().isEmpty() && !transResponse.getLinLitComision().isEmpty()) {
            registerCenteredReceiptLine(transResponse.getLinMarkUp(), totalLineChars, FormatCodes.NORMAL);
            registerCenteredReceiptLine(transResponse.getLinLitComision(), totalLineChars, FormatCodes.NORMAL);
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
        if(dcc && !transResponse.getLinLitEntidad().isEmpty()) {
            // Same as the brand block, but the pieces are split with
            // StringUtils.splitByLengthAndWords.
            String[] entityLines = transResponse.getLinLitEntidad().split("#N#");
            for (String entityLine : entityLines) {
                String[] subLines = StringUtils.splitByLengthAndWords(entityLine, totalLineChars);
                for (String subLine : subLines)
                    registerCenteredReceiptLine(subLine, totalLineChars, FormatCodes.NORMAL);
            }
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
        if(dcc && !transResponse.getLinCambio().isEmpty()) {
            registerCenteredReceiptLine(transResponse.getLinCambio(), totalLineChars, FormatCodes.NORMAL);
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
        if(dcc && !transResponse.getLiterals().isEmpty()) {
            // Each DCC literal is split on "#N#" and split to the line width, with a blank line
            // after each literal, not only after the whole group.
            for(String literal : transResponse.getLiterals()) {
                String []lines = literal.split("#N#");
                for (String line : lines) {
                    String[] subLines = StringUtils.splitByLengthAndWords(line, totalLineChars);
                    for (String subLine : subLines)
                        registerCenteredReceiptLine(subLine, totalLineChars, FormatCodes.NORMAL);
                }
                registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
            }
        }
        // The info and exchange-info blocks print for every normal slip, DCC or not.
        if(!transResponse.getLinLitInfo().isEmpty()) {
            String []lines = transResponse.getLinLitInfo().split("#N#");
            for (String line : lines) {
                String[] subLines = StringUtils.splitByLengthAndWords(line, totalLineChars);
                for (String subLine : subLines)
                    registerCenteredReceiptLine(subLine, totalLineChars, FormatCodes.NORMAL);
            }
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
        if(!transResponse.getLinLitInfoCambio().isEmpty()) {
            String []lines = transResponse.getLinLitInfoCambio().split("#N#");
            for (String line : lines) {
                String[] subLines = StringUtils.splitByLengthAndWords(line, totalLineChars);
                for (String subLine : subLines)
                    registerCenteredReceiptLine(subLine, totalLineChars, FormatCodes.NORMAL);
            }
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }

        if (!transResponse.getCardNumber().isEmpty()) {
            registerLeftAlignedReceiptLine(transResponse.getCardNumber(),
                    totalLineChars, FormatCodes.NORMAL);
        }

        if (!transResponse.getTransactionType().isEmpty()) {
            registerLeftAlignedReceiptLine(transResponse.getTransactionType().toUpperCase(),
                    totalLineChars, FormatCodes.BOLD);
        }

        if(!transResponse.getAppLbl().isEmpty()) {
            registerLeftAlignedReceiptLine("Aplicación:" + transResponse.getAppLbl(),
                    totalLineChars, FormatCodes.NORMAL);
        }
        if(!transResponse.getAppId().isEmpty()) {
            registerLeftAlignedReceiptLine("Id apl:" + transResponse.getAppId(),
                    totalLineChars, FormatCodes.NORMAL);
        }
        // Commerce code and authorization share a two-column line when both exist; a commerce code
        // alone gets a left-aligned line, and an authorization number alone is not printed.
        if (!transResponse.getCommerceCode().isEmpty() && !transResponse.getAuthorizationNumber().isEmpty()) {
            registerReceiptLine("Comer:" + transResponse.getCommerceCode(),
                    "Aut: " + transResponse.getAuthorizationNumber(),
                    FormatCodes.NORMAL, totalLineChars);
        } else if (!transResponse.getCommerceCode().isEmpty()) {
            registerLeftAlignedReceiptLine("Comer:" + transResponse.getCommerceCode(),
                    totalLineChars, FormatCodes.NORMAL);
        }
        // Terminal and operation numbers print only together; if either is empty neither appears.
        if (!transResponse.getTerminalNumber().isEmpty() && !transResponse.getTransactionId().isEmpty()) {
            registerReceiptLine("TPV:" + transResponse.getTerminalNumber(),
                    "OP:" + transResponse.getTransactionId(),
                    FormatCodes.NORMAL, totalLineChars);
        }

        if (!transResponse.getTransCount().isEmpty()) {
            registerLeftAlignedReceiptLine("Tran:" + transResponse.getTransCount(),
                    totalLineChars, FormatCodes.NORMAL);
        }
        if (!transResponse.getResponse().isEmpty()) {
            registerLeftAlignedReceiptLine("Resp: " + transResponse.getResponse(),
                    totalLineChars, FormatCodes.NORMAL);
        }
        if (!transResponse.getResVerification().isEmpty()) {
            registerLeftAlignedReceiptLine("TVR: " + transResponse.getResVerification(),
                    totalLineChars, FormatCodes.NORMAL);
        }


        // One blank separator goes before the wallet transaction ids when at least one of them is
        // present.
        if (!transResponse.getAlipayTransactinId().isEmpty() || !transResponse.getAlipayPartnerTransactionId().isEmpty())
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

        if (!transResponse.getAlipayTransactinId().isEmpty()) {
            registerLeftAlignedReceiptLine(transResponse.getAlipayTransactinId(),
                    totalLineChars, FormatCodes.NORMAL);
        }

        if (!transResponse.getAlipayPartnerTransactionId().isEmpty()) {
            registerLeftAlignedReceiptLine(transResponse.getAlipayPartnerTransactionId(),
                    totalLineChars, FormatCodes.NORMAL);
        }

        // Non-DCC literals are split to the line width without first splitting on "#N#", and "#N"
        // is then removed from each piece; a blank line precedes the group and follows each
        // literal.
        if(!dcc && !transResponse.getLiterals().isEmpty()) {
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
            for(String literal : transResponse.getLiterals()) {
                String[] lines = StringUtils.splitByLengthAndWords(literal, totalLineChars);
                for (String line : lines)
                    registerCenteredReceiptLine(line.replaceAll("#N", ""), totalLineChars, FormatCodes.NORMAL);
                registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
            }
        }
    }

    /**
     * Builds a two-column line: left text left-aligned in the first half, right text right-aligned
     * in the second half, each truncated to its half. For width 41, left gets 20 characters and
     * right gets 21, so the odd character goes to the right.
     */
    private void registerReceiptLine(String left, String right, FormatCodes formatCode, int totalLineChars) {
        int leftLength = totalLineChars / 2;
        // The right half takes the remainder so the two halves always add up to exactly
        // totalLineChars.
        int rightLength = leftLength + totalLineChars % 2;

        // build the left side of the line (left aligned)
        StringBuilder line = new StringBuilder();
        if (left.length() > leftLength) {
            line.append(left.substring(0, leftLength));
        } else {
            line.append(left);
            for (int i = 0; i < leftLength - left.length(); i++)
                line.append(" ");
        }

        // build the right side of the line (right aligned)
        if (right.length() > rightLength)
            line.append(right.substring(0, rightLength));
        else {
            for (int i = 0; i < rightLength - right.length(); i++) {
                line.append(" ");
            }
            line.append(right);
        }

        // Every register helper ends the same way: one ReceiptLine holding the padded text, with a
        // single format code, appended to the shared list.
        ReceiptLine receiptLine = new ReceiptLine(line.toString());
        receiptLine.setReceiptLineFormat(new FormatCodes[] {formatCode});
        receiptLines.add(receiptLine);
    }

    /**
     * Centers text by splitting the spare width, with the extra space on the left: 9 characters in
     * width 42 leave 33 spare, giving 17 spaces before and 16 after. Text longer than the width is
     * kept whole with no padding, so this helper is the one that does not cut overlong text.
     */
    private void registerCenteredReceiptLine(String centeredLine, int totalLineChars, FormatCodes formatCode) {
        StringBuilder paddedLine = new StringBuilder();
        int totalChars = totalLineChars - centeredLine.length();
        if (centeredLine.length() > totalLineChars)
            totalChars = 0;
        // Left padding is half the spare width rounded up; the right padding on the next lines is
        // rounded down.
        int count = totalChars / 2 + totalChars % 2;
        for (int i = 0; i < count; i++)
            paddedLine.append(' ');
        paddedLine.append(centeredLine);
        count = totalChars / 2;
        for (int i = 0; i < count; i++)
            paddedLine.append(' ');

        ReceiptLine receiptLine = new ReceiptLine(paddedLine.toString());
        receiptLine.setReceiptLineFormat(new FormatCodes[] {formatCode});
        receiptLines.add(receiptLine);
    }

    /**
     * Pads on the left up to the width; longer text keeps its first totalLineChars characters, so
     * the end of the text is dropped, not the start.
     */
    private void registerRightAlignedReceiptLine(String rightAlignedLine, int totalLineChars, FormatCodes s_bold) {
        int paddingCharCount;
        StringBuilder paddedLine = new StringBuilder();
        if (rightAlignedLine.length() > totalLineChars) {
            rightAlignedLine = rightAlignedLine.substring(0, totalLineChars);
            paddingCharCount = 0;
        } else {
            paddingCharCount = totalLineChars - rightAlignedLine.length();
        }
        for (int i = 0; i < paddingCharCount; i++) {
            paddedLine.append(' ');
        }
        paddedLine.append(rightAlignedLine);

        ReceiptLine receiptLine = new ReceiptLine(paddedLine.toString());
        receiptLine.setReceiptLineFormat(new FormatCodes[] {s_bold});
        receiptLines.add(receiptLine);
    }

    /**
     * Mirror of the right-aligned helper: text first, then trailing spaces to the full width, with
     * longer text cut to the width.
     */
    private void registerLeftAlignedReceiptLine(String leftAlignedLine, int totalLineChars, FormatCodes formatCode) {
        int paddingCharCount;
        StringBuilder paddedLine = new StringBuilder();
        if (leftAlignedLine.length() > totalLineChars) {
            leftAlignedLine = leftAlignedLine.substring(0, totalLineChars);
            paddingCharCount = 0;
        } else {
            paddingCharCount = totalLineChars - leftAlignedLine.length();
        }
        paddedLine.append(leftAlignedLine);
        for (int i = 0; i < paddingCharCount; i++) {
            paddedLine.append(' ');
        }

        ReceiptLine receiptLine = new ReceiptLine(paddedLine.toString());
        receiptLine.setReceiptLineFormat(new FormatCodes[] {formatCode});
        receiptLines.add(receiptLine);
    }

    /**
     * Same as the left-aligned helper, but pads with a chosen fill character, so a form label can
     * be followed by an underscore writing line.
     */
    private void registerLeftAlignedReceiptLineAndFill(String leftAlignedLine, char fillChar, int totalLineChars, FormatCodes s_bold) {
        int paddingCharCount;
        StringBuilder paddedLine = new StringBuilder();
        if (leftAlignedLine.length() > totalLineChars) {
            leftAlignedLine = leftAlignedLine.substring(0, totalLineChars);
            paddingCharCount = 0;
        } else {
            paddingCharCount = totalLineChars - leftAlignedLine.length();
        }
        paddedLine.append(leftAlignedLine);
        for (int i = 0; i < paddingCharCount; i++) {
            paddedLine.append(fillChar);
        }

        ReceiptLine receiptLine = new ReceiptLine(paddedLine.toString());
        receiptLine.setReceiptLineFormat(new FormatCodes[] {s_bold});
        receiptLines.add(receiptLine);
    }

    /**
     * Lays out values in fixed-width columns: the first left-aligned, the last right-aligned and
     * any in between centered, each truncated to its width. Widths that do not sum to
     * totalLineChars make the call return without adding a line, and each value needs a matching
     * width at the same index.
     */
    private void registerNValuesLine(String[] values, int[] valuesWidth, FormatCodes format, int totalLineChars) {
        int count = 0;
        for (int width : valuesWidth)
            count += width;
        if (count != totalLineChars)
            return;

        StringBuilder paddedLine = new StringBuilder();
        // A null values array yields a line with no text, but it is still appended.
        count = values == null ? 0 : values.length;
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int width = valuesWidth[i];
            if (value.length() > width)
                paddedLine.append(value.substring(0, width));
            else if (i == 0) {
                paddedLine.append(value);
                int length = value.length();
                for (int j = length; j < width; j++)
                    paddedLine.append(' ');
            } else if (i == count - 1) {
                int length = value.length();
                for (int j = length; j < width; j++)
                    paddedLine.append(' ');
                paddedLine.append(value);
            } else {
                // Middle columns put the odd spare space on the right: "EUR" in a width of 10 gets
                // 3 spaces before and 4 after.
                int space = (width - value.length()) / 2;
                int resto = (width - value.length()) % 2;
                for (int j = 0; j < space; j++)
                    paddedLine.append(' ');
                paddedLine.append(value);
                for (int j = 0; j < space + resto; j++)
                    paddedLine.append(' ');
            }
        }

        ReceiptLine receiptLine = new ReceiptLine(paddedLine.toString());
        receiptLine.setReceiptLineFormat(new FormatCodes[] {format});
        receiptLines.add(receiptLine);
    }

    /**
     * Fills a whole line with one character: spaces give a blank spacer, while '.' and '_' give
     * dotted or underlined rules.
     */
    private void registerReceiptEmptyLine(char fillChar, int totalLineChars, FormatCodes formatCode) {
        StringBuilder paddedLine = new StringBuilder();
        for (int i = 0; i < totalLineChars; i++) {
            paddedLine.append(fillChar);
        }

        ReceiptLine receiptLine = new ReceiptLine(paddedLine.toString());
        receiptLine.setReceiptLineFormat(new FormatCodes[] {formatCode});
        receiptLines.add(receiptLine);
    }

    /**
     * Turns one print line from the response into receipt lines according to its type code, using
     * the width carried by that print line, not the generator's own width. A type code not listed
     * adds nothing.
     */
    private void registerReceiptPrintLine(ReceiptPrintLine line) {

        int totalLineChars = line.totalLineChars;


        // 102: title, 103: barcode, 100: text, 101: blank line
        if (line.type == 102) {
            List<ReceiptPrintText> lineTexts = line.lineTexts;
            // Title and barcode lines use only the first text entry; an empty list or a null first
            // entry adds nothing.
            if(!lineTexts.isEmpty() && lineTexts.get(0) != null) {
                ReceiptPrintText firstText = lineTexts.get(0);
                registerCenteredReceiptLine(firstText.getData(), totalLineChars, FormatCodes.BOLD);
            }
        } else if(line.type == 103) {
            List<ReceiptPrintText> lineTexts = line.lineTexts;
            if(!lineTexts.isEmpty() && lineTexts.get(0) != null) {
                ReceiptPrintText firstText = lineTexts.get(0);
                // A barcode is added as an image line from its compressed data, and is skipped
                // when that data is absent.
                if(firstText.getBarcodeCompressed() != null)
                    receiptLines.add(new ReceiptLine(firstText.getBarcodeCompressed()));
            }

        } else if(line.type == 100) {
            List<ReceiptPrintText> lineTexts = line.lineTexts;
            StringBuilder fullText = new StringBuilder();
            // All text pieces of a text line are joined into one string before alignment, so their
            // separate positions are not kept.
            for (ReceiptPrintText text : lineTexts) {
                fullText.append(text.getData());
            }
            // 200: left, 201: center, 202: right
            if(line.alignment == 200)
                registerLeftAlignedReceiptLine(fullText.toString(), totalLineChars, FormatCodes.NORMAL);
            else if (line.alignment == 201)
                registerCenteredReceiptLine(fullText.toString(), totalLineChars, FormatCodes.NORMAL);
            else if (line.alignment == 202)
                registerRightAlignedReceiptLine(fullText.toString(), totalLineChars, FormatCodes.NORMAL);

        }
        else if(line.type == 101) {
            // Blank lines ignore any text entries and print spaces across the print line's width.
            registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
        }
    }
}
