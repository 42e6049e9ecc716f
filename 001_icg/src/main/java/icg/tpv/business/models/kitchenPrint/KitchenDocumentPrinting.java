/*
 * Prints kitchen tickets and pre-rendered document images on network printers, and reports printer
 * failures through a PrintResult. Both public entry points open a printer from the device settings
 * and the shop's country code. They may queue the drawer/melody-box code, buffer the content, cut,
 * send, and close any printer they opened in finally. Text tickets are laid out by
 * printDocument2Kitchen: a header with alias, situation, time and seller, then the lines grouped
 * by kitchen order, with nested modifiers indented. Layout errors become IllegalStateException so
 * that the entry point can report them.
 */
package icg.tpv.business.models.kitchenPrint;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.Impossible2ConnectException;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.TCPIPPrinterGenerator;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.shop.Shop;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KitchenDocumentPrinting
{
    /**
     * Returns PRINT_OK with an empty message only when the whole ticket was buffered and sent.
     * Connection, paper and cover problems map to their own statuses. The printer is built outside
     * the inner try, so the inner handlers cover only layout and sending, while finally covers
     * everything.
     */
    public static PrintResult printKitchenDocument(PrinterDevice printerDev, KitchenDocument kitchenDocument, Shop shop)
    {
        PrintResult printResult = new PrintResult();
        PrinterManager printer = null;

        try
        {
            printer = TCPIPPrinterGenerator.generatePrinter(printerDev, Locale.getISOCodeFromString(shop.getCountryIsoCode()));
            // A missing or uninitialized printer is reported as a connection failure, and no
            // layout is attempted.
            if(printer==null || !printer.isInitialized){
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
            }else{
                try{
                    // Layout finishes completely before sendBufferToPrinter runs, and PRINT_OK is
                    // set only after the send returns.
                    printDocument2Kitchen(printer, kitchenDocument, printerDev.getSituation(), printerDev.isMelodyBox(), printerDev.getMelodyBoxSeqInBytes());
                    printer.sendBufferToPrinter(true, false);
                    printResult.setPrintStatus(PrintStatus.PRINT_OK);
                    printResult.setErrorMessage("");
                }catch (IllegalStateException ise){
                    // A line that cannot be laid out stops the ticket; nothing is sent.
                    printResult.setPrintStatus(PrintStatus.ERROR);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrintError"));
                }catch (Impossible2ConnectException i2ce){
                    //Controle de errores de impresion
                    switch (i2ce.getErrorCode())
                    {
                        case CONNECTION_FAILED:
                            //NO se ha podido conectar con la impresora (en curto, posible fallo de conexion de red)
                            printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                            printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                            break;
                        case NO_PAPER_DETECTED: case COVER_OPEN:
                            //Papel agotado o tapa abierta
                            printResult.setPrintStatus(PrintStatus.NO_PAPER);
                            printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                            break;
                    }
                }
            }
        }finally{
            // Closing runs on every path where a printer was created, including the uninitialized
            // one. A close failure overwrites whatever status was set before, PRINT_OK included.
            if(printer!=null){
                try {
                    printer.close();
                } catch (Impossible2ConnectException i2ce) {
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
                }
            }
        }
        return printResult;
    }

    /**
     * Prints one pre-rendered image instead of laid-out text, with the same printer setup and
     * close handling as printKitchenDocument. Here the whole body, sending included, sits in one
     * try whose only handler is for Impossible2ConnectException.
     */
    public static PrintResult printDocumentGraphicMode(ImageInfo documentImage, PrinterDevice printerDev, Shop shop){
        PrintResult printResult = new PrintResult();
        PrinterManager printer = null;

        try{
            printer = TCPIPPrinterGenerator.generatePrinter(printerDev, Locale.getISOCodeFromString(shop.getCountryIsoCode()));
            if(printer==null || !printer.isInitialized){
                printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
            }else{
                // The drawer command is queued ahead of the image, using the device's own sequence
                // when one is configured.
                boolean playMelodyBox = printerDev.isMelodyBox();
                if(playMelodyBox){//Se pide comprobar la secuencia de apertura
                    byte[] seq = printerDev.getMelodyBoxSeqInBytes();
                    if(seq!=null && seq.length!=0){//Hay secuencia de apertura de cajon
                        printer.getPrinter().setCode(FormatCodes.OPEN_DRAWER, seq);
                    }
                    printer.addOpenDrawer();//Se imprime la secuencia
                }
                // The cut is queued after the image, so it comes at the end of the printed output.
                printer.addLargeImage(documentImage);
                printer.cutPaper();
                printer.sendBufferToPrinter(true, false);
            }
        }catch (Impossible2ConnectException i2ce){
            //Controle de errores de impresion
            switch (i2ce.getErrorCode())
            {
                case CONNECTION_FAILED:
                    //NO se ha podido conectar con la impresora (en curto, posible fallo de conexion de red)
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
                    break;
                case NO_PAPER_DETECTED: case COVER_OPEN:
                    //Papel agotado o tapa abierta
                    printResult.setPrintStatus(PrintStatus.NO_PAPER);
                    printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
                    break;
            }
        }finally{
            if(printer!=null){
                try {
                    printer.close();
                } catch (Impossible2ConnectException i2ce) {
                    printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                    printResult.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
                }
            }
        }
        return printResult;
    }

    /**
     * Only fills the printer buffer; the caller sends it. On paper the order is: optional
     * drawer/melody code, header, grouped lines, one blank line, then the cut. Any
     * MalformedLineException from the helpers arrives here as IllegalStateException.
     */
    private static void printDocument2Kitchen(PrinterManager printer, KitchenDocument kitchenDocument, int situationId, boolean playMelodyBox, byte [] seq){
        if(playMelodyBox){//Se pide comprobar la secuencia de apertura
            // A null or empty sequence keeps the printer's current OPEN_DRAWER code.
            if(seq!=null && seq.length!=0){//Hay secuencia de apertura de cajon
                printer.getPrinter().setCode(FormatCodes.OPEN_DRAWER, seq);
            }
            printer.addOpenDrawer();//Se imprime la secuencia
        }
        printHeader(printer, kitchenDocument, situationId);
        printLines(printer, kitchenDocument);
        printer.addEmptyLine(' ');
        printer.cutPaper();
    }

    /**
     * Lays out the alias in big type and then a row of '='. Below that comes one bold row split
     * into three columns: situation on the left, current time in the middle, seller on the right.
     */
    private static void printHeader(PrinterManager printer, KitchenDocument kitchenDocument, int situationId){
        // The row width is split into thirds, and the leftover columns go to the situation column
        // so the three widths add up to the full row. Example: 40 columns gives charArea 13 and
        // flow 1, so the widths are 14 + 13 + 13 = 40; 48 columns gives 16 each.
        int charArea = printer.getTotalNumCols() / 3;
        int flow = printer.getTotalNumCols() % 3;//Cuando el tamaño de caracteres no es divisible entre 3

        try
        {
            //Crear el alias
            printer.add(kitchenDocument.getAlias(), Alignment.CENTER, new FormatCodes[]{FormatCodes.BIG_SIZE});
            printer.fillLine();

            //Datos de situacion
            printer.addEmptyLine('=');
            printer.add(MsgCloud.getMessage("Situation").toUpperCase() + "  " + situationId, charArea + flow, Alignment.LEFT, new FormatCodes[]{FormatCodes.BOLD});

            //Crear la hora y vendedor
            DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            Date currentDate = new Date();
            printer.add(dateFormat.format(currentDate), charArea, Alignment.CENTER, new FormatCodes[]{FormatCodes.BOLD});
            printer.add(kitchenDocument.getSellerName(), charArea, Alignment.RIGHT, new FormatCodes[]{FormatCodes.BOLD});
            printer.addEmptyLine(' ');

        }catch(MalformedLineException mle) { throw new IllegalStateException(mle); }
    }

    /**
     * Prints each kitchen line as units right-aligned in a 6-column field, followed by the
     * upper-cased name, then its modifiers indented by 4. A bold big-size ORDER heading with a '-'
     * row is printed whenever the kitchen order differs from the previous line's. Lines must
     * therefore arrive grouped by order, or the heading repeats.
     */
    private static void printLines(PrinterManager printer, KitchenDocument kitchenDocument){
        try
        {
            // The value -1 forces a heading before the first line, as long as no line carries
            // order -1.
            int lastOrder = -1;
            // Prints at most two decimals, with no trailing zeros and no grouping: 3.0 prints as 3
            // and 2.5 as 2.5.
            DecimalFormat format = new DecimalFormat("#####.##");
            for(KitchenLine docLine : kitchenDocument.getLines())
            {
                //Crear el epigrafe del grupo de impresion
                if(lastOrder != docLine.getKitchenOrder()){
                    printer.addEmptyLine(' ');

                    printer.add(MsgCloud.getMessage("Order").toUpperCase() + " " + docLine.getKitchenOrder(), printer.getTotalNumCols(),Alignment.LEFT, new FormatCodes[]{FormatCodes.BOLD, FormatCodes.BIG_SIZE});
                    printer.fillLine();
                    printer.addEmptyLine('-');

                    lastOrder = docLine.getKitchenOrder();
                }

                String units = format.format(docLine.getUnits());
                printer.add(units, 6, Alignment.RIGHT, new FormatCodes[]{FormatCodes.NORMAL});
                printer.add("  " + docLine.getName().toUpperCase(), Alignment.LEFT, new FormatCodes[]{FormatCodes.NORMAL});
                printer.fillLine();

                printModifiers(printer, docLine.getModifiers(), 4);
            }
        }catch(MalformedLineException mle) { throw new IllegalStateException(mle); }
    }

    /**
     * Recursively prints a modifier list. Each modifier gets a blank indent field of offset
     * columns, its units, then its product name and portion name, and its own modifiers follow at
     * offset + 4. Example: a line's modifiers start at 4 columns, theirs at 8, and the next level
     * at 12. Depth is bounded only by the data.
     */
    private static void printModifiers(PrinterManager printer, DocumentLines lines, int offset){
        try
        {
            String units;
            DocumentLine modifier;
            DecimalFormat format = new DecimalFormat("#####.##");
            for(int i = 0 ; i < lines.size(); i++)
            {
                modifier = lines.get(i);

                units = "";
                printer.add("", offset, Alignment.LEFT, new FormatCodes[]{FormatCodes.NORMAL});

                // A quantity of exactly 1 leaves the units field blank, so only other quantities,
                // such as 2 or 0.5, are shown.
                if(modifier.getUnits() != 1) units = format.format(modifier.getUnits());
                printer.add(units, 6, Alignment.RIGHT, new FormatCodes[]{FormatCodes.NORMAL});
                printer.add("  " + modifier.getProductName() + " " + ModifierPortionType.getPortionName(modifier.getPortionId()), Alignment.LEFT, new FormatCodes[]{FormatCodes.NORMAL});
                printer.fillLine();

                //Imprimir los modificadores anidados
                printModifiers(printer, modifier.getModifiers(), offset + 4);
            }
        }catch(MalformedLineException mle) { throw new IllegalStateException(mle); }
    }
}
