package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

/** Builds a login-transparent request: the object as JSON, signed by HMAC with the stored cipher key (SHA-256 of the message before there is one). */
class LTRequest {
    static String petition(Object data) {
        String mensaje = new Gson().toJson(data);
        String firma = "";
        try {
            String cipher = RedCLSMerchantConfigurationManager.context == null ? null
                    : LTPreferences.getInstance(RedCLSMerchantConfigurationManager.context).getCipher();
            firma = cipher != null ? CifradoUtil.firmaDatosHMAC(mensaje, cipher) : CifradoUtil.sha256(mensaje);
        } catch (Exception e) {
            es.lorlavan.paysys.Utils.Log.e("LTRequest", "error generando firma");
        }
        return PetitionData.wrap(mensaje, firma);
    }
}
