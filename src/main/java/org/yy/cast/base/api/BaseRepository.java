/*
 * Runs API calls on the network executor, delivers their results on the main thread and gathers
 * their subscriptions, so that one onUnsubscribe call cancels them all.
 */
package org.yy.cast.base.api;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseRepository {
    public CompositeSubscription mCompositeSubscription;

    public void addSubscription(Observable call, Subscriber subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    public void onUnsubscribe() {
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
            // Dropped so that the next addSubscription starts a fresh collection.
            mCompositeSubscription = null;
        }
    }
}
