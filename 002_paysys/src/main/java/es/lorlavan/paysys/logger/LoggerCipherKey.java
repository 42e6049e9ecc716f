/*
 * Pairs a key identifier with a key and encrypts log text with triple DES in CBC mode, returning
 * Base64 text.
 */
package es.lorlavan.paysys.logger;

import android.util.Base64;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** * Clave de cifrado de trazas 
 * 
 */ 
public class LoggerCipherKey { 

	/** * identificador de clave 
	 */ 
	private String keyId; 
	/**
	 * Declared as Object, but cipher casts it to String outside its try block, so a non-String key
	 * throws ClassCastException to the caller.
	 */
	private Object key; 

	public LoggerCipherKey (RedCLSTerminalData terminalInfo, Object key) { 

		// The identifier is fuc, terminal and type joined by hyphens; a null key becomes an empty
		// string instead of failing, unlike the other constructor.
		String _keyId = terminalInfo.getFuc()+"-"+terminalInfo.getTerminal() +"-"+ terminalInfo.getType(); 

		this.keyId = _keyId; 

		if (key!=null) 
			this.key = key; 
		else this.key= ""; 
	} 

	public LoggerCipherKey (String keyId, Object key) throws LoggerCipherException { 

		if (keyId!=null) 
			this.keyId = keyId; 
		else 
			throw new LoggerCipherException("Key_id is null - " + "This value can't be null"); 

		if (key!=null) 
			this.key = key; 
		else 
			throw new LoggerCipherException("Key(Objetc) is null - " + "This object can't be null"); 
	} 

	/**
	 * Cifrado de texto
	 * @param log
	 * @return
	 */
	public String cipher (String log) { 

		String result = null; 

		String strKey = (String) key; 

		try { 
			// The 24-byte key is the 16-byte MD5 digest followed by its first 8 bytes again, so
			// bytes 16 to 23 equal bytes 0 to 7.
			byte[] keyWrapper = new byte[24]; 

			MessageDigest md = MessageDigest.getInstance("md5"); 
			byte[] digestOfPassword = md.digest(strKey.getBytes(StandardCharsets.UTF_8)); 

			for (int i = 0; i < 16; i++) { 
				keyWrapper[i] = digestOfPassword[i]; 
			} 
			for (int i = 16, j = 0; j < 8;) { 
				keyWrapper[i] = keyWrapper[j]; 
				i++; 
				j++; 
			} 

			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			SecretKeySpec key = new SecretKeySpec(keyWrapper, "DESede"); 
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding"); 
			// Put Cipher into Encrypt Mode
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			byte[] plainText = log.getBytes(StandardCharsets.UTF_8); 
			byte[] cipherText = cipher.doFinal(plainText); 

			// Base64.DEFAULT wraps the output into lines ending in newlines; any failure in the
			// try makes cipher return null.
			byte[] plainTextNew = Base64.encode(cipherText, Base64.DEFAULT); 
			result = new String(plainTextNew, StandardCharsets.UTF_8); 


		} catch ( Exception e) { 
		}

		return result; 
	} 


	protected Object getKey() { 

		return key; 

	} 


	public String getKeyId() { 
		return keyId; 
	} 


	protected void setKey(Object key) { 

		this.key = key; 
	} 


	protected void setKeyId(String keyId) { 
		this.keyId = keyId; 
	} 

}
