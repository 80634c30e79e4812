/*
 * Holds one int resource ID constant, mintegral, for view lookups.
 */
package com.nordanix.fingerprint;

public final class R$id {
    public static final int mintegral = 2131362187;
}
