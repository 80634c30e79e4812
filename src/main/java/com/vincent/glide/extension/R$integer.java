/*
 * Empty resource class for integers, with nothing declared in its body.
 */
package com.vincent.glide.extension;

public final class R$integer {}
