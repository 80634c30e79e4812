/*
 * Handles taps on the use-password text by reporting onUsePassword to the view's current listener;
 * does nothing if none is set.
 */
package fingerprint;

import android.view.View;

public class UsePasswordClickListener implements View.OnClickListener {

    public final FingerprintView view;

    public UsePasswordClickListener(FingerprintView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        FingerprintListener listener = this.view.listener;
        if (listener!=null){
            listener.onUsePassword();
        }
    }
}
