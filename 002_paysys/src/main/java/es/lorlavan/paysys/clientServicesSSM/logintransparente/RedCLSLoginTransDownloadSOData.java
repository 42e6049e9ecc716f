package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/** Request to download the device's white-box library. */
public class RedCLSLoginTransDownloadSOData {
    private final long timestamp = System.currentTimeMillis();

    public String getPetition() { return LTRequest.petition(this); }
}
