/*
 * Empty resource class for dimensions; it has no fields or methods.
 */
package com.vincent.glide.extension;

public final class R$dimen {}
