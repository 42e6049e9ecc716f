package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/** Request to add a new terminal to the activated device. */
public class RedCLSLoginTransPetNuevoTerminal {
    private long idTerm;
    private long timestamp = System.currentTimeMillis();

    public String getPetition() { return LTRequest.petition(this); }

    public void setIdTerm(long idTerm) { this.idTerm = idTerm; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
