/*
 * Builds the printer through PrinterGenerator from a PrinterDevice whose model is the POWAPOS
 * name, prints through PrinterManager, then inspects the bytes and bitmaps recorded by the PowaPOS
 * SDK object. The second test first saves the recorded byte count and image count, then checks
 * only what was added after them, so earlier output does not count.
 */
package es.obvetor.external.devices.provider.powapos.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mpowa.android.sdk.powapos.PowaPOS;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.PrinterGenerator;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.image.ImageInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The POWAPOS model prints through the PowaPOS SDK: its own character table in the set it selects, images 580 dots wide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PowaPrinterTest {

    @Test
    public void powaPosModelTextAndImage() throws Exception {
        PrinterDevice dev = new PrinterDevice();
        dev.setModel(ResourceGetter.Printer.POWAPOS.getName());
        dev.numCols = 48;
        PrinterManager printer = PrinterGenerator.generatePrinter(null, dev, Locale.SPAIN);
        // The model name alone selects PowaPrinterImpl, and numCols gives the 48 columns reported
        // back.
        assertTrue(printer.getPrinter() instanceof PowaPrinterImpl);
        assertEquals(48, printer.getTotalNumCols());

        // Both ñ and é fall outside plain ASCII, so they show whether the character table is
        // applied.
        printer.add("Año café", Alignment.LEFT, FormatCodes.NORMAL);
        ImageInfo image = new ImageInfo();
        image.imageWidth = 2;
        image.imageHeight = 1;
        image.imagePixels = new int[]{1, 0};
        printer.addImage(image);
        printer.sendBufferToPrinter(true);
        printer.close();

        PowaPOS device = new PowaPOS(null);
        byte[] data = device.getPrintedData();
        // the printer is set to the Spanish set the plug-in's table is written for (Spain II), where ñ is 0x7C and é 0x5E
        int set = indexOf(data, new byte[]{0x1B, 'R', 11});
        // The text must come after the set selection. The set >= 0 check stops a missing selection
        // from passing, and the dump of the data is the failure message.
        assertTrue(Arrays.toString(data), set >= 0 && indexOf(data, new byte[]{'A', 0x7C, 'o', ' ', 'c', 'a', 'f', 0x5E}) > set);
        assertEquals(580, device.getPrintedImages().get(0).getWidth());
        // Two source pixels spread over 580 dots give 290 dots each, so x = 289 is the last dot of
        // the first pixel.
        assertEquals(0xFF000000, device.getPrintedImages().get(0).getPixel(289, 0));
    }

    @Test
    public void textBeforeAnImageReachesThePrinterBeforeIt() throws Exception {
        PrinterDevice dev = new PrinterDevice();
        dev.setModel(ResourceGetter.Printer.POWAPOS.getName());
        dev.numCols = 48;
        PrinterManager printer = PrinterGenerator.generatePrinter(null, dev, Locale.SPAIN);
        PowaPOS device = new PowaPOS(null);
        int printed = device.getPrintedData().length, images = device.getPrintedImages().size();

        printer.add("Ticket 42", Alignment.LEFT, FormatCodes.NORMAL);
        ImageInfo image = new ImageInfo();
        image.imageWidth = 2;
        image.imageHeight = 1;
        image.imagePixels = new int[]{1, 0};
        printer.addImage(image);
        printer.sendBufferToPrinter(true);

        // when the image is printed, the line before it has already gone to the printer
        assertEquals(images + 1, device.getPrintedImages().size());
        byte[] data = device.getPrintedData();
        // Only the bytes added after the saved count are searched, and the text is encoded as
        // ISO-8859-1, one byte per character.
        assertTrue(indexOf(Arrays.copyOfRange(data, printed, data.length), "Ticket 42".getBytes("ISO-8859-1")) >= 0);
        printer.close();
    }

    /**
     * A plain byte-by-byte search that returns the first start index or -1; an empty part matches
     * at 0.
     */
    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++)
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) return i;
        return -1;
    }
}
