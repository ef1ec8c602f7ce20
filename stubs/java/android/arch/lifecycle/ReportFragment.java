/* Stand-in for android.arch.lifecycle 1.1.1 (not served): just what the support 28 libraries call. */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Not a Fragment here: rather than adding a headless fragment to the activity, it registers
 * per-activity lifecycle callbacks, which the platform offers only from API 29.
 */
public class ReportFragment {
    public static void injectIfNeededIn(Activity activity) {
        if (!(activity instanceof LifecycleOwner)) {
            return;
        }
        final LifecycleOwner owner = (LifecycleOwner) activity;
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void send(Activity a, Lifecycle.Event event) {
                Lifecycle lifecycle = owner.getLifecycle();
                if (lifecycle instanceof LifecycleRegistry) {
                    ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
                }
            }

            @Override public void onActivityPostCreated(Activity a, Bundle b) { send(a, Lifecycle.Event.ON_CREATE); }
            @Override public void onActivityPostStarted(Activity a) { send(a, Lifecycle.Event.ON_START); }
            @Override public void onActivityPostResumed(Activity a) { send(a, Lifecycle.Event.ON_RESUME); }
            @Override public void onActivityPrePaused(Activity a) { send(a, Lifecycle.Event.ON_PAUSE); }
            @Override public void onActivityPreStopped(Activity a) { send(a, Lifecycle.Event.ON_STOP); }
            @Override public void onActivityPreDestroyed(Activity a) { send(a, Lifecycle.Event.ON_DESTROY); }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }
}
