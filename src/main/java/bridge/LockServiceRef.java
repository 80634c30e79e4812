/*
 * Wraps the running NordaNixService in a public final field, set once at construction and never
 * changed afterwards.
 */
package bridge;

import com.nordanix.fingerprint.service.NordaNixService;

import callback.LockContextHolder;

/**
 * LockController.refreshListener while the lock service runs: the lock screen reaches the service
 * through it.
 */
public class LockServiceRef implements LockContextHolder {

    public final NordaNixService service;

    public LockServiceRef(NordaNixService service) {
        this.service = service;
    }
}
