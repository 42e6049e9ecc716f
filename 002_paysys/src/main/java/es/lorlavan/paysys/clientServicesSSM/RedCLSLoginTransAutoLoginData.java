package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Auto-login request of a device for a merchant user; its answer carries the activation code ciphered with the licence's derived key. */
public class RedCLSLoginTransAutoLoginData {
    private final String usuario;
    private final String idDisp;
    private final String bundle;
    private final long timestamp = System.currentTimeMillis();

    public RedCLSLoginTransAutoLoginData(Context context, String usuario) {
        this.usuario = usuario;
        idDisp = RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context);
        bundle = RedCLSClientServicesSSMUtils.getAppBundle(context);
    }

    /** The request as JSON in its envelope, signed with the SHA-256 of the message and the application licence. */
    public String getPetition() {
        String mensaje = new Gson().toJson(this);
        String firma;
        try {
            firma = CifradoUtil.sha256(mensaje + RedCLSConfigurationLibrary.getAppLicense());
        } catch (Exception e) {
            firma = "";
        }
        return PetitionData.wrap(mensaje, firma);
    }

    /** The activation code: codAct (hex) deciphered by AES-CBC (zero IV) with the key derived from the application licence. */
    public String getMSG(Context context, String codAct) {
        try {
            byte[] key = CifradoUtil.hexToByteArray(CifradoUtil.generaClaveDerivacion(RedCLSConfigurationLibrary.getAppLicense()));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return new String(cipher.doFinal(CifradoUtil.hexToByteArray(codAct)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
