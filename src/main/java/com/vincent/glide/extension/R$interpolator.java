/*
 * Empty resource class for interpolators; it declares no fields or methods.
 */
package com.vincent.glide.extension;

public final class R$interpolator {}
