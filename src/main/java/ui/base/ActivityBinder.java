/*
 * Base class holding one host object whose type depends on the constructor used: an Activity, a
 * WeakReference to a View, a Target or a Class. Each helper casts host to the type it expects, so
 * only helpers that match the chosen constructor can be called. The Activity constructor calls
 * initViews at once, and subclasses supply the request creation, matching and result handling
 * steps.
 */
package ui.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

import core.InvalidRequestException;
import core.PendingRequest;
import core.Request;
import core.RequestHandler;
import core.RequestTimeoutException;
import core.Target;

public abstract class ActivityBinder {

    public final Object host;

    public ActivityBinder(Activity activity) {
        this.host = activity;
        // Runs inside the constructor, so the subclass's own field initializers have not run yet
        // when initViews is called.
        initViews();
    }

    public View findViewByName(String id) {
        // Resolves the id by name within the activity's own package, and getIdentifier returns 0
        // for an unknown name.
        return ((Activity) host).findViewById(((Activity) host).getResources().getIdentifier(id, "id", ((Activity) host).getPackageName()));
    }

    public void setContentViewByName(String resourceName) {
        ((Activity) host).setContentView(((Activity) host).getResources().getIdentifier(resourceName, "layout", ((Activity) host).getPackageName()));
    }

    public ActivityBinder(View host) {
        // Only this constructor wraps host in a WeakReference, which getViewTreeObserver depends
        // on.
        this.host = new WeakReference<>(host);
    }

    public void onDestroy() {
    }

    public abstract void initViews();

    public void onPause() {

    }

    public void onResume() {

    }


    public void finish2() {
        ((Activity) host).finish();
    }

    public abstract PendingRequest createRequest(RequestHandler handler);

    public abstract Object extractValue(PendingRequest request);

    public abstract void handleResult(PendingRequest result);

    /**
     * Returns null when the view has been collected or its observer is no longer alive, so callers
     * must check the result.
     */
    public ViewTreeObserver getViewTreeObserver() {
        View view = ((WeakReference<View>) host).get();
        if (view == null) return null;
        final ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer == null || !observer.isAlive()) {
            return null;
        }
        return observer;
    }

    public abstract boolean matchesWithTimeout(Request request, long timeout) throws RequestTimeoutException;

    public boolean verifyWithin(Request request, long timeout) throws RequestTimeoutException {
        // matches runs first, and matchesWithTimeout is called, and so can throw, only when it
        // returns true.
        return matches(request) && matchesWithTimeout(request, timeout);
    }

    public boolean isSupported() {
        // Returns true by default, and subclasses may override it.
        return true;
    }

    public abstract boolean matches(Request request) throws InvalidRequestException;

    public ActivityBinder(Target target) {
        this.host = target;
    }

    public ActivityBinder(Class config) {
        this.host = config;
    }
}
