package es.lorlavan.paysys.Utils;

import android.util.Base64;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RedCLSCifradoUtil {

	/** Debuging TAG */
	public static final String TAG ="RedCLSCifradoUtil";

	RedCLSCifradoUtil(){

	}

	/**
	 * Calcula el SHA de la cadena que se le pase y lo devuelve en forma de una
	 * cadena hexadecimal (minusculas, sin espacios).
	 * 
	 * @param base
	 *            La cadena sobre la que se quiere calcular la encriptacion.
	 * @return String con el valor del SHA de la base. minusculas, sin espacios.
	 * @throws RedCLSCifradoException
	 *             En caso de que se produjeran problemas de encriptacion.
	 */
	public static String SHA(String base) throws RedCLSCifradoException {
		try {
			MessageDigest digestInstance = MessageDigest.getInstance("SHA");
			return hashString(base, digestInstance);
		} catch (NoSuchAlgorithmException ex) {
			throw new RedCLSCifradoException(ex.getMessage());
		}
	}

	/**
	 * Calcula el hash de la cadena enviada.
	 * 
	 * @param base
	 *            La cadena sobre la que se quiere calcular el hash.
	 * @param algorithm
	 *            Algoritmo de generacion de hash.
	 * @return Devuelve un String con los datos en hexadecimal correspondientes
	 *         al hash. en minusculas y sin espacios.
	 */
	private static String hashString(String base, MessageDigest algorithm) {
		algorithm.update(base.getBytes(StandardCharsets.ISO_8859_1), 0,
				base.length());
		byte digestBytes[] = algorithm.digest();
		return toHex(digestBytes);
	}

	/**
	 * Convierte a hexadecimal la cadena de bytes enviada.
	 * 
	 * @param digestBytes
	 *            Array con los bytes que se quieren transformar a hexadecimal.
	 * @return Devuelve un String con los datos en hexadecimal. en minusculas y
	 *         sin espacios.
	 */
	private static String toHex(byte digestBytes[]) {
		// Resultado.
		StringBuilder res = new StringBuilder();

		// Para cada byte:
		for (byte digestByte : digestBytes) {
			// Un byte se puede ver como dos numeros hexadecimales.
			// Tomar la parte alta.
			int aux = (digestByte >>> 4) & 0x0F;
			// Recorrer dos veces.
			for (int j = 0;; j++) {
				// Si entre 0 y 9, imprimir como digito.
				if (aux <= 9)
					res.append((char) (aux + 48));
				else
					// Si es superior a 9 imprimir como letra partiendo de a.
					res.append((char) (aux - 10 + 97));
				// Si es la segunda pasada terminar.
				if (j > 0)
					break;
				// Si es la primera pasada, tomar la parte baja.
				aux = digestByte & 0x0f;
			}
		}

		return res.toString();
	}

	/**
	 * Realiza el descifrado de una cadena en Base64 utilizando el metodo del
	 * triple DES y la clave pasada como parametro.
	 * 
	 * @param base
	 *            Cadena que se quiere descifrar.
	 * @param key
	 *            Clave para el descifrado.
	 * @return Cadena con el descifrado. Si falla el descifrado se intenta
	 *         cifrar la cadena base; en caso de error devuelve null.
	 */
	public static String decipherTdes(String base, String key) {
		Cipher d = null;
		String resultado = null;
		try {
			// Cogemos el key.
			byte keyArray[] = new byte[24];
			// Generamos el md5 del key.
			MessageDigest mdKey = MessageDigest.getInstance("md5");
			byte[] digestOfPassword = mdKey.digest(key
					.getBytes(StandardCharsets.UTF_8));
			// Copiamos los primeros 16 elementos.
			System.arraycopy(digestOfPassword, 0, keyArray, 0, 16);
			// Y los ultimos 8 son los 8 primeros.
			for (int j = 0, k = 16; j < 8;) {
				keyArray[k++] = keyArray[j++];
			}

			SecretKeySpec skey = new SecretKeySpec(keyArray, "DESede");

			IvParameterSpec ips = new IvParameterSpec(new byte[8]);
			d = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			d.init(Cipher.DECRYPT_MODE, skey, ips);
			// Desempaquetar los bytes.
			byte[] dResult = d.doFinal(Base64.decode(base, Base64.DEFAULT));
			resultado = new String(dResult, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// ver si funciona encriptando
			try {
				resultado = encryptTdes(base, key);
			} catch (Exception e1) {
				Log.errorWithException("Se ha producido en error en el descifrado", ""
						+ e.getMessage(), e);
				resultado = null;
			}
		}

		return resultado;
	}

	/**
	 * Realiza el cifrado de una cadena utilizando el metodo del triple DES.
	 * 
	 * @param key
	 *            Clave para realizar el cifrado.
	 * @param texto
	 *            Cadena que se desea cifrar.
	 * @return Cadena con el cifrado en Base64.
	 */
	public static String encryptTdes(String texto, String key) {
		String resultado = null;
		try {
			// Cogemos el key.
			byte keyArray[] = new byte[24];
			// Generamos el md5 del key.
			MessageDigest mdKey = MessageDigest.getInstance("md5");
			byte[] digestOfPassword = mdKey.digest(key
					.getBytes(StandardCharsets.UTF_8));
			// Copiamos los primeros 16 elementos.
			System.arraycopy(digestOfPassword, 0, keyArray, 0, 16);
			// Y los ultimos 8 son los 8 primeros.
			for (int j = 0, k = 16; j < 8;) {
				keyArray[k++] = keyArray[j++];
			}

			SecretKeySpec skey = new SecretKeySpec(keyArray, "DESede");

			IvParameterSpec ips = new IvParameterSpec(new byte[8]);
			Cipher d;
				d = Cipher.getInstance("DESede/CBC/PKCS5Padding");

			d.init(Cipher.ENCRYPT_MODE, skey, ips);
			// Cifrar y codificar en Base64.
			byte[] cText = Base64.encode(
					d.doFinal(texto.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
			resultado = new String(cText, StandardCharsets.UTF_8);
		} catch (Exception e) {

		}

		return resultado;
	}

}
