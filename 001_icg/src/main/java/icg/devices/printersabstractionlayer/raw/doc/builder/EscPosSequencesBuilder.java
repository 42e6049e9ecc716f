/*
 * Supplies the ESC/POS tables and encoders used by PrinterImpl: format commands, status masks, and
 * a character-set command for every locale. It also encodes text, 1-bit images and QR data as
 * bytes. Each table method builds a new EnumMap on every call, so a caller's changes stay in its
 * own copy.
 */
package icg.devices.printersabstractionlayer.raw.doc.builder;

import icg.devices.printersabstractionlayer.Format.ErrorCodes;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.Map;

/** ESC/POS: text in code page 1252 (ESC t 16), raster images (GS v 0), QR codes (GS ( k). */
public class EscPosSequencesBuilder implements IPrinterSequencesBuilder {
    private static final byte ESC = 0x1B, GS = 0x1D, DLE = 0x10;
    private static final Charset CP1252 = Charset.forName("windows-1252");

    @Override
    public Map<FormatCodes, byte[]> getEscCodes() {
        Map<FormatCodes, byte[]> m = new EnumMap<>(FormatCodes.class);
        m.put(FormatCodes.NORMAL, new byte[]{ESC, 'E', 0, GS, '!', 0});
        m.put(FormatCodes.BOLD, new byte[]{ESC, 'E', 1});
        m.put(FormatCodes.BIG_SIZE, new byte[]{GS, '!', 0x01});
        m.put(FormatCodes.DOUBLE_WIDTH, new byte[]{GS, '!', 0x10});
        m.put(FormatCodes.BIG_SIZE_DOUBLE_WIDTH, new byte[]{GS, '!', 0x11});
        m.put(FormatCodes.EXTRA_BIG_SIZE, new byte[]{GS, '!', 0x22});
        m.put(FormatCodes.ALIGN_LEFT, new byte[]{ESC, 'a', 0});
        m.put(FormatCodes.ALIGN_CENTER, new byte[]{ESC, 'a', 1});
        m.put(FormatCodes.ALIGN_RIGHT, new byte[]{ESC, 'a', 2});
        m.put(FormatCodes.LINE_FEED, new byte[]{0x0A});
        m.put(FormatCodes.CUT_PAPER, new byte[]{GS, 'V', 66, 0});
        m.put(FormatCodes.OPEN_DRAWER, new byte[]{ESC, 'p', 0, 25, (byte) 250});
        m.put(FormatCodes.PLAY_SOUND, new byte[]{ESC, 'B', 1, 3});
        m.put(FormatCodes.INIT, new byte[]{ESC, '@', ESC, 't', 16});
        m.put(FormatCodes.STATUS_REQUEST, new byte[]{DLE, 0x04, 4});
        return m;
    }

    /** Bits of the answer to DLE EOT 4 (paper sensor). */
    @Override
    public Map<ErrorCodes, Byte> getErrorCodes() {
        Map<ErrorCodes, Byte> m = new EnumMap<>(ErrorCodes.class);
        // Only NO_PAPER and PAPER_NEAR_END get masks; any other error code is absent, so
        // PrinterImpl never finds it set.
        m.put(ErrorCodes.NO_PAPER, (byte) 0x60);
        m.put(ErrorCodes.PAPER_NEAR_END, (byte) 0x0C);
        return m;
    }

    @Override
    public Map<Locale, byte[]> getLocaleCodes() {
        Map<Locale, byte[]> m = new EnumMap<>(Locale.class);
        // Every locale gets the same command, with its characterSet cast to one byte.
        for (Locale l : Locale.values()) m.put(l, new byte[]{ESC, 'R', (byte) l.characterSet});
        return m;
    }

    @Override
    public byte[] getTextSequence(String text) {
        // Characters outside code page 1252 become the charset's replacement byte.
        return text.getBytes(CP1252);
    }

    @Override
    public byte[] getImageSequence(int[] imageData, int width, int height) {
        // Rows are padded to whole bytes: width 10 gives bytesWidth 2, leaving the last 6 bits of
        // each row white.
        int bytesWidth = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Width in bytes and height in dots each follow as a low byte, then a high byte.
        out.write(new byte[]{GS, 'v', '0', 0, (byte) bytesWidth, (byte) (bytesWidth >> 8), (byte) height, (byte) (height >> 8)}, 0, 8);
        for (int y = 0; y < height; y++)
            for (int xb = 0; xb < bytesWidth; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit, i = y * width + x;
                    // The leftmost dot is the top bit, so a row starting 1,0,0,0,0,0,0,0 gives
                    // 0x80; dots past the width or past the array stay white.
                    if (x < width && i < imageData.length && imageData[i] == 1) b |= 0x80 >> bit;
                }
                out.write(b);
            }
        return out.toByteArray();
    }

    @Override
    public byte[] getQRCodeSequence(String data) {
        byte[] d = data.getBytes(CP1252);
        // The store command's count covers the three bytes '1','P','0' plus the data: "ABC" gives
        // len 6, sent as 6 then 0.
        int len = d.length + 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{GS, '(', 'k', 4, 0, '1', 'A', '2', 0}, 0, 9);          // model 2
        out.write(new byte[]{GS, '(', 'k', 3, 0, '1', 'C', 6}, 0, 8);              // module size
        out.write(new byte[]{GS, '(', 'k', 3, 0, '1', 'E', '1'}, 0, 8);            // error correction M
        out.write(new byte[]{GS, '(', 'k', (byte) len, (byte) (len >> 8), '1', 'P', '0'}, 0, 8);
        out.write(d, 0, d.length);
        out.write(new byte[]{GS, '(', 'k', 3, 0, '1', 'Q', '0'}, 0, 8);            // print
        return out.toByteArray();
    }
}
