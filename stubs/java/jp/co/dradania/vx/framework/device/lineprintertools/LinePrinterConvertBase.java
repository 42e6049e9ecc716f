package jp.co.dradania.vx.framework.device.lineprintertools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the board vendor's line printer converter (no registry serves it): splits the
 * program's text into plain text, line breaks and escape sequences, and turns them into ESC/POS
 * bytes. A sequence is ESC '|' ['!'] [number] code, the code lowercase letters and one capital
 * (as in UnifiedPOS): P cut (number: percent, 100 full), fP feed and cut, sP feed, cut and stamp,
 * B stored image, tL/bL/sL top logo, bottom logo, stamp (stored images 1, 2, 3), lF/uF/rF feed
 * lines, dots, reverse lines, E the next number chars sent as they are, fT font, bB reverse
 * printing ('!' turns it off), D device (number bits: 4 drawer, 2 clear, 1 cut), and with fields
 * in braces: R{symbology,height,width,align,textpos,data} barcode,
 * Q{symbology,model,version,level,size,structure,align,data} QR code,
 * dL{width,thickness,x,y,length,type} ruled line, H{separator} receipt separator line.
 * B and fT need the number. Other well-formed codes are ignored; a malformed sequence is an error and skipped.
 */
public class LinePrinterConvertBase {
    public enum EscType {
        ESC_P("P"), ESC_FP("fP"), ESC_SP("sP"), ESC_B("B"), ESC_TL("tL"), ESC_BL("bL"), ESC_SL("sL"),
        ESC_LF("lF"), ESC_UF("uF"), ESC_RF("rF"), ESC_E("E"), ESC_R("R", 6), ESC_Q("Q", 8), ESC_DL("dL", 6),
        ESC_FT("fT"), ESC_BB("bB"), ESC_H("H", 1), ESC_D("D"), ESC_I(null), ESC_CRLF(null), ESC_ERROR(null), TEXT(null);

        final String code;
        final int fields;

        EscType(String code) {
            this(code, 0);
        }

        EscType(String code, int fields) {
            this.code = code;
            this.fields = fields;
        }
    }

    /** Printer codes of GS k m (function B). */
    public enum BarCodeSymbology {
        BAR_UPCA(65), BAR_UPCE(66), BAR_JAN13(67), BAR_JAN8(68), BAR_CODE39(69), BAR_ITF(70), BAR_CODABAR(71),
        BAR_CODE93(72), BAR_CODE128(73), BAR_QRCODE(0);

        final int m;

        BarCodeSymbology(int m) {
            this.m = m;
        }
    }

    /** ordinal = ESC a n */
    public enum BarCodeAlignment { BAR_LEFT, BAR_CENTER, BAR_RIGHT }

    /** ordinal = GS H n */
    public enum BarCodeTextPosition { BAR_NONE, BAR_ABOVE, BAR_BELOW }

    private static final Pattern SEQ = Pattern.compile("\u001b\\|(!?)(\\d{0,9})([a-z]*[A-Z])(\\{([^}]*)\\})?");
    private static final Charset TEXT = Charset.forName("windows-1252");
    private static final byte ESC = 0x1b, GS = 0x1d, FS = 0x1c;
    private boolean changeLogoMargin;
    private int leftMargin;

    public void setChangeLogoMargin(boolean change) {
        changeLogoMargin = change;
    }

    public void setLeftMargin(int dots) {
        leftMargin = dots;
    }

    /** [type, body, rest]: the text up to the next line break or sequence, or the one in front. */
    public List<String> escSplit(String text) {
        if (text.startsWith("\r\n") || text.startsWith("\n")) {
            int n = text.charAt(0) == '\r' ? 2 : 1;
            return Arrays.asList(EscType.ESC_CRLF.toString(), text.substring(0, n), text.substring(n));
        }
        if (text.charAt(0) != ESC) {
            int end = 1;
            while (end < text.length() && "\r\n\u001b".indexOf(text.charAt(end)) < 0) end++;
            return Arrays.asList(EscType.TEXT.toString(), text.substring(0, end), text.substring(end));
        }
        Matcher m = SEQ.matcher(text);
        if (!m.lookingAt()) return Arrays.asList(EscType.ESC_ERROR.toString(), text.substring(0, 1), text.substring(1));
        EscType type = typeOf(m.group(3));
        int end = m.end();
        if (type == EscType.ESC_E) {
            end = m.end(3) + (m.group(2).isEmpty() ? 0 : Integer.parseInt(m.group(2)));
            if (end > text.length()) type = EscType.ESC_ERROR;
        } else if (type.fields > 0 != (m.group(5) != null) || (type.fields > 0 && !fieldsOk(type, m.group(5)))) {
            type = EscType.ESC_ERROR;
        } else if ((type == EscType.ESC_B || type == EscType.ESC_FT) && m.group(2).isEmpty()) {
            type = EscType.ESC_ERROR;
        } else if (type.fields == 0 && m.group(4) != null) {
            end = m.end(3);
        }
        end = Math.min(end, text.length());
        return Arrays.asList(type.toString(), text.substring(0, end), text.substring(end));
    }

