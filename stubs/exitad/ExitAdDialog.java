// Stand-in for the ad library's exit dialog (outside code that can't be had here).
package exitad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import adunit.AdUnit;

/**
 * An ad slot (adContainer) above an Exit button that tells the listener.
 */
public class ExitAdDialog extends Dialog {

    public final Context context;
    public List<AdUnit> adUnits = new ArrayList<>();
    public ExitAdDialogListener listener;
    public final FrameLayout adContainer;
    public final Button exitButton;

    public ExitAdDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        adContainer = new FrameLayout(context);
        root.addView(adContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        exitButton = new Button(context);
        exitButton.setText("Exit");
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onButtonExitClicked();
                }
            }
        });
        root.addView(exitButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public interface ExitAdDialogListener {

        void onButtonExitClicked();

        void onAdLoaded();

        void onAdError(int errorCode, String message);
    }
}
