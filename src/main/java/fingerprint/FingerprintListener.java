/*
 * Callbacks for fingerprint outcomes and for switching to password entry.
 */
package fingerprint;

public interface FingerprintListener {
    void onHelp(String helpMessage);

    void onSuccess();

    void onFailed();

    void onError(String errorMessage);

    void onUsePassword();
}
