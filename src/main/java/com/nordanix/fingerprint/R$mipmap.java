/*
 * Empty final class in this package; it has no fields or methods.
 */
package com.nordanix.fingerprint;

public final class R$mipmap {}
