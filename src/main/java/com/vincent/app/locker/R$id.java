/*
 * Declares an empty final class with no fields or methods.
 */
package com.vincent.app.locker;

public final class R$id {
}
