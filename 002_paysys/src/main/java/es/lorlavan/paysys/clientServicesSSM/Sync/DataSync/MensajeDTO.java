package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** Envelope of a back-up request or answer: the message (JSON text) and its signature. */
public class MensajeDTO {
    private String firma;
    private String mensaje;

    public String getFirma() { return firma; }
    public void setFirma(String firma) { this.firma = firma; }
    public String getMensaje() { return mensaje; }
    public void setMensaje(String mensaje) { this.mensaje = mensaje; }
}