    /** [type, body, marker ("|!" or "|"), number ("" if none), fields...]; empty if body is no sequence. */
    public List<String> escAnalyze(String body) {
        List<String> attr = new ArrayList<String>();
        Matcher m = SEQ.matcher(body);
        if (!m.lookingAt()) return attr;
        EscType type = typeOf(m.group(3));
        attr.addAll(Arrays.asList(type.toString(), body, "|" + m.group(1), m.group(2)));
        if (type == EscType.ESC_E) attr.add(body.substring(m.end(3)));
        else if (type.fields > 0 && m.group(5) != null) attr.addAll(Arrays.asList(m.group(5).split(",", type.fields)));
        return attr;
    }

    private static EscType typeOf(String code) {
        for (EscType t : EscType.values()) if (code.equals(t.code)) return t;
        return EscType.ESC_I;
    }

    /** The field count is right and all but a trailing text field (R, Q, H) are numbers. */
    private static boolean fieldsOk(EscType type, String fields) {
        String[] f = fields.split(",", type.fields);
        if (f.length != type.fields) return false;
        int numbers = type == EscType.ESC_DL ? f.length : f.length - 1;
        for (int i = 0; i < numbers; i++) if (!f[i].matches("-?\\d{1,9}")) return false;
        return true;
    }

    private static List<byte[]> add(List<byte[]> buff, int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        buff.add(b);
        return buff;
    }

    public List<byte[]> printNormal(List<byte[]> buff, String text) {
        buff.add(text.getBytes(TEXT));
        return buff;
    }

    public List<byte[]> printCrLf(List<byte[]> buff) {
        return add(buff, '\n');
    }

    /** The line break ending the text in front of a sequence of the given type. */
    public List<byte[]> printCrLf(List<byte[]> buff, String type) {
        return printCrLf(buff);
    }

    /** GS V 0 full cut at 100 percent, GS V 1 partial below. */
    public List<byte[]> cutPaper(List<byte[]> buff, int percent) {
        return add(buff, GS, 'V', percent >= 100 ? 0 : 1);
    }

    public List<byte[]> feedLines(List<byte[]> buff, int lines) {
        return add(buff, ESC, 'd', Math.min(lines, 255));
    }

    public List<byte[]> feedUnits(List<byte[]> buff, int dots) {
        return add(buff, ESC, 'J', Math.min(dots, 255));
    }

    public List<byte[]> feedReverse(List<byte[]> buff, int lines) {
        return add(buff, ESC, 'e', Math.min(lines, 255));
    }

    /** Stored image no (FS p n 0). */
    public List<byte[]> printBitmap(List<byte[]> buff, int no) {
        return add(buff, FS, 'p', no, 0);
    }

    public List<byte[]> printTopLogo(List<byte[]> buff) {
        return logo(buff, 1);
    }

    public List<byte[]> printBottomLogo(List<byte[]> buff) {
        return logo(buff, 2);
    }

    public List<byte[]> printStamp(List<byte[]> buff) {
        return logo(buff, 3);
    }

    /** With changeLogoMargin, logos print from the paper's edge and the left margin (GS L) is set again after. */
    private List<byte[]> logo(List<byte[]> buff, int no) {
        if (changeLogoMargin) add(buff, GS, 'L', 0, 0);
        printBitmap(buff, no);
        return changeLogoMargin ? add(buff, GS, 'L', leftMargin & 0xff, leftMargin >> 8 & 0xff) : buff;
    }

    /** ESC a, GS h, GS w, GS H, GS k m n data (CODE128 in code set B), then left aligned again. */
    public List<byte[]> barCode(List<byte[]> buff, BarCodeSymbology symbology, int width, int height,
            BarCodeAlignment align, BarCodeTextPosition position, String code) {
        byte[] data = ((symbology == BarCodeSymbology.BAR_CODE128 ? "{B" : "") + code).getBytes(TEXT);
        add(buff, ESC, 'a', align.ordinal(), GS, 'h', height, GS, 'w', width, GS, 'H', position.ordinal(),
                GS, 'k', symbology.m, data.length);
        buff.add(data);
        return add(buff, ESC, 'a', 0);
    }

