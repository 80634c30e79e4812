/*
 * Single-method callback handed an ArrayList of AppInfo; in AsyncLoader that list is the
 * controller's shared appInfos itself.
 */
package callback;

import java.util.ArrayList;

import model.AppInfo;

/**
 * Receives the installed-app list once it is loaded, and again when a package is added or removed.
 */
public interface AppListCallback {
    void onAppListLoaded(ArrayList<AppInfo> appInfos);
}
