package es.lorlavan.paysys.PUP;

/** Request messages of PUP 1.6: the terminal request carries its data. */
class Pup16Messages extends Pup14Messages {
    static byte[] buildTerminalRequest(int idOp, String msg, String usr) {
        return frame(head(1001) + RedCLSPupUtils.completarCerosIzquierda(Integer.toString(idOp), 4)
                + RedCLSPupUtils.completarCerosIzquierda(usr == null ? "" : usr, 10) + "  " + data(msg));
    }
}
