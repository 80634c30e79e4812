/*
 * Reuses the permission layout with rating texts: the confirm button stores a flag in the app
 * preferences and opens the store page, while the other button only closes the dialog.
 */
package dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.nordanix.fingerprint.R;

import prefs.PreferenceHolder;

/**
 * Asks for a rating. Rating stores rate_me_clicked, so the dialog is not offered again, and opens
 * the app's store page.
 */
public class RateMeDialog extends AppCompatDialog implements View.OnClickListener {

    public RateMeDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);
        ((TextView) findViewById(R.id.dialogTitle)).setText(R.string.rate_me_title);
        ((TextView) findViewById(R.id.dialogMessage)).setText(R.string.rate_me_message);
        // findViewById is generic here, so the Button type is inferred without a cast.
        Button rate = findViewById(R.id.dialogConfirm);
        rate.setText(R.string.rate_me_rate);
        rate.setOnClickListener(this);
        Button later = findViewById(R.id.dialogCancel);
        later.setText(R.string.rate_me_later);
        later.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // "Later" only closes the dialog and stores nothing, so the flag stays unset.
        if (v.getId() != R.id.dialogConfirm) {
            return;
        }
        // Needs PreferenceHolder.instance, which App.onCreate sets; apply writes asynchronously.
        // The flag is written before the store is opened, so it stays set even if no app can show
        // the page.
        PreferenceHolder.instance.preferences.edit().putBoolean("rate_me_clicked", true).apply();
        Context context = getContext();
        String packageName = context.getPackageName();
        try {
            // The market scheme is handled by a store app; when none is installed, the exception
            // leads to the https page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // no store app: the store's web page
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
