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
import icg.devices.printersabstractionlayer.raw.doc.builder.EscPosSequencesBuilder;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.image.ImageInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The POWAPOS model prints through the PowaPOS SDK: its own character table, images 580 dots wide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PowaPrinterTest {

    @Test
    public void powaPosModelTextAndImage() throws Exception {
        PrinterDevice dev = new PrinterDevice();
        dev.setModel(ResourceGetter.Printer.POWAPOS.getName());
        dev.numCols = 48;
        PrinterManager chosen = PrinterGenerator.generatePrinter(null, dev, Locale.SPAIN);
        assertTrue(chosen.getPrinter() instanceof PowaPrinterImpl);
        assertEquals(48, chosen.getTotalNumCols());

        PowaPOS powa = new PowaPOS(null);
        EscPosSequencesBuilder b = new EscPosSequencesBuilder();
        PrinterManager printer = new PrinterManager(new PowaPrinterImpl(new PowaPOSPrinterConnection(powa), Locale.SPAIN,
                b.getEscCodes(), b.getErrorCodes(), b.getLocaleCodes(), b), 4);
        printer.add("Año", Alignment.LEFT, FormatCodes.NORMAL);
        ImageInfo image = new ImageInfo();
        image.imageWidth = 2;
        image.imageHeight = 1;
        image.imagePixels = new int[]{1, 0};
        printer.addImage(image);
        printer.sendBufferToPrinter(true);
        printer.close();

        byte[] data = powa.getPrintedData();
        byte[] text = {'A', 0x7C, 'o', ' '};   // ñ from the printer's Spanish table
        assertTrue(Arrays.toString(data), indexOf(data, text) >= 0);
        assertEquals(580, powa.getPrintedImages().get(0).getWidth());
        assertEquals(0xFF000000, powa.getPrintedImages().get(0).getPixel(289, 0));
    }

    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++)
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) return i;
        return -1;
    }
}
