/*
 * Turns a kitchen order into the raw byte stream sent to a kitchen printer.
 * buildRawKitchenDocument looks up the printer for the document's situation and uses a graphic
 * path when that printer has graphicMode set, otherwise a text path. The text path feeds a
 * RawDocumentBuilder, sized by the printer's columns and dots and given a model-specific sequence
 * builder, with an optional melody or drawer sequence, blank lines, a header, order groups with
 * nested modifiers, and a paper cut. The graphic path renders the whole order to a bitmap and
 * sends it as one black-and-white image before the cut.
 */
package icg.android.documentList.raw.generator;

import android.graphics.Bitmap;

import icg.android.imageutil.ImageUtil;
import icg.android.kitchen.print.generator.KitchenPrintGenerator;
import icg.android.kitchen.print.generator.KitchenPrintGeneratorHelper;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;
import icg.devices.printersabstractionlayer.raw.doc.builder.PrinterSequencesBuilderFactory;
import icg.devices.printersabstractionlayer.raw.doc.generator.RawDocumentBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.modifier.ModifierPortionType;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class RawKitchenPrinterDocumentGenerator {

    /**
     * The graphic path is chosen only for a non-null printer with graphicMode, which lets
     * generateRawGraphicDocument use the printer without a null check.
     */
    public byte[] buildRawKitchenDocument(KitchenDocument kitchenDocument, IConfiguration configuration){
        //Looking for the graphicMode property
        int situation=kitchenDocument.situation;
        PrinterDevice printerDevice=configuration.getKitchenPrinter(situation);

        if ((printerDevice!=null) && (printerDevice.graphicMode)){
            return generateRawGraphicDocument(kitchenDocument, configuration);
        }else{
            return generateRawTextDocument(kitchenDocument, configuration);
        }
    }



    /**
     * Works with or without a configured printer; a null printer falls back to 42 columns, 512
     * horizontal dots, a null model for the sequence factory and no melody.
     */
    private byte[] generateRawTextDocument(KitchenDocument kitchenDocument, IConfiguration configuration){

        Locale locale=Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
        PrinterDevice printerDev=configuration.getKitchenPrinter(kitchenDocument.situation);

        //Preparing the situationName
        String situationName;
        // The || short-circuits, so getDeviceName is never called on a null printer. A missing or
        // blank name becomes the "Situation" message followed by the situation number, such as
        // "Situation 3".
        if((printerDev==null)||(printerDev.getDeviceName().isEmpty())){
            situationName=MsgCloud.getMessage("Situation")+" "+kitchenDocument.situation;
        }else{
            situationName=printerDev.getDeviceName();
        }

        String printerModel=printerDev==null?null:printerDev.getModel();
        int numCols=printerDev==null?42:printerDev.numCols;
        int hDots=printerDev==null?512:printerDev.horizontalDots;

        //Creating the structures to store the Raw sequences
        IPrinterSequencesBuilder seqsBuilder=PrinterSequencesBuilderFactory.createBuilder(printerModel);
        RawDocumentBuilder rawDocumentBuilder=new RawDocumentBuilder(numCols, hDots, locale, seqsBuilder);

        //Printing the music
        boolean playMelodyBox=(printerDev==null)?false:printerDev.melodyBox;

        // playMelodyBox is false whenever the printer is null, so printerDev is non-null inside
        // this block. An enabled melody box with no stored sequence sends the open-drawer command
        // instead, and either command is built before any text.
        if (playMelodyBox) {
            byte[] melodyBoxSeq = printerDev.getMelodyBoxSeqInBytes();
            if (melodyBoxSeq == null || melodyBoxSeq.length == 0) {
                rawDocumentBuilder.buildOpenDrawer();
            } else rawDocumentBuilder.buildManualSequence(melodyBoxSeq);
        }

        //Adding blank lines before the printing
        rawDocumentBuilder.buildCharFilledLine(' ');
        rawDocumentBuilder.buildCharFilledLine(' ');
        rawDocumentBuilder.buildCharFilledLine(' ');

        //Building the header
        buildHeader(kitchenDocument, situationName, rawDocumentBuilder);

        //Building the lines
        buildLines(kitchenDocument, rawDocumentBuilder);

        //Adding a blank line before the cutting
        rawDocumentBuilder.buildCharFilledLine(' ');

        //Cutting the paper
        rawDocumentBuilder.buildCutPaper();

        //Returning the generated raw Document
        return rawDocumentBuilder.getGeneratedDocument();
    }

    /**
     * Builds the header: each alias line centered in big double-width text, a take-away line, an
     * '=' rule, one bold row of situation name, current time and seller, then a blank line.
     */
    private static void buildHeader(KitchenDocument kitchenDocument, String situationName, RawDocumentBuilder documentGenerator){
        //Preparing three columns each 1/3 of the total length
        int charArea=documentGenerator.getDocumentColumns()/3;
        int overflowChars = documentGenerator.getDocumentColumns() % 3;

        // The alias is split on literal newline characters, giving one printed row per piece. An
        // alias without a newline prints as one row, and an empty alias yields one empty row.
        String[] splitedAlias = kitchenDocument.getAlias().split(Pattern.quote("\n"));

        //Printing the alias
        if (splitedAlias!=null) {
            for (String aliasToPrint : splitedAlias)
                documentGenerator.buildSimpleLine(aliasToPrint, Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
        }

        //Service type 2 is take away
        if (kitchenDocument.serviceType == 2)
            documentGenerator.buildSimpleLine(MsgCloud.getMessage("TakeAway"), Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);

        //Printing a separator
        documentGenerator.buildCharFilledLine('=');

        //Preparing the current time

        DateFormat dateFormat=new SimpleDateFormat("HH:mm:ss");
        // The printed time is the moment the document is built, formatted as 24-hour HH:mm:ss in
        // the default time zone.
        Date currentDate = new Date();

        //Printing the header
        documentGenerator.buildThreeValuesLine(
                situationName,
                dateFormat.format(currentDate),
                kitchenDocument.getSellerName(),
                charArea+overflowChars,    //The first column has a little bit more space (a charArea+overflowChars)
                charArea,                  //The second column has just a charArea
                charArea,                  //The last column has the last charArea
                Alignment.LEFT,
                Alignment.CENTER,
                Alignment.RIGHT,
                new Format.FormatCodes[]{Format.FormatCodes.BOLD},
                new Format.FormatCodes[]{Format.FormatCodes.BOLD},
                new Format.FormatCodes[]{Format.FormatCodes.BOLD}
        );

        documentGenerator.buildCharFilledLine(' ');

    }

    /**
     * Walks the kitchen lines in the given order. Each time kitchenOrder differs from the previous
     * line's, it opens a group: a blank line, an "ORDER n" title and a '-' rule. Only neighbours
     * are compared, so lines of the same order that are not adjacent get a second title.
     */
    private static void buildLines(KitchenDocument kitchenDocument, RawDocumentBuilder documentGenerator){
        //Defining the variable for the previous order
        int lastOrder=-1;

        // The pattern prints up to two decimals and drops trailing zeros: 3.0 prints as 3 and 1.5
        // as 1.5.
        DecimalFormat format = new DecimalFormat("#####.##");

        for (KitchenLine docLine : kitchenDocument.getLines()) {
            // lastOrder starts at -1, so the first line always opens a group unless its
            // kitchenOrder is itself -1.
            if (lastOrder!=docLine.kitchenOrder){
                //Adding a blank line before the next order
                documentGenerator.buildCharFilledLine(' ');

                //Printing the new order as the title of a group
                documentGenerator.buildSimpleLine(
                        MsgCloud.getMessage("Order").toUpperCase() + " " + String.valueOf(docLine.kitchenOrder),
                        Alignment.LEFT,
                        Format.FormatCodes.BIG_SIZE,
                        Format.FormatCodes.DOUBLE_WIDTH
                );

                //printing a separator
                documentGenerator.buildCharFilledLine('-');

                lastOrder=docLine.kitchenOrder;
            }

            String units = format.format(docLine.units);
            // Units take a right-aligned 6-character field and the name the rest, so with 42
            // columns the name field is 36 characters.
            int unitsChars = 6;
            int restOfChars = documentGenerator.getDocumentColumns() - unitsChars;
            // The name is indented two spaces and, for menu products, prefixed with the "Menu"
            // message in upper case inside brackets.
            String prodName = "  " + (docLine.isMenuProduct ? ("[" + MsgCloud.getMessage("Menu").toUpperCase() + "] ") : "") + docLine.name.toUpperCase();
            documentGenerator.buildTwoValuesLine(
                    units,
                    prodName,
                    unitsChars, //The first field is six characters length
                    restOfChars, //The last field is the rest of the line
                    Alignment.RIGHT,
                    Alignment.LEFT,
                    new Format.FormatCodes[]{Format.FormatCodes.BOLD},
                    new Format.FormatCodes[]{Format.FormatCodes.BOLD}
            );

            // Modifiers of a product line start four characters in.
            buildModifiers(docLine.getModifiers(), 4, documentGenerator);
        }
    }

    /**
     * Prints each modifier as a three-field row (blank indent, units, name plus portion name),
     * then recurses into that modifier's own modifiers with the indent grown by 4. Nesting depth
     * therefore shows as indentation, and recursion ends at a modifier whose list is empty.
     */
    private static void buildModifiers(DocumentLines modifiers, int offset, RawDocumentBuilder documentGenerator){
        DecimalFormat format = new DecimalFormat("#####.##");
        DocumentLine modifier;

        int unitsChars = 6;
        // The three field widths always sum to the line width: with 42 columns, offset 4 gives 4 +
        // 6 + 32 and offset 8 gives 8 + 6 + 28.
        int restOfChars = documentGenerator.getDocumentColumns() - unitsChars-offset;

        for (int i = 0; i < modifiers.size(); i++) {
            modifier = modifiers.get(i);

            // Units are left blank when exactly 1, so only other quantities such as 2 or 1.5 are
            // printed.
            String s = (modifier.getUnits() == 1.0) ? "" : format.format(modifier.getUnits());

            String modName="  " + modifier.getProductName()+" "+ ModifierPortionType.getPortionName(modifier.portionId);

            documentGenerator.buildThreeValuesLine(
                    "", //empty first part
                    s,
                    modName,
                    offset, //The first field indents the modifier by offset characters
                    unitsChars, //The second field is six characters length
                    restOfChars, //The last field is the rest of the line
                    Alignment.LEFT,
                    Alignment.RIGHT,
                    Alignment.LEFT,
                    new Format.FormatCodes[]{Format.FormatCodes.BOLD},
                    new Format.FormatCodes[]{Format.FormatCodes.BOLD},
                    new Format.FormatCodes[]{Format.FormatCodes.BOLD}
            );

            buildModifiers(modifier.getModifiers(), offset+4, documentGenerator);
        }
    }

    /**
     * Expects a non-null printer. Unlike the text path, it adds no blank lines;
     * KitchenPrintGenerator renders the whole order, so the only steps here are the melody, the
     * image and the cut.
     */
    private byte[] generateRawGraphicDocument(KitchenDocument kitchenDocument, IConfiguration configuration){

        Locale locale=Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
        PrinterDevice printerDev=configuration.getKitchenPrinter(kitchenDocument.situation);

        int hDots=printerDev.horizontalDots;
        // The dot width is stored on KitchenPrintGeneratorHelper through a static setter before
        // the bitmap is generated, and it is also passed directly to generateDocument.
        KitchenPrintGeneratorHelper.setHorizontalDots(hDots);

        //Preparing the situationName
        String situtationName;
        // This fallback name uses the printer's own situation field rather than the document's.
        if(printerDev.getDeviceName().isEmpty()){
            situtationName=MsgCloud.getMessage("Situation")+" "+printerDev.situation;
        }else{
            situtationName=printerDev.getDeviceName();
        }

        //Generating a ImageInfo object that stores the pixels of the image kitchenDocumentBitmap in black and white mode
        KitchenPrintGenerator kitchenPrintGenerator=new KitchenPrintGenerator();

        Bitmap kitchenDocBitmap=kitchenPrintGenerator.generateDocument(kitchenDocument, configuration.getShop(), situtationName, hDots);
        // The rendered bitmap is converted to black-and-white pixels and wrapped with its width
        // and height, so the builder can emit it as one large-image command.
        ImageInfo kitchenDocumentBitmap=new ImageInfo(
                ImageUtil.getBWImagePixels(kitchenDocBitmap, 200),
                kitchenDocBitmap.getWidth(),
                kitchenDocBitmap.getHeight()
        );

        //Creating the structures to store the Raw sequences
        IPrinterSequencesBuilder seqsBuilder=PrinterSequencesBuilderFactory.createBuilder(printerDev.getModel());
        RawDocumentBuilder rawDocumentBuilder=new RawDocumentBuilder(printerDev.numCols, printerDev.horizontalDots, locale, seqsBuilder);

        // The sequence is read even when the melody box is off but is used only when playMelodyBox
        // is true; a null or empty sequence falls back to the open-drawer command, as in the text
        // path.
        boolean playMelodyBox=printerDev.melodyBox;
        byte[] melodyBoxSeq=printerDev.getMelodyBoxSeqInBytes();

        //Printing the music
        if (playMelodyBox){
            if((melodyBoxSeq==null)||(melodyBoxSeq.length==0)){
                rawDocumentBuilder.buildOpenDrawer();
            }else
                rawDocumentBuilder.buildManualSequence(melodyBoxSeq);
        }

        //printing the graphical document in kitchenDocumentBitmap
        rawDocumentBuilder.buildPrintLargeImageCommand(kitchenDocumentBitmap);

        //Cutting the paper
        rawDocumentBuilder.buildCutPaper();

        return rawDocumentBuilder.getGeneratedDocument();
    }
}
