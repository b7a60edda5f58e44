/*
 * Adds a version counter to MutableLiveData so that ordinary observers receive only values set
 * after they subscribed. setValue bumps the counter, and QLiveDataObserverWrapper records it at
 * subscription and filters deliveries against it. The sticky variants register observers
 * unwrapped, so they also get the value already held. Registration and value setting run on the
 * main thread; calls from other threads are reposted there.
 */
package com.lorreto.instantcamera.helper;

import android.annotation.SuppressLint;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 带版本号的 LiveData：普通订阅只接收订阅之后发送的值，sticky 订阅会收到当前值.
 */
@SuppressLint("All")
public class QLiveData<T> extends MutableLiveData<T> {

    /**
     * Starts at -1 so a wrapper made before any value exists has baseline -1 and still gets the
     * first value, which becomes version 0.
     */
    private int mVersion;

    /**
     * Holds the wrapper made for each observeForever caller, so removeObserver can hand LiveData
     * the object it actually registered.
     */
    private final Map<Observer<? super T>, Observer<? super T>> mForeverWrappers = new HashMap<>();

    public QLiveData() {
        mVersion = -1;
    }

    /*是否主线城*/
    private boolean isMainThread() {
        boolean whetherMainThread;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            whetherMainThread = true;
        } else {
            whetherMainThread = false;
        }
        return whetherMainThread;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public void observe(@NonNull final LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        //判断LifecycleOwner是否DESTROYED
        if (((LifecycleRegistry) owner.getLifecycle()).getCurrentState() != Lifecycle.State.DESTROYED) {
            try {
                if (isMainThread()) {
                    super.observe(owner, new QLiveDataObserverWrapper<>(observer, this));
                } else {
                    final Observer<? super T> finalObserver = observer;
                    // Off the main thread the registration is reposted, and the baseline version
                    // is taken when that task runs, so values set in between are not delivered.
                    ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            QLiveData.this.observe(owner, new QLiveDataObserverWrapper<>(finalObserver, QLiveData.this));
                        }
                    });
                }
            } catch (Exception ignore) {

            }
        }
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        try {
            if (isMainThread()) {
                Observer<? super T> wrapper = new QLiveDataObserverWrapper<>(observer, this);
                mForeverWrappers.put(observer, wrapper);
                super.observeForever(wrapper);
            } else {
                final Observer<? super T> finalObserver = observer;
                ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        QLiveData.this.observeForever(finalObserver);
                    }
                });
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // Forever observers are swapped for their wrapper and dropped from the map; any other
        // observer is removed as given.
        Observer<? super T> wrapper = mForeverWrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    public void observeForeverSticky(@NonNull Observer<T> observer) {
        try {
            if (isMainThread()) {
                // Unwrapped, so LiveData's own delivery hands over the held value, if one was ever
                // set, as soon as the observer is added.
                super.observeForever(observer);
            } else {
                final Observer<T> finalObserver = observer;
                ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        QLiveData.this.observeForeverSticky(finalObserver);
                    }
                });
            }
        } catch (Exception ignore) {

        }
    }

    public void observeSticky(@NonNull final LifecycleOwner owner, @NonNull final Observer<T> observer) {
        if (((LifecycleRegistry) owner.getLifecycle()).getCurrentState() != Lifecycle.State.DESTROYED) {
            try {
                if (isMainThread()) {
                    super.observe(owner, observer);
                } else {
                    ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            QLiveData.this.observeSticky(owner, observer);
                        }
                    });
                }
            } catch (Exception ignore) {

            }
        }
    }

    //取代 setValue
    public void send(T value) {
        // Off the main thread postValue keeps only the latest value posted before the main thread
        // runs, so rapid background sends can collapse into one delivery.
        if (isMainThread()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void unPendingSend(final T values) {
        if (isMainThread()) {

            setValue(values);

        } else {

            // Each call posts its own setValue, so every background value gets its own version and
            // dispatch, in posting order.
            ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    QLiveData.this.setValue(values);
                }
            });
        }
    }

    @Override
    public void setValue(T value) {
        // The counter rises before dispatch, so wrappers compare against the new version;
        // postValue also ends in this override on the main thread.
        mVersion++;
        super.setValue(value);
    }

}
