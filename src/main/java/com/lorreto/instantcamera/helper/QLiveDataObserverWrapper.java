/*
 * Forwards a change only when QLiveData's version has passed the one last seen, which starts at
 * the version current at construction.
 */
package com.lorreto.instantcamera.helper;

import androidx.lifecycle.Observer;

class QLiveDataObserverWrapper<T> implements Observer<T> {

    private Observer<? super T> mTarget;
    private QLiveData<T> mLiveData;
    private int mLastVersion;

    public QLiveDataObserverWrapper(Observer<? super T> target, QLiveData<T> liveData) {
        mTarget = target;
        mLiveData = liveData;
        mLastVersion = liveData.getVersion();
    }

    @Override
    public void onChanged(T t) {
        // Built at version 3, the held value's initial delivery (3) is skipped; the next setValue
        // makes 4 and passes. Target exceptions are swallowed.
        if (mLastVersion < mLiveData.getVersion()) {
            mLastVersion = mLiveData.getVersion();
            if (mTarget != null) {
                try {
                    mTarget.onChanged(t);
                } catch (Exception ignore) {

                }
            }
        }
    }
}
