package icg.devices.printersabstractionlayer.raw.doc.builder;

import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Locale;

import java.util.Map;

/** The byte sequences of one family of printers. */
public interface IPrinterSequencesBuilder {
    Map<Format.FormatCodes, byte[]> getEscCodes();
    Map<Format.ErrorCodes, Byte> getErrorCodes();
    Map<Locale, byte[]> getLocaleCodes();
    byte[] getTextSequence(String text);
    /** A raster image; imageData holds one value a dot, 1 for black. */
    byte[] getImageSequence(int[] imageData, int width, int height);
    byte[] getQRCodeSequence(String data);
}
