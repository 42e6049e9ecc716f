package es.lorlavan.paysys.PUP;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Constructor de mensajes de petición para el protocolo PUP.
 * Extiende {@link CertificatePems} para acceder al marcador de longitud {@code LENGTH_PLACEHOLDER}.
 */
class PupRequestBuilder extends CertificatePems {

    /**
     * Construye la trama completa con un campo de longitud de 4 dígitos.
     */
    static byte[] frameMessage(String message, boolean dietas) {
        return frameMessageWithLength(message, dietas, 4);
    }

    /**
     * Monta la trama completa:
     * 1. Sustituye el marcador de longitud por la longitud del mensaje (rellenada a lenWidth dígitos).
     * 2. Añade DlEb (dietas) o DlEx al final.
     * 3. Calcula el checksum sobre el resultado.
     * 4. Antepone DlSx y añade los 2 bytes del checksum al final.
     */
    static byte[] frameMessageWithLength(String sMensaje, boolean dietas, int lenWidth) {
        String sMensajeAux;

        // The length is taken before substitution, so it counts the placeholder's own characters
        // and not the digits that replace it. A 40-character body including the placeholder gets
        // "0040" with lenWidth 4.
        String sAux = Integer.toString(sMensaje.length());
        sAux = RedCLSPupUtils.completarCerosIzquierda(sAux, lenWidth);
        // Only the first match is replaced. Every builder appends the placeholder right after the
        // 4-digit code, ahead of any caller data.
        sMensajeAux = sMensaje.replaceFirst(LENGTH_PLACEHOLDER, sAux);
        // The end delimiter is appended before RedCLSPupUtils.a runs, so it is part of that input.
        // DlSx is prepended only afterwards and is left out.
        if (dietas) {
            sMensajeAux += RedCLSPupUtils.DlEb();
        } else {
            sMensajeAux += RedCLSPupUtils.DlEx();
        }
        int iMensaje = RedCLSPupUtils.a(sMensajeAux.toCharArray());
        byte[] bChecksum = new byte[2];
        byte[] bChecksumRetorno;
        // Only the low 16 bits of the result are kept, high byte first: 0x1A2B gives {0x1A, 0x2B}.
        bChecksum[1] = (byte) (iMensaje & 0xFF);
        iMensaje = iMensaje >> 8;
        bChecksum[0] = (byte) (iMensaje & 0xFF);
        String sTrama = RedCLSPupUtils.DlSx() + sMensajeAux;
        // The size comes from the encoded bytes of the frame, not its char count.
        bChecksumRetorno = new byte[sTrama.getBytes().length + 2]; // Añadir 2 del checksum que quedara al final
        System.arraycopy(sTrama.getBytes(), 0, bChecksumRetorno, 0, sTrama.getBytes().length);
        System.arraycopy(bChecksum, 0, bChecksumRetorno, sTrama.getBytes().length, bChecksum.length);
        return bChecksumRetorno;
    }

