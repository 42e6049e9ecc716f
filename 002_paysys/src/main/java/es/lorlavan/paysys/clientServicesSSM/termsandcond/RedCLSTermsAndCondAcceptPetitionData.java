package es.lorlavan.paysys.clientServicesSSM.termsandcond;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginDataResponse;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Datos de entrada para aceptar los términos y condiciones
 */
public class RedCLSTermsAndCondAcceptPetitionData implements Serializable {
    private static final long serialVersionUID = 8730856959016539376L;

    private String nombreUsuario;
    private String versionTYC;
    private String timestamp;
    private List<String> listaFuc;

    public RedCLSTermsAndCondAcceptPetitionData(String username, String termsVersion) {
        this.nombreUsuario = username;
        this.versionTYC = termsVersion;
        final RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(0);

        // First date will be null coz there isn't time to get it
        new Handler().postDelayed(new Runnable() {
            public void run() {
                timestamp = timeUtil.getFormattedDate();
            }
        }, 1000);

        if (timestamp == null) {
            timestamp = System.currentTimeMillis() + "";
        }

    }

    public RedCLSTermsAndCondAcceptPetitionData(List<String> fucList, String username, String termsVersion){

        this (username, termsVersion);
        //list to JsonArray
        listaFuc = new ArrayList<>();
        listaFuc.addAll(fucList);

    }

    public List<String> getFucList(){
        return listaFuc;
    }

    /**
     * @param context  contexto de la aplicacion para poder coger las preferencias
     * @param response datos de respuesta del servidor para acceder a los datos necesarios para realizar los cálculos
     * @return String Json con el mensaje y su firma
     */
    public String getPetition(Context context, RedCLSLoginDataResponse response) {
        String firma = "";
        Gson gson = new Gson();
        String message = gson.toJson(this);

        try {
            LTPreferences instance = LTPreferences.getInstance(context);
            if (RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context) == LoginTransState.CODIGO_ACTIVADO)
                firma = CifradoUtil.firmaDatosHMAC("", instance.getCipher());
            else
                firma = CifradoUtil.sha256(message + response.getSignatureExtraParams());
        } catch (Exception e) {
        }

        PetitionData petitionData = new PetitionData();
        petitionData.setMensaje(message);
        petitionData.setFirma(firma);

        String payload = gson.toJson(petitionData);
        return payload;
    }

    public String getTermsVersion() {
        return versionTYC;
    }

    public String getUsername() {
        return nombreUsuario;
    }
}
