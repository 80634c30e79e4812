/*
 * Empty resource class for styles; nothing is declared in it.
 */
package com.vincent.glide.extension;

public final class R$style {}
