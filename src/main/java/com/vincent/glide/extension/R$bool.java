/*
 * Empty resource class for booleans, with no fields or methods declared.
 */
package com.vincent.glide.extension;

public final class R$bool {}
