package callback;

/**
 * What LockController.refreshListener holds: the lock screen casts it to bridge.LockServiceRef to
 * reach the running service.
 */
public interface LockContextHolder {
}
