/*
 * Stores a key identifier and a password, and turns a log line into Base64 text encrypted with
 * Triple DES. Logger.writeFile calls cipher on each line. When the result is non-null, it uses
 * getKeyId both as the line prefix and inside the log file name.
 */
package es.lorlavan.paysys.logger;

import android.util.Base64;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoggerCipherKey {

	private String keyId			= null;
	private Object key				= null;

	// Constructor
	public LoggerCipherKey (String keyident, Object key) throws LoggerCipherException {
		
		if (keyident == null){
			throw new LoggerCipherException ("Key_id is null - This value can't be null");
		} else {
			this.keyId = keyident;
		}

		if (key == null){
			throw new LoggerCipherException ("Key(Objetc) is null - This object can't be null");
		} else {
			this.key = key;
		}
	} 

	// Constructor
	public LoggerCipherKey (RedCLSTerminalData tData, Object pwd) {

		// The identifier joins three terminal fields with hyphens, and a null pwd becomes an empty
		// password; tData itself must not be null.
		this.keyId = tData.getFuc() + "-" + tData.getTerminal() + "-" + tData.getType();

		if (pwd != null){
			this.key = pwd;
		} else {
			this.key = "";
		}

	} 

	public String cipher(String msgToEncrypt){
		String passkey					= null;
		String encryptedMsg				= null;
		
		// Password Key
		passkey = (String) this.key;
		// The stored key must be a String, because the cast above runs outside the try and any
		// other type throws ClassCastException to the caller.
		try { 
			byte[] raw = new byte[24];

			MessageDigest md = MessageDigest.getInstance("md5");

			// getting bytes of password key 
			byte[] orgb= passkey.getBytes("utf-8");             

			byte[] digest = md.digest(orgb);

			for (int bits = 0;bits < 16;bits++){
				raw[bits]= digest[bits];
			}

			// This makes a 24-byte key from the 16 MD5 bytes followed by a copy of bytes 0–7, so
			// raw[16]=raw[0] and raw[23]=raw[7].
			for (int bits = 16;bits < 24;bits++){

				raw[bits]= raw[bits-16];

			}

			SecretKeySpec key = new SecretKeySpec(raw, "DESede");

			byte[] iv = new byte[8];

			IvParameterSpec ivparametr = new IvParameterSpec(iv);

			Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");

			//Meho de Cifrado
			c.init(Cipher.ENCRYPT_MODE, key, ivparametr);

			// Cifrado buffer 
			byte[] pretext = c.doFinal(msgToEncrypt.getBytes("utf-8"));

			//Codificacion en Base 64
			byte[] finalBuffer = Base64.encode(pretext, Base64.DEFAULT); 

			// Base64.DEFAULT adds line breaks, so one encrypted entry may span several lines in
			// the file.
			encryptedMsg = new String(finalBuffer,"UTF-8");

			return encryptedMsg;                              

		}catch (Exception e) { 
			// Any failure yields null, which Logger.writeFile logs and reports as an unwritten
			// message.
			return null;
		}
	}
	
	/** 
	 * Getters 
	 */
	
	protected Object getKey() {
		return key;
	}
	
	public String getKeyId() {
		return keyId;
	}

	/** 
	 * Setters 
	 */

	protected void setKey(Object key) {
		this.key = key;
	}

	protected void setKeyId(String keyId) {
		this.keyId = keyId;
	}

}
