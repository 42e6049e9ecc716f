/*
 * Builds the acknowledgement of a device activation, carrying the terminal id, a timestamp, the
 * ciphered code and the request id. getPetition turns the whole object into signed JSON through
 * LTRequest.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/** ACK of the device activation: the ciphered request code. */
public class RedCLSLoginTransPetAckData {
    private long idTerm;
    /**
     * Set when the object is created; setTimestamp can replace it before getPetition is called.
     */
    private long timestamp = System.currentTimeMillis();
    private String codCifrado;
    private int idSolicitud;

    public String getPetition() { return LTRequest.petition(this); }

    public void setIdTerm(long idTerm) { this.idTerm = idTerm; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setCodCifrado(String codCifrado) { this.codCifrado = codCifrado; }
    public void setIdSolicitud(int idSolicitud) { this.idSolicitud = idSolicitud; }
}
