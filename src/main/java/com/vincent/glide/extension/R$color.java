/*
 * Empty resource class for colors; nothing is declared inside it.
 */
package com.vincent.glide.extension;

public final class R$color {}
