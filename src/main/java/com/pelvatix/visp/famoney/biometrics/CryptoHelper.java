/*
 * Builds and hands out AES/CBC/PKCS7 ciphers backed by an Android key store key that needs user
 * authentication, used to encrypt and later decrypt the stored user name. The encryption path runs
 * initKeyStore, then createKey to make a fresh key under KEY_NAME, then initCipher, which saves
 * the cipher's random IV to NicoPrefs. The decryption path reuses that key and reads the same IV
 * back. Both public getters log a FingerprintException and return null instead of throwing it, and
 * a permanently invalidated key is recorded in the stored biometric info.
 */
package com.pelvatix.visp.famoney.biometrics;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.model.BiometricInfo;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import timber.log.Timber;

/**
 *  This class creates an Encryption and Decryption key for the user name
 */
public class CryptoHelper {

    /**
     * Alias of the key store entry. The current environment value is the prefix, so each
     * environment gets its own key, and encryption and decryption must run under the same
     * environment to find the same key.
     */
    private static final String KEY_NAME = TeenApplication.currentEnvironment.getValue() + "_nico_key";
    private KeyGenerator mKeyGenerator;
    /**
     * One cipher instance for each direction. Both are created in initKeyStore and can be used
     * only after initCipher has set their key and mode.
     */
    private Cipher mEncCipher, mDecCipher;
    private KeyStore mKeyStore;

    @TargetApi(Build.VERSION_CODES.M)
    private void initKeyStore() throws FingerprintException {
        // Get the reference to the key store
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new FingerprintException("Failed to get an instance of " +
                    "KeyStore", e);
        }
        try {
            mKeyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new FingerprintException("Failed to get an instance of KeyGenerator", e);
        }
        // Get reference to the encryption cipher
        try {
            mEncCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // Get reference to the decryption cipher
            mDecCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new FingerprintException("Failed to get an instance of Cipher", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void createKey(boolean invalidateByFingerprintEnrollment) throws FingerprintException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {
                mKeyStore.load(null);

                // The key needs user authentication before each use and is limited to CBC with
                // PKCS7 padding, which matches the cipher transformation chosen in initKeyStore.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
                // The enrollment-invalidation option exists only from API 24; on API 23 the
                // platform default applies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setInvalidatedByBiometricEnrollment(invalidateByFingerprintEnrollment);
                }
                mKeyGenerator.init(builder.build());
                mKeyGenerator.generateKey();
            } catch (NoSuchAlgorithmException |
                    InvalidAlgorithmParameterException
                    | CertificateException | IOException exc) {
                throw new FingerprintException("Key creation error", exc);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher(Cipher cipher, int mode) throws FingerprintException {
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME, null);
            if (Cipher.ENCRYPT_MODE == mode) {
                cipher.init(mode, key);
                // In encryption mode the cipher picks a random IV, which is saved as Base64 so the
                // decrypt branch can rebuild the same IvParameterSpec. A later encryption
                // overwrites it, so older ciphertext then no longer matches the stored IV.
                NicoPrefs.saveIVData(Base64.encodeToString(mEncCipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV(), Base64.DEFAULT));
            } else {
                cipher.init(mode, key, new IvParameterSpec(Base64.decode(NicoPrefs.getIVData(), Base64.DEFAULT)));
            }
            return true;
        } catch (InvalidParameterSpecException | InvalidAlgorithmParameterException e) {
            // cipher could not be initialised; reported as failure below
        } catch (KeyPermanentlyInvalidatedException e) {
            // KeyPermanentlyInvalidatedException is a subclass of InvalidKeyException, so this
            // clause has to stay ahead of the one that lists InvalidKeyException. It flags in the
            // stored biometric info that new fingerprints were added, and the method then returns
            // false.
            BiometricInfo biometricInfo = NicoPrefs.getBiometricInfo();
            biometricInfo.setNewFingerPrintAdded(true);
            NicoPrefs.setBiometricInfo(biometricInfo);
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {

            // Other key store and key failures are wrapped so the public getters can log them and
            // return null.
            throw new FingerprintException("Failed to init Cipher", e);
        }
        return false;
    }

    public Cipher getEncCipher() {
        try {
            initKeyStore();
            // Passing true asks for the key to be invalidated when new biometrics are enrolled;
            // that later triggers the invalidation case in initCipher.
            createKey(true);
            if (initCipher(mEncCipher, Cipher.ENCRYPT_MODE))
                return mEncCipher;
        } catch (FingerprintException e) {
            Timber.e("Error while FP Enrollment process .");
        }
        return null;
    }

    public Cipher getDecCipher() {
        try {
            // A fresh CryptoHelper always has a null key store, so this sets up the key store,
            // generator and ciphers. No key is created on this path.
            if(mKeyStore == null){
                initKeyStore();
            }
            if (initCipher(mDecCipher, Cipher.DECRYPT_MODE))
                return mDecCipher;
        } catch (FingerprintException e) {

            Timber.e("Error while FP Enrollment process .");
        }
        return null;
    }
}
