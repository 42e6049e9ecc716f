package icg.android.documentList.raw.generator;

import android.content.Context;
import android.graphics.Bitmap;

import javax.inject.Inject;

import icg.android.documentList.documentViewer.generator.DocumentGenerator;
import icg.android.documentList.documentViewer.generator.DocumentGeneratorHelper;
import icg.android.imageutil.ImageUtil;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.PrinterSequencesBuilderFactory;
import icg.devices.printersabstractionlayer.raw.doc.generator.RawDocumentBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.image.ImageInfo;

/**
 * A sale document as the bytes of a print job for the default printer: the receipt drawn as the
 * document viewer draws it, at the printer's width, printed as a black and white image and cut.
 */
public class RawDocumentGenerator {

    private final DocumentDataProvider dataProvider;

    @Inject
    public RawDocumentGenerator(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public byte[] buildRawDocument(Context context, IConfiguration configuration, Document document, boolean printReceiptLines) {
        PrinterDevice printer = configuration.getDefaultPrinter();
        // Without a printer: 42 columns and 512 dots, as the kitchen documents.
        int numCols = printer == null ? 42 : printer.numCols;
        int hDots = printer == null || printer.horizontalDots <= 0 ? 512 : printer.horizontalDots;

        dataProvider.extractDataFromDocument(configuration, document, printReceiptLines);
        DocumentGeneratorHelper.setHorizontalDots(hDots);
        Bitmap bitmap = new DocumentGenerator().generateDocument(dataProvider, hDots);
        ImageInfo image = new ImageInfo(ImageUtil.getBWImagePixels(bitmap, 200), bitmap.getWidth(), bitmap.getHeight());

        RawDocumentBuilder rawDocumentBuilder = new RawDocumentBuilder(numCols, hDots, Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()),
                PrinterSequencesBuilderFactory.createBuilder(printer == null ? null : printer.getModel()));
        rawDocumentBuilder.buildPrintLargeImageCommand(image);
        rawDocumentBuilder.buildCutPaper();
        return rawDocumentBuilder.getGeneratedDocument();
    }
}
