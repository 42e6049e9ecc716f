package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/** Transparent-login request of the activated terminal. */
public class RedCLSLoginTransLoginData {
    private long idTerm;
    private long timestamp = System.currentTimeMillis();

    public String getPetition() { return LTRequest.petition(this); }

    public void setIdTerm(long idTerm) { this.idTerm = idTerm; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    /** The request signed with the given key: its JSON and the HMAC of it ("" when the key is unusable). */
    public String getPetition(String key) {
        String mensaje = new com.google.gson.Gson().toJson(this);
        String firma;
        try {
            firma = CifradoUtil.firmaDatosHMAC(mensaje, key);
        } catch (Exception e) {
            firma = "";
        }
        return es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData.wrap(mensaje, firma);
    }
}
