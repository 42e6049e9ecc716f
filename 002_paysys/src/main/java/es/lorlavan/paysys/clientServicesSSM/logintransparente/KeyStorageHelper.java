/*
 * Keeps small byte values in the app-private preferences file "libprefs", each encrypted with an
 * RSA public key whose private half stays in the Android keystore under one fixed alias. The outer
 * class forwards getData, hasKey and setData to a KeyStorageImpl, which the constructor
 * initialises, so every call depends on that init having opened the preferences. init reuses the
 * key pair if it is complete and otherwise generates one. setData encrypts with the certificate's
 * public key and stores the result as Base64 text under the given name. getData reads that text
 * back and decrypts it with the private key.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

class KeyStorageHelper {
    private static final String PREFERENCES_FILE = "libprefs";

    private static final String LOG_TAG = KeyStorageHelper.class.getSimpleName();
    /**
     * Starts as the keystore implementation. The constructor may replace it with a fresh instance
     * when init fails.
     */
    private KeyStorageImpl keyStorage = new KeyStorageHelper_SDK();

    /**
     * If init returns false or throws, a new KeyStorageHelper_SDK is created and init is called
     * once more. The result of that second call is not checked, so construction always completes.
     */
    KeyStorageHelper(Context context) {
        boolean keystorageInitialised = false;

        try {
            keystorageInitialised = keyStorage.init(context);
        } catch (Exception e) {
            Log.e(LOG_TAG, "KeyStorage initialisation error:" + e.getMessage(), e);
        }

        if (!keystorageInitialised) {
            keyStorage = new KeyStorageHelper_SDK();
            keyStorage.init(context);
        }
    }

    byte[] getData(String key) {
        return keyStorage.getData(key);
    }

    boolean hasKey(String key) {
        return keyStorage.hasKey(key);
    }

    void setData(String key, byte[] data) {
        keyStorage.setData(key, data);
    }

    /**
     * Contract shared by the helper and its implementation. init must run first because it assigns
     * the preferences that hasKey, getData and setData read.
     */
    private interface KeyStorageImpl {
        boolean init(Context context);

        boolean hasKey(String key);

        byte[] getData(String key);

        void setData(String key, byte[] value);
    }

    /**
     * Preferences hold only Base64 RSA ciphertext. The key pair under alias never leaves the
     * AndroidKeyStore provider.
     */
    private static class KeyStorageHelper_SDK implements KeyStorageImpl {

        private static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
        private static final String KEY_ALGORITHM_RSA = "RSA";
        private static final String RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
        private SharedPreferences preferences;
        private String alias = "ltalias";

        /**
         * A null value means nothing is stored under that name, so it returns null before the
         * cipher or key is touched. Otherwise it reverses encrypt: Base64 decode first, then a
         * single RSA/PKCS1 block decryption.
         */
        private static byte[] decrypt(PrivateKey key, String data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            if (data == null) {
                return null;
            }
            byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(dataBytes);
        }

        /**
         * Encrypts the whole array as one RSA/PKCS1 block and returns Base64 text with the DEFAULT
         * flag. decrypt decodes with the same flag.
         */
        @SuppressLint("TrulyRandom")
        private static String encrypt(PublicKey key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encodedBytes = cipher.doFinal(data);
            return Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        }

        /**
         * Returns null on any listed keystore or cipher exception, and also when the name has no
         * stored value.
         */
        @Override
        public byte[] getData(String key) {
            KeyStore keyStoreInst = null;
            byte[] result;

            try {
                keyStoreInst = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
                // The AndroidKeyStore must be loaded, with a null parameter, before entries can be
                // read.
                keyStoreInst.load(null);
                final PrivateKey privateKey = (PrivateKey) keyStoreInst.getKey(alias, null);
                result = decrypt(privateKey, preferences.getString(key, null));
            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException | UnrecoverableEntryException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
                Log.e(LOG_TAG, "Stored value could not be read", e);
                return null;
            }

            return result;
        }

        @Override
        public boolean hasKey(String key) {
            // Only checks that an encrypted entry exists under the name. It does not check that
            // the entry can be decrypted.
            return preferences.contains(key);
        }

        /**
         * Returns true when a usable key pair exists or was just made. Returns false if reading
         * the keystore throws, if generation fails, or if the new key cannot be read back.
         */
        @SuppressLint({"NewApi", "TrulyRandom"})
        @Override
        public boolean init(Context context) {
            // Assigned before any keystore work, so hasKey has its preferences even when the
            // keystore part fails.
            preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);

            KeyStore keyStoreInst;
            try {
                keyStoreInst = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
                keyStoreInst.load(null);
                PrivateKey privateKey = (PrivateKey) keyStoreInst.getKey(alias, null);
                // An existing pair is reused only when the private key, the certificate and its
                // public key are all present. Otherwise the code goes on to generate a new one
                // under the same alias.
                if (privateKey != null) {
                    if (keyStoreInst.getCertificate(alias) != null) {
                        PublicKey publicKey = keyStoreInst.getCertificate(alias).getPublicKey();
                        if (publicKey != null) {
                            return true;
                        }
                    }

                }

            } catch (Exception e) {
                // An exception here returns before any attempt to generate a key.
                return false;
            }

            // Generate new key
            Calendar start = new GregorianCalendar();
            // Validity window for the self-signed certificate built on older platforms: from now
            // to ten years ahead.
            Calendar end = new GregorianCalendar();
            end.add(Calendar.YEAR, 10);
            AlgorithmParameterSpec spec;

            // Below API 23 the older KeyPairGeneratorSpec builder is used. From API 23
            // KeyGenParameterSpec restricts the private key to decryption with PKCS#1 padding,
            // which matches RSA_ECB_PKCS1_PADDING. Encryption in setData uses the public key from
            // the certificate.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=" + alias))
                        .setSerialNumber(BigInteger.valueOf(1337))
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
            } else {

                spec = new KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build();
            }
            KeyPairGenerator kpGenerator;
            try {
                kpGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
                kpGenerator.initialize(spec);
                kpGenerator.generateKeyPair();

            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException | ProviderException e) {
                // Removes any partial entry under the alias before reporting failure. A failure of
                // the removal itself is only logged.
                try {
                    keyStoreInst.deleteEntry(alias);
                } catch (Exception e1) {
                    es.lorlavan.paysys.Utils.Log.e("KeyStorageHelper", "error init");
                }
                return false;
            }

            // Only logs whether the key sits in secure hardware. Exceptions here are printed and
            // do not change the true result, except on API 23 and later when the key cannot be
            // found.
            try {
                boolean isHWProtected;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    isHWProtected = KeyChain.isBoundKeyAlgorithm(KeyProperties.KEY_ALGORITHM_RSA);
                } else {
                    PrivateKey key = (PrivateKey) keyStoreInst.getKey(alias, null);
                    if (key == null) {
                        return false;
                    }
                    KeyFactory factory = KeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
                    KeyInfo keyInfo = factory.getKeySpec(key, KeyInfo.class);
                    isHWProtected = KeyChain.isBoundKeyAlgorithm(KeyProperties.KEY_ALGORITHM_RSA);
                    isHWProtected = keyInfo.isInsideSecureHardware();
                }
                Log.d(LOG_TAG, "Hardware-Backed Keystore Supported: " + isHWProtected);
            } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | InvalidKeySpecException | NoSuchProviderException e) {
                e.printStackTrace();
            }

            return true;
        }

        /**
         * Stores nothing when there is no certificate under the alias. Exceptions are printed and
         * not rethrown, so callers get no sign of failure.
         */
        @Override
        public void setData(String key, byte[] data) {
            String encryptedKeyB64 = null;
            KeyStore keyStore = null;
            try {
                keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
                keyStore.load(null);

                if (keyStore.getCertificate(alias) != null) {
                    java.security.PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
                    if (publicKey == null) {
                        Log.d(LOG_TAG, "Error: Public key was not found in Keystore");
                        return;
                    }

                    encryptedKeyB64 = encrypt(publicKey, data);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString(key, encryptedKeyB64);
                    // apply writes asynchronously, and a following getData reads the in-memory
                    // preferences.
                    edit.apply();
                }
            } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | KeyStoreException | CertificateException | IOException e) {
                e.printStackTrace();
            }


        }
    }
}
