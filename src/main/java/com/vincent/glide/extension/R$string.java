/*
 * Empty resource class for strings, holding no fields or methods.
 */
package com.vincent.glide.extension;

public final class R$string {}
