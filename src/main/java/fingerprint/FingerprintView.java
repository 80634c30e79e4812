/*
 * Fingerprint prompt view that runs one authentication through a FingerprintAuthenticator.
 * setFingerPrintViewListener starts it: it builds the authenticator, checks permission, hardware,
 * crypto setup and enrolment, then either authenticates or reports onUsePassword. Events return
 * through authCallback, which updates the icon and the shake animation before telling the outer
 * listener. Tapping the use-password text reports onUsePassword.
 */
package fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.nordanix.fingerprint.R;

import anim.ShakeInterpolator;

@RequiresApi(Build.VERSION_CODES.M)
public class FingerprintView extends FrameLayout {
    public FingerprintAuthenticator authenticator;
    public TextView usePasswordText;
    public FingerprintListener listener;
    /**
     * Sits between the authenticator and the outer listener, so the view updates before the outer
     * listener hears of each event.
     */
    public FingerprintListener authCallback = new FingerprintListener() {
        public void onSuccess() {
            FingerprintView.this.setStatus(3);
            // The outer success call is delayed 300 ms so the done icon shows first.
            FingerprintView.this.postDelayed(new Runnable() {
                public void run() {
                    FingerprintListener listener = FingerprintView.this.listener;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }, 300);
        }

        public void onFailed() {
            FingerprintView.this.setStatus(2);
            // The current offset is saved so ResetAnimatorListener can restore it after the 300 ms
            // shake moves the container by -100 px.
            float translationX = iconContainer.getTranslationX();
            iconContainer.clearAnimation();
            iconContainer.animate().xBy(-100.0f).setInterpolator(new ShakeInterpolator()).setDuration(300).setListener(new ResetAnimatorListener(FingerprintView.this, translationX)).start();

            FingerprintListener listener = FingerprintView.this.listener;
            if (listener != null) {
                listener.onFailed();
            }
        }

        public void onHelp(String helpMessage) {
            FingerprintListener listener = FingerprintView.this.listener;
            if (listener != null) {
                listener.onHelp(helpMessage);
            }
        }

        public void onError(String errorMessage) {
            FingerprintListener listener = FingerprintView.this.listener;
            if (listener != null) {
                listener.onError(errorMessage);
            }
            // Cancels the running session and clears the signal so it is not cancelled twice. The
            // authenticator is set by setFingerPrintViewListener before any callback can arrive.
            FingerprintAuthenticator fingerprintAuthenticator = FingerprintView.this.authenticator;
            if (fingerprintAuthenticator.cancellationSignal != null) {
                fingerprintAuthenticator.cancellationSignal.cancel();
                fingerprintAuthenticator.cancellationSignal = null;
            }
        }

        public void onUsePassword() {
            FingerprintListener listener = FingerprintView.this.listener;
            if (listener != null) {
                listener.onUsePassword();
            }
        }
    };
    public View iconContainer;
    public ImageView iconImage;
    public int lastStatus = -1;
    public ImageView overlayImage;
    public int previousStatus = -1;

    public FingerprintView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.view_fingerprint, this);
        this.iconContainer = findViewById(R.id.icon_container);
        this.iconImage = findViewById(R.id.icon_image);
        this.overlayImage = findViewById(R.id.overlay_image);
        this.usePasswordText = findViewById(R.id.text_use_password);
        this.usePasswordText.setOnClickListener(new UsePasswordClickListener(this));
    }

    public void setFingerPrintViewListener(FingerprintListener fingerprintListener) {
        this.listener = fingerprintListener;
        // Each call builds a new authenticator and so generates a new key.
        this.authenticator = new FingerprintAuthenticator(getContext());
        FingerprintAuthenticator fa = this.authenticator;
        boolean canAuthenticate = ContextCompat.checkSelfPermission(fa.context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
        if (canAuthenticate) {
            canAuthenticate = fa.cryptoObject != null && fa.fingerprintManager != null
                    && fa.fingerprintManager.isHardwareDetected();
        }
        // Because of short-circuiting, hasEnrolledFingerprints runs only when canAuthenticate is
        // true, which guarantees a non-null fingerprintManager.
        if (!canAuthenticate || !this.authenticator.fingerprintManager.hasEnrolledFingerprints()) {
            if (this.listener != null) {
                this.listener.onUsePassword();
            }
            return;
        }
        // The callback is attached only when authentication actually starts; on fallback the
        // authenticator gets no listener.
        this.authenticator.listener = this.authCallback;
        fa.cancellationSignal = new CancellationSignal();
        fa.fingerprintManager.authenticate(fa.cryptoObject, fa.cancellationSignal, 0, fa, null);
    }

    // 2 shows the error icon, 3 the done icon, any other status clears the icon
    public void setStatus(int status) {
        int resId;
        if (status != 2) {
            if (status != 3) {
                resId = 0;
            } else {
                resId = R.drawable.vr_ic_done_96dp;
            }
        } else {
            resId = R.drawable.vr_ic_fingerprint_error_96dp;
        }
        this.iconImage.setImageResource(resId);
    }

    public void setUsePasswordText(boolean pinLock) {
        int resId;
        if (pinLock) {
            resId = R.string.use_password_high_res;
        } else {
            resId = R.string.use_password_low_res;
        }
        this.usePasswordText.setText(getContext().getString(resId));
    }
}
