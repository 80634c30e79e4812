/*
 * Empty resource class for drawables, declaring no members of any kind.
 */
package com.vincent.glide.extension;

public final class R$drawable {}
