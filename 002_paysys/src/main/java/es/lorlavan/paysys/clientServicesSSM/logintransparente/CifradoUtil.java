package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;

/**
 *
 * Clase para cifrados utilizados en Login Transparente
 *
 **/
public class CifradoUtil {

    private static final String fParams = "REPLACE_WITH_WB_F_PARAMS_HEX";
    private static final String gParams = "REPLACE_WITH_WB_G_PARAMS_HEX";
    private static final int itera = 13529;

    private static final String iv ="REPLACE_WITH_DERIVATION_SALT_HEX";

    //METODOS PRIVADOS
    /**
     *
     * @param entrada El array de bytes a convertir.
     * @return El array de bytes en hexadecimal (mayúsculas), o null si la entrada es null.
     */
    private static String byteArray2Hex(final byte[] entrada) {
        if (entrada == null) {
            return null;
        }
        final String TABLA_HEX = "0123456789ABCDEF";
        StringBuilder salida = new StringBuilder(entrada.length * 2);
        for (final byte b : entrada) {
            salida.append(TABLA_HEX.charAt((b & 0xF0) >> 4)).append(TABLA_HEX.charAt((b & 0x0F)));
        }
        return salida.toString();
    }

    /**
     * Calcula el hash del mensaje (ISO-8859-1) con el digest dado y lo devuelve en hexadecimal.
     */
    private static String cifrando(final String msg, MessageDigest md) {
        md.update(msg.getBytes(StandardCharsets.ISO_8859_1), 0, msg.getBytes(StandardCharsets.ISO_8859_1).length);
        byte[] mdbytes = md.digest();
        return convertToHex(mdbytes);
    }

