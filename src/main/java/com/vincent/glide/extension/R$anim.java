/*
 * Empty resource class for animations; it holds no fields or methods.
 */
package com.vincent.glide.extension;

public final class R$anim {}
