/*
 * Links the background app-list loader back to the controller that created it.
 */
package app.lock;

import task.AsyncLoader;

/**
 * 加载任务完成后回调到控制器的回调
 *
 */
public class LockSetupCallback implements AsyncLoader.LoadCallback {
    public final LockController controller;

    public LockSetupCallback(LockController controller) {
        this.controller = controller;
    }

}
