package es.lorlavan.paysys.clientServicesSSM.logintransparente.data;

import com.google.gson.Gson;

/** Envelope of a login-transparent request or answer: the message (JSON text) and its signature. */
public class PetitionData {
    private String mensaje;
    private String firma;

    public String getMensaje() { return mensaje; }
    public void setMensaje(String mensaje) { this.mensaje = mensaje; }
    public String getFirma() { return firma; }
    public void setFirma(String firma) { this.firma = firma; }

    /** The envelope of a message and its signature, as JSON. */
    public static String wrap(String mensaje, String firma) {
        PetitionData p = new PetitionData();
        p.setMensaje(mensaje);
        p.setFirma(firma);
        return new Gson().toJson(p);
    }
}
