/*
 * Creates an AES key in the Android keystore that needs user authentication, and a cipher set to
 * encrypt with it, wrapped in the CryptoObject the fingerprint prompt authenticates. The
 * constructor runs this setup only when the keyguard is secure or unavailable. cryptoObject stays
 * unset if any step fails. The authentication callbacks pass their events to the listener field
 * when one is set, converting messages to strings.
 */
package fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {
    public Cipher cipher;
    /**
     * Set by FingerprintView when authentication starts; cancelled and cleared there on error.
     */
    public CancellationSignal cancellationSignal;
    public Context context;
    public String keyName;
    public KeyGenerator keyGenerator;
    /**
     * Non-null only after key, keystore and cipher setup all succeeded; FingerprintView checks it
     * before authenticating.
     */
    public FingerprintManager.CryptoObject cryptoObject;
    /**
     * Set by FingerprintView to its own callback; until then, events are dropped.
     */
    public FingerprintListener listener;
    public FingerprintManager fingerprintManager;

    public KeyStore keyStore;

    public FingerprintAuthenticator(Context context) {
        this.context = context;
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Keys that require user authentication can only be generated with a secure lock screen,
        // so setup is skipped otherwise.
        if (keyguardManager == null || keyguardManager.isKeyguardSecure()) {
            try {
                initCrypto();
            } catch (Exception e) {
                // Errors are only printed. cryptoObject then stays null, and the view falls back
                // to password entry.
                e.printStackTrace();
            }
        }
    }

    /**
     * Generates the key, creates the cipher, loads the keystore and initialises the cipher, in
     * that order; each step needs the ones before it.
     */
    public final void initCrypto() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {


        try {
            this.keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // Each setup picks one of 100 aliases, My_Key0 through My_Key99, and the keystore
            // lookup below uses that same alias.
            this.keyName = "My_Key" + new Random().nextInt(100);
            this.keyGenerator.init(
                    new KeyGenParameterSpec.Builder(this.keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
            this.keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException exception) {
            exception.printStackTrace();
            // Key-generation errors are rethrown after printing, while failures in the later steps
            // only clear cryptoReady.
            throw exception;
        }

        boolean cryptoReady;
        try {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cryptoReady = true;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ignored) {
            cryptoReady = false;

        }
        // the key store is only opened once a cipher is available
        if (cryptoReady) {
            try {
                this.keyStore = KeyStore.getInstance("AndroidKeyStore");
                this.keyStore.load(null);
                // The key was generated with user authentication required, so this cipher is only
                // usable through the fingerprint prompt.
                this.cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) this.keyStore.getKey(this.keyName, null));
                cryptoReady = true;
            } catch (KeyStoreException
                      | CertificateException
                      | UnrecoverableKeyException
                      | IOException
                    | NoSuchAlgorithmException
                    | InvalidKeyException ignored) {
                cryptoReady = false;
            }
        }


        // Only a fully initialised cipher is wrapped; otherwise cryptoObject is not assigned.
        if (cryptoReady) {
            this.cryptoObject = new FingerprintManager.CryptoObject(this.cipher);
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence charSequence) {
        super.onAuthenticationError(errorCode, charSequence);

        FingerprintListener fingerprintListener = this.listener;
        if (fingerprintListener != null) {
            fingerprintListener.onError(charSequence.toString());
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();

        FingerprintListener fingerprintListener = this.listener;
        if (fingerprintListener != null) {
            fingerprintListener.onFailed();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence charSequence) {
        super.onAuthenticationHelp(helpCode, charSequence);

        FingerprintListener fingerprintListener = this.listener;
        if (fingerprintListener != null) {
            fingerprintListener.onHelp(charSequence.toString());
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        FingerprintListener fingerprintListener = this.listener;
        if (fingerprintListener != null) {
            fingerprintListener.onSuccess();
        }
    }
}
