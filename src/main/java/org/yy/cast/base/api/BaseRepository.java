/*
 * Runs API calls on the network executor, delivers their results on the main thread and gathers
 * their subscriptions, so that one onUnsubscribe call cancels them all.
 */
package org.yy.cast.base.api;

import unnamed.AndroidSchedulers;
import unnamed.Call2;
import unnamed.CompositeSubscription;
import unnamed.Subscriber;
import unnamed.ThreadPools;

public class BaseRepository {
    public CompositeSubscription mCompositeSubscription;

    public void addSubscription(Call2 call, Subscriber subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.a(call.subscribeOn(ThreadPools.getNetworkExecutor())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    public void onUnsubscribe() {
        if (mCompositeSubscription != null && mCompositeSubscription.b()) {
            mCompositeSubscription.unsubscribe();
            // Dropped so that the next addSubscription starts a fresh collection.
            mCompositeSubscription = null;
        }
    }
}
