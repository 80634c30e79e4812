/*
 * Small builder: with keeps the view's context, load stores the URI, and into resolves it
 * synchronously on the calling thread and sets the drawable.
 */
package image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows images named by URI: "package:<name>" is that app's icon from the package manager.
 * Usage: ImageLoader.with(view).load("package:" + packageName).into(imageView).
 */
public class ImageLoader {

    private final Context context;
    private String uri;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(view.getContext());
    }

    public ImageLoader load(String uri) {
        // Overwrites any earlier URI; a loader used without load has a null uri and shows the
        // default icon.
        this.uri = uri;
        return this;
    }

    /**
     * An app that is not installed (or another kind of URI) shows the system's default app icon.
     */
    public void into(ImageView imageView) {
        PackageManager packageManager = context.getPackageManager();
        if (uri != null && uri.startsWith("package:")) {
            try {
                // The prefix is cut off and the rest is taken as the package name whose icon is
                // fetched.
                imageView.setImageDrawable(packageManager.getApplicationIcon(uri.substring("package:".length())));
                return;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        imageView.setImageDrawable(packageManager.getDefaultActivityIcon());
    }
}
