package es.lorlavan.paysys.PUP;

import java.util.Locale;

/**
 * Request messages of PUP 1.4, the base the later versions build on. A body is the 4-digit code,
 * the length field (LENGTH_PLACEHOLDER until framing) and the data; framing wraps it in DLE STX ...
 * DLE ETX (DLE ETB for a block another one continues) and the checksum.
 */
class Pup14Messages {
    static final String LENGTH_PLACEHOLDER = "LLLL";

    static String head(int code) {
        return RedCLSPupUtils.completarCerosIzquierda(Integer.toString(code), 4) + LENGTH_PLACEHOLDER;
    }

    static String data(String msg) {
        String d = msg == null ? "" : msg;
        return "@" + RedCLSPupUtils.completarCerosIzquierda(Integer.toString(d.length()), 3) + d;
    }

    /** Puts the body's length in the length field, ends it and adds the checksum. */
    static byte[] frameMessageWithLength(String body, boolean block, int lenWidth) {
        String len = RedCLSPupUtils.completarCerosIzquierda(Integer.toString(body.length()), lenWidth);
        return finalizeWithoutHeader(body.replaceFirst(LENGTH_PLACEHOLDER, len), block);
    }

    /** Frames a body as it is: DLE STX, body, DLE ETB (block) or DLE ETX, checksum. */
    static byte[] finalizeWithoutHeader(String body, boolean block) {
        String ended = body + (block ? RedCLSPupUtils.DlEb() : RedCLSPupUtils.DlEx());
        int crc = RedCLSPupUtils.a(ended.toCharArray());
        byte[] frame = (RedCLSPupUtils.DlSx() + ended).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        byte[] out = new byte[frame.length + 2];
        System.arraycopy(frame, 0, out, 0, frame.length);
        out[frame.length] = (byte) (crc >> 8);
        out[frame.length + 1] = (byte) crc;
        return out;
    }

    /** As finalizeWithoutHeader, ending the body with a space first when asked. */
    static byte[] finalizeWithoutHeader2(String body, boolean space) {
        return finalizeWithoutHeader(space ? body + " " : body, false);
    }

    static byte[] frame(String body) { return frameMessageWithLength(body, false, 4); }

    static byte[] buildWithoutHeaders(String body) { return finalizeWithoutHeader(body, false); }

    static byte[] frameWithLongLength(String body) { return frameMessageWithLength(body, false, 5); }

    static byte[] withRef(int code, int ref, String msg) {
        return frame(head(code) + RedCLSPupUtils.completarCerosIzquierda(Integer.toString(ref), 4) + data(msg));
    }

    static byte[] buildMsg0020(int ref, String msg) { return withRef(20, ref, msg); }
    static byte[] buildMsg0030() { return frame(head(30)); }
    static byte[] buildMsg0050(String msg) { return frame(head(50) + data(msg)); }
    static byte[] buildMsg0070(String msg) { return frame(head(70) + data(msg)); }
    static byte[] buildMsg0110(String msg) { return frame(head(110) + data(msg)); }
    static byte[] buildMsg0111(int ref, String msg) { return withRef(111, ref, msg); }
    static byte[] buildMsg0112(int ref, String msg) { return withRef(112, ref, msg); }
    static byte[] buildMsg0210(int ref, String msg) { return withRef(210, ref, msg); }
    static byte[] buildMsg0310(int ref, String msg) { return withRef(310, ref, msg); }
    static byte[] buildMsg0330(int ref, String msg) { return withRef(330, ref, msg); }
    static byte[] buildMsg0410(int ref, String msg) { return withRef(410, ref, msg); }
    static byte[] buildMsg1002(String msg) { return frame(head(1002) + data(msg)); }
    static byte[] buildMsg2001(String msg) { return frame(head(2001) + data(msg)); }
    static byte[] buildMsg2002(String msg) { return frame(head(2002) + data(msg)); }
    static byte[] buildMsg2003(String msg) { return frame(head(2003) + data(msg)); }

    /** Amount message: the amount in cents on 12 digits. */
    static byte[] buildMsg1000(double amount, String msg) {
        String cents = String.format(Locale.ROOT, "%d", Math.round(amount * 100));
        return frame(head(1000) + RedCLSPupUtils.completarCerosIzquierda(cents, 12) + data(msg));
    }

    /** Initialisation: message and user time-outs in seconds, then the date and time. */
    static byte[] buildMsg2000(int timeOutMsg, int timeOutUser, String msg) {
        return frame(head(2000) + RedCLSPupUtils.completarCerosIzquierda(Integer.toString(timeOutMsg / 1000), 4)
                + RedCLSPupUtils.completarCerosIzquierda(Integer.toString(timeOutUser / 1000), 4)
                + new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new java.util.Date()) + data(msg));
    }

    static byte[] buildMsg4002(String msg, boolean addLength) {
        return addLength ? frame(head(4002) + msg) : buildWithoutHeaders("4002" + msg);
    }

    static byte[] buildTerminalRequest(int idOp, String usr) {
        return frame(head(1001) + RedCLSPupUtils.completarCerosIzquierda(Integer.toString(idOp), 4)
                + RedCLSPupUtils.completarCerosIzquierda(usr == null ? "" : usr, 10) + "  " + data(""));
    }
}
