package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

class AES {

    private static int LENGTH_BUFFER = 16;

    /**  Procesa los datos con el Padded block cipher ya inicializado y devuelve solo los bytes generados */
    private static byte[] cipherData(PaddedBufferedBlockCipher cipher, byte[] data) throws InvalidCipherTextException {
        byte[] buffer = new byte[cipher.getOutputSize(data.length)];
        int processLen = cipher.processBytes(data, 0, data.length, buffer, 0);
        int doFinLen = cipher.doFinal(buffer, processLen);
        byte[] encryptedData = new byte[processLen + doFinLen];
        System.arraycopy(buffer, 0, encryptedData, 0, encryptedData.length);
        return encryptedData;
    }

    /**  Desencriptacion de bytes con AES con CBC y con padding*/
    static byte[] decrypt(final byte[] data, final byte[] key) throws InvalidCipherTextException {
        byte[] iv = new byte[LENGTH_BUFFER];
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        cipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));
        return cipherData(cipher, data);
    }

    /**  Encriptacion de bytes con AES con CBC y con padding*/
    static byte[] encrypt(final byte[] data, final byte[] key) throws InvalidCipherTextException {
        byte[] iv = new byte[LENGTH_BUFFER];
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        cipher.init(true, new ParametersWithIV(new KeyParameter(key), iv));
        return cipherData(cipher, data);
    }

    /** Codifica el String hexadecimal recibido a un array de bytes */
    static byte[] hexToByteArray(String p) {
        int l = p.length();
        byte[] data = new byte[l / 2];
        for (int i = 0; i < l; i += 2) {
            data[i / 2] = (byte) ((Character.digit(p.charAt(i), 16) << 4)
                    + Character.digit(p.charAt(i + 1), 16));
        }
        return data;
    }
}
