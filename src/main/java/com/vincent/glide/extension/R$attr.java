/*
 * Empty resource class for attributes; it declares no members at all.
 */
package com.vincent.glide.extension;

public final class R$attr {}