    /** QR code through GS ( k: model (symbol 1 or 2), module size, error level 0-3 (L, M, Q, H), store, print. */
    public List<byte[]> twoDimensionCode(List<byte[]> buff, BarCodeSymbology symbology, int symbol, int version,
            int level, int size, int structure, BarCodeAlignment align, String code) {
        byte[] data = code.getBytes(TEXT);
        add(buff, ESC, 'a', align.ordinal(), GS, '(', 'k', 4, 0, '1', 'A', symbol == 1 ? '1' : '2', 0,
                GS, '(', 'k', 3, 0, '1', 'C', size, GS, '(', 'k', 3, 0, '1', 'E', '0' + level,
                GS, '(', 'k', (data.length + 3) & 0xff, (data.length + 3) >> 8, '1', 'P', '0');
        buff.add(data);
        return add(buff, GS, '(', 'k', 3, 0, '1', 'Q', '0', ESC, 'a', 0);
    }

    /** After y dots of feed, a raster (GS v 0) width dots wide, thickness rows high, inked from x for length dots; type 1 dashed (8 on, 8 off). */
    public List<byte[]> ruledLine(List<byte[]> buff, int width, int thickness, int x, int y, int length, int type) {
        if (y > 0) feedUnits(buff, y);
        int rowBytes = (Math.max(width, 0) + 7) / 8;
        thickness = Math.max(thickness, 0);
        byte[] raster = new byte[rowBytes * thickness];
        for (int d = Math.max(x, 0); d < Math.min(x + length, rowBytes * 8); d++) {
            if (type == 1 && (d - x) / 8 % 2 == 1) continue;
            for (int r = 0; r < thickness; r++) raster[r * rowBytes + d / 8] |= 0x80 >> d % 8;
        }
        add(buff, GS, 'v', '0', 0, rowBytes & 0xff, rowBytes >> 8, thickness & 0xff, thickness >> 8);
        buff.add(raster);
        return buff;
    }

    public List<byte[]> fontSelect(List<byte[]> buff, int font) {
        return add(buff, ESC, 'M', font);
    }

    /** GS B: reverse (white on black) printing; the printer has no shading, so size (percent) only matters as zero or not. */
    public List<byte[]> background(List<byte[]> buff, boolean on, int size) {
        return add(buff, GS, 'B', on && size != 0 ? 1 : 0);
    }

    public List<byte[]> receipt(List<byte[]> buff, String separator) {
        return printCrLf(printNormal(buff, separator));
    }

    /** ESC @ clear, GS V 1 cut, ESC p 0 drawer pulse, in that order. */
    public List<byte[]> deviceSelect(List<byte[]> buff, boolean paperCut, boolean clear, boolean openDrawer) {
        if (clear) add(buff, ESC, '@');
        if (paperCut) cutPaper(buff, 0);
        return openDrawer ? openDrawer(buff, 0) : buff;
    }

    /** ESC p m 25 250 for drawer 0 or 1; nothing for others. */
    public List<byte[]> openDrawer(List<byte[]> buff, int no) {
        return no == 0 || no == 1 ? add(buff, ESC, 'p', no, 25, 250) : buff;
    }

    /** FS q n with the images, to be stored as images 1 to n. */
    public byte[] setBitmap(Bitmap[] bitmaps) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(FS);
        b.write('q');
        b.write(bitmaps.length);
        for (Bitmap bmp : bitmaps) {
            byte[] i = image(bmp);
            b.write(i, 0, i.length);
        }
        return b.toByteArray();
    }

    /** One image in FS q form, for LinePrinterDeviceBase.setImage(num, ...). */
    public byte[] setBitmap(int num, Bitmap bitmap) {
        if (num < 1) throw new IllegalArgumentException("image number " + num);
        return image(bitmap);
    }

    /** xL xH yL yH (in 8-dot units) then columns of bytes, top dot the high bit; dark pixels print. */
    private static byte[] image(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight(), xb = (w + 7) / 8, yb = (h + 7) / 8;
        byte[] out = new byte[4 + xb * 8 * yb];
        out[0] = (byte) xb;
        out[1] = (byte) (xb >> 8);
        out[2] = (byte) yb;
        out[3] = (byte) (yb >> 8);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int p = bmp.getPixel(x, y);
                int lum = ((p >> 16 & 0xff) * 30 + (p >> 8 & 0xff) * 59 + (p & 0xff) * 11) / 100;
                if ((p >>> 24) > 127 && lum < 128) out[4 + x * yb + y / 8] |= 0x80 >> y % 8;
            }
        }
        return out;
    }
}