    private static String convertToHex(final byte[] mdbytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte mdbyte : mdbytes) {
            int halfbyte = (mdbyte >>> 4) & 0x0F;
            int twoHalfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)) {
                    hexString.append((char) ('0' + halfbyte));
                } else {
                    hexString.append((char) ('a' + (halfbyte - 10)));
                }
                halfbyte = mdbyte & 0x0F;
            } while (twoHalfs++ < 1);
        }
        return hexString.toString();
    }


    //METODOS PUBLICOS
    /**
     *
     * @param msg El mensaje del que calcular el hash.
     * @return El hash SHA del mensaje en hexadecimal.
     */
    public static String SHA(final String msg) throws RedCLSCifradoException {
        final String ret;
        try {
            ret = cifrando(msg, MessageDigest.getInstance("SHA"));
        } catch (NoSuchAlgorithmException nsae) {
            throw new RedCLSCifradoException(nsae.getMessage());
        }
        return ret;
    }

    /**
     * Desencripta un mensaje recibido.
     * @param mensajeIn          El mensaje recibido en Base64.
     * @param claveCifradaDCIDHex La clave AES recibida en Hex.
     * @param sessionKeyHex      La clave de la transformación recibida en Hex.
     * @return El mensaje desencriptado, o null si no pudo desencriptarse.
     */
    public static String decryptMobileMessage(final String mensajeIn, final String claveCifradaDCIDHex, final String sessionKeyHex) {
        String result = null;
        try {
            byte[] fParam = AES.hexToByteArray(fParams);
            byte[] gParam = AES.hexToByteArray(gParams);
            byte[] sessionKey = AES.hexToByteArray(sessionKeyHex);
            //Desencriptado del input
            TransformWB trnsfrm = new TransformWB(gParam);
            byte[] mensaje_entrada_desencriptado = trnsfrm.reverse(Base64.decode(mensajeIn), sessionKey);

            //AES Decryption
            byte[] desencriptado_enc = AES.decrypt(mensaje_entrada_desencriptado, AES.hexToByteArray(claveCifradaDCIDHex));
            trnsfrm = new TransformWB(fParam);
            byte[] mensaje_desencriptado_byte = trnsfrm.forward(desencriptado_enc, sessionKey);
            String mensajeDesencriptadoCod = new String(mensaje_desencriptado_byte);
            mensajeDesencriptadoCod = mensajeDesencriptadoCod.replace("\0", " ").trim();
            result = mensajeDesencriptadoCod;
        } catch (Exception | NoClassDefFoundError e) {
            result = null;
        }
        return result;
    }


    /**
     * Encripta un mensaje a enviar.
     * @param mensajeIn          El mensaje a enviar.
     * @param claveCifradaDCIDHex La clave AES recibida en Hex.
     * @param sessionKeyHex      La clave de la transformación recibida en Hex.
     * @return El mensaje a enviar encriptado en Base64, o null si no se pudo encriptar.
     */
    public static String encryptMobileMessage(final String mensajeIn, final String claveCifradaDCIDHex, final String sessionKeyHex) {
        String result = null;
        try {
            byte[] fParam = AES.hexToByteArray(fParams);
            byte[] gParam = AES.hexToByteArray(gParams);
            final byte[] sessionKey = AES.hexToByteArray(sessionKeyHex);

            //Transformación directa del mensaje
            TransformWB trnsfrm = new TransformWB(fParam);
            byte[] encriptado = trnsfrm.forward(mensajeIn.getBytes(), sessionKey);
            //AES Encryption
            encriptado = AES.encrypt(encriptado, AES.hexToByteArray(claveCifradaDCIDHex));
            trnsfrm = new TransformWB(gParam);
            encriptado = trnsfrm.reverse(encriptado, sessionKey);
            result = new String(Base64.encode(encriptado));
        } catch (Exception | NoClassDefFoundError e) {
            result = null;
        }
        return result;
    }

    /**
     *
     * @param message mensaje a firmar
     * @param key clave de firma
     * @return El HMAC-SHA256 del mensaje con la clave dada, en hexadecimal mayúsculas.
     */
    public static String firmaDatosHMAC(final String message,
                                        final String key) throws InvalidKeyException, NoSuchAlgorithmException {
        final String ALGORITMO = "HmacSHA256";

        StringBuffer sb = new StringBuffer();
        sb.append("CifradoUtil").append("Parametros de entrada: ");
        sb.append("[");
        sb.append("mensaje: ").append(message != null ? message : "null");
        sb.append(" clave: ").append(key != null ? key : "null");
        sb.append("]");
        sb.append(" - Algoritmo: ").append(ALGORITMO);

        SecretKeySpec sksSpec = new SecretKeySpec(Objects.requireNonNull(key).
                getBytes(StandardCharsets.UTF_8), ALGORITMO);
        Mac mac = Mac.getInstance(sksSpec.getAlgorithm());
        mac.init(sksSpec);
        byte[] digest = mac.doFinal(Objects.requireNonNull(message).
                getBytes(StandardCharsets.UTF_8));

        return byteArray2Hex(digest).toUpperCase(Locale.ROOT);
    }

    public static String generaClaveDerivacion(String password) {
        String ret;
        byte[] pbk=CPbkdf2.derive(password, iv, itera,32);
        ret = CPbkdf2.toHex(pbk);
        return ret;
    }

    /**
     * Codifica el String recibido a un array de bytes
     *
     * @param hex String hexadecimal.
     * @return Array de bytes resultante.
     */
    public static byte[] hexToByteArray(String hex) {
        int l = hex.length();
        byte[] data = new byte[l / 2];
        for (int i = 0; i < l; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    public static String sha256(String data) throws RedCLSCifradoException {
        MessageDigest digest_SHA256;
        byte[] hash_SHA;
        String res = null;
        try {
            digest_SHA256 = MessageDigest.getInstance("SHA-256");
            hash_SHA = digest_SHA256.digest(data.getBytes(StandardCharsets.ISO_8859_1));
            res = convertToHex(hash_SHA);
        } catch (Exception e) {
            throw new RedCLSCifradoException(e.getMessage());
        }
        return res;
    }
}