    /**
     * Construye la trama del mensaje 1001.
     * Cuerpo: "1001" + marcador de longitud + operación (4) + terminal (10) + "  " + "@" +
     * longitud de los datos (3) + datos.
     */
    public static byte[] buildTerminalRequest(int idOperacion, String idTerminal, String sDatos) {
        String sMensajeAux = RedCLSPupUtils.completarCerosIzquierda(Integer.toString(1001), 4);
        sMensajeAux += LENGTH_PLACEHOLDER;
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(idOperacion), 4);
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(idTerminal, 10);
        sMensajeAux += "  ";
        sMensajeAux += "@";
        // The 3-digit field counts the chars of sDatos: 25 characters give "025".
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(sDatos.length()), 3);
        sMensajeAux += sDatos;
        return frameMessage(sMensajeAux, false);
    }

    /**
     * Construye la trama del mensaje 1003. El identificador solo se incluye si no es nulo.
     */
    static byte[] buildReferenceRequest(int referencia, String sDatos, String sIdentificador) {
        String sMensajeAux = RedCLSPupUtils.completarCerosIzquierda(Integer.toString(1003), 4);
        sMensajeAux += LENGTH_PLACEHOLDER;
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(referencia), 4);
        sMensajeAux += "%";
        // A null identifier leaves the two '%' separators adjacent, so that field is empty instead
        // of going through completarCerosIzquierda.
        if (sIdentificador != null) {
            sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(sIdentificador, 10);
        }
        sMensajeAux += "%";
        sMensajeAux += "02";//Fija
        sMensajeAux += "@";
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(sDatos.length()), 3);
        sMensajeAux += sDatos;

        return frameMessage(sMensajeAux, false);
    }

    /**
     * Construye la trama del mensaje 2000, con ambos valores divididos entre 1000 y la
     * fecha y hora actuales (yyyyMMddHHmmss).
     */
    @SuppressLint("SimpleDateFormat")
    public static byte[] buildTimestampedRequest(int tiempo, int size, String sDatos) {
        // Integer division truncates: tiempo 2500 gives 2 and size 999 gives 0.
        int tiempoAux = tiempo / 1000;
        int tamano = size / 1000;
        String sMensajeAux = RedCLSPupUtils.completarCerosIzquierda(Integer.toString(2000), 4);
        sMensajeAux += LENGTH_PLACEHOLDER;
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(tiempoAux), 4);
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(tamano), 4);
        // The time is formatted in the device's default time zone. A new formatter is built on
        // each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String auxDate = format.format(date);
        sMensajeAux += auxDate;
        String aux = "1";
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(aux, 1);
        sMensajeAux += "@";
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(sDatos.length()), 3);
        sMensajeAux += sDatos;

        return frameMessage(sMensajeAux, false);
    }

    /**
     * Construye la trama del mensaje 20.
     */
    public static byte[] buildStatusRequest(int referencia, String idTerminal) {
        // Code 20 is padded to "0020" like the other 4-digit codes.
        String sMensajeAux = RedCLSPupUtils.completarCerosIzquierda(Integer.toString(20), 4);
        sMensajeAux += LENGTH_PLACEHOLDER;
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(referencia), 4);
        sMensajeAux += "%";
        sMensajeAux += "%";
        sMensajeAux += "@";
        // Here the terminal id is the length-prefixed data, not a padded 10-position field as in
        // message 1001.
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(idTerminal.length()), 3);
        sMensajeAux += idTerminal;
        return frameMessage(sMensajeAux, false);
    }

    /**
     * Construye la trama del mensaje 410 con la referencia de la operación y el ticket.
     */
    static byte[] buildCancelRequest(int referencia, String ticket) {
        // Code 410 is padded to "0410".
        String sMensajeAux = RedCLSPupUtils.completarCerosIzquierda(Integer.toString(410), 4);
        sMensajeAux += LENGTH_PLACEHOLDER;
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(referencia), 4);
        sMensajeAux += "%";
        sMensajeAux += "%";
        sMensajeAux += "@";
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(ticket.length()), 3);
        sMensajeAux += ticket;
        return frameMessage(sMensajeAux, false);
    }

    /**
     * Construye la trama del mensaje 330 con la referencia y el ticket.
     */
    static byte[] buildQueryRequest(int referencia, String ticket) {
        // Code 330 becomes "0330". Unlike 20 and 410, this body has no '%' pair before '@'.
        String sMensajeAux = RedCLSPupUtils.completarCerosIzquierda(Integer.toString(330), 4);
        sMensajeAux += LENGTH_PLACEHOLDER;
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(referencia), 4);
        sMensajeAux += "@";
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(ticket.length()), 3);
        sMensajeAux += ticket;
        return frameMessage(sMensajeAux, false);
    }

    /**
     * Envuelve un cuerpo ya montado en la trama DlSx<cuerpo>DlEx<checksum>.
     */
    static byte[] wrapMessage(String sMensaje) {
        // The body must already contain the placeholder; without it replaceFirst leaves the body
        // unchanged and no length is inserted.
        return frameMessage(sMensaje, false);
    }

    /**
     * frameMessageWithLength con longitud de 5 dígitos.
     */
    static byte[] frameWithLongLength(String sMensaje) {
        // Width 5 lets the length field reach 99999, against 9999 for frameMessage.
        return frameMessageWithLength(sMensaje, false, 5);
    }
}
