/* Stand-in for android.arch.lifecycle 1.1.1 (not served): just what the support 28 libraries call. */
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<T>, LifecycleOwner> observers = new HashMap<>();
    private T data;

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        boolean wasEmpty = observers.isEmpty();
        // Every observer is active at once here, whatever its owner's state; the library waits for
        // the owner to reach STARTED.
        observers.put(observer, owner);
        if (wasEmpty) {
            onActive();
        }
        if (data != null) {
            observer.onChanged(data);
        }
    }

    public void removeObserver(Observer<T> observer) {
        if (observers.remove(observer) != null && observers.isEmpty()) {
            onInactive();
        }
    }

    public boolean hasActiveObservers() {
        return !observers.isEmpty();
    }

    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    protected void setValue(T value) {
        data = value;
        for (Observer<T> o : new HashMap<>(observers).keySet()) {
            o.onChanged(value);
        }
    }

    public T getValue() {
        return data;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
