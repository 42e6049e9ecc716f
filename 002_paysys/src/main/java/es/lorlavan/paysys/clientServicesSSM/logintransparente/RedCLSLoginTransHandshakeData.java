/*
 * Creates a fresh 256-bit EC key pair for each instance and keeps both keys as hex of their
 * encoded forms. getPetition sends only the public key, because Gson leaves out transient fields.
 * The private key and a KeyAgreement object stay on the device for the caller to finish the ECDH
 * step.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.KeyAgreement;

/** Key-agreement handshake: an ECDH key pair whose public key (hex, X.509) goes to the server. */
public class RedCLSLoginTransHandshakeData {
    private final String certPublico;
    /**
     * Because this field is transient, Gson does not serialise it, so the private key never enters
     * the request JSON.
     */
    private final transient String privateKey;
    private final transient KeyAgreement aKeyAgree;

    public RedCLSLoginTransHandshakeData() throws GeneralSecurityException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        kpg.initialize(256);
        KeyPair pair = kpg.generateKeyPair();
        // Hex from CPbkdf2.toHex is lowercase, two characters per byte.
        certPublico = CPbkdf2.toHex(pair.getPublic().getEncoded());
        privateKey = CPbkdf2.toHex(pair.getPrivate().getEncoded());
        // Only the instance is created here. A JCA KeyAgreement must be initialised with a private
        // key before doPhase or generateSecret can be called.
        aKeyAgree = KeyAgreement.getInstance("ECDH");
    }

    public String getPetition() { return LTRequest.petition(this); }
    public String getPrivateKey() { return privateKey; }
    public KeyAgreement getaKeyAgree() { return aKeyAgree; }
}
