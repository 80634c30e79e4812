/*
 * Empty resource class for view ids; it holds no fields.
 */
package com.vincent.glide.extension;

public final class R$id {}
