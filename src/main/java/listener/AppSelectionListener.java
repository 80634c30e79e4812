/*
 * Single callback that receives the AppInfo whose locked flag changed.
 */
package listener;

import model.AppInfo;

/**
 * Told when a row's lock flag was toggled.
 */
public interface AppSelectionListener {
    void onItemSelectedChanged(AppInfo info);
}
