/*
 * Empty resource class for styleables, with no fields or methods declared.
 */
package com.vincent.glide.extension;

public final class R$styleable {}
