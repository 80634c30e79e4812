/*
 * Lets the package monitor reach the controller and its stored app list callback.
 */
package app.lock;

/**
 * 应用安装删除事件监听器
 *
 */
public class PackageChangeListener implements PackageChangeMonitor.PackageChangeCallback {

    public final LockController controller;

    public PackageChangeListener(LockController controller) {
        this.controller = controller;
    }
}
