/*
 * Holds a Delegate and an initialized flag for subclasses, and the constructor ignores its
 * context.
 */
package ui.base;

import android.content.Context;

import core.Delegate;

public abstract class ComponentBase {

    public Delegate delegate;

    public boolean initialized = false;

    public ComponentBase(Context context) {

    }

}
