/*
 * Empty resource class for layouts; its body contains no members.
 */
package com.vincent.glide.extension;

public final class R$layout {}
