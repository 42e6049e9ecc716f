package es.lorlavan.paysys.PUP;

/**
 * Construye la trama del mensaje 1001 usando el enmarcado de {@link CertificatePems}.
 */
class PupTerminalRequestBuilder extends CertificatePems {

    /**
     * Trama del mensaje 1001.
     *
     * <p>Cuerpo: {@code 1001} + marcador de longitud + operación (4) + identificador (10) +
     * {@code "  "} + {@code "@"} + longitud de los datos (3) + datos.
     *
     * @param idOperacion    número de operación
     * @param mensaje        identificador que se rellena a 10 posiciones
     * @param datosDieta     datos del mensaje
     * @return la trama lista para enviar
     */
    static byte[] buildTerminalRequest(int idOperacion, String mensaje, String datosDieta) {
        // The body is the same as PupRequestBuilder.buildTerminalRequest, but it is framed by
        // buildFrame. mensaje fills the 10-position field and datosDieta is the length-prefixed
        // data.
        String sMensajeAux = RedCLSPupUtils.completarCerosIzquierda(Integer.toString(1001), 4);
        sMensajeAux += LENGTH_PLACEHOLDER;
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(idOperacion), 4);
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(mensaje, 10);
        sMensajeAux += "  ";
        sMensajeAux += "@";
        // The 3-digit field counts the chars of datosDieta: 25 characters give "025".
        sMensajeAux += RedCLSPupUtils.completarCerosIzquierda(Integer.toString(datosDieta.length()), 3);
        sMensajeAux += datosDieta;

        return buildFrame(sMensajeAux, false);
    }
}
