/*
 * RxJava 1 map operator: each upstream item goes through the mapper and the result goes
 * downstream, and a mapper failure becomes one onError.
 */
package unnamed;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

public final class MapOperator<T, R> implements Observable.Operator<R, T> {
    public final Func1<? super T, ? extends R> mapper;

    public MapOperator(Func1<? super T, ? extends R> mapper) {
        this.mapper = mapper;
    }

    @Override public Subscriber<? super T> call(Subscriber<? super R> t) {
        MapSubscriber<T, R> parent = new MapSubscriber<T, R>(t, mapper);
        // Adding the parent to the downstream subscriber makes a downstream unsubscribe also
        // unsubscribe the upstream side.
        t.add(parent);
        return parent;
    }

    public static final class MapSubscriber<T, R> extends Subscriber<T> {

        public final Subscriber<? super R> downstream;
        public final Func1<? super T, ? extends R> mapFunction;

        /**
         * Set once onError reaches downstream; after that, onCompleted is skipped and further
         * errors go to RxJavaHooks.
         */
        public boolean done;

        public MapSubscriber(Subscriber<? super R> downstream, Func1<? super T, ? extends R> mapFunction) {
            this.downstream = downstream;
            this.mapFunction = mapFunction;
        }

        @Override
        public void setProducer(Producer p) {
            // Forwards the producer untouched: map emits exactly one item per input, so downstream
            // requests pass straight upstream.
            downstream.setProducer(p);
        }

        @Override
        public void onNext(T t) {
            R result;

            try {
                result = mapFunction.call(t);
            } catch (Throwable ex) {
                // Fatal errors are rethrown. Otherwise upstream is unsubscribed before onError so
                // no further items arrive, and the failing value is attached as the last cause.
                Exceptions.throwIfFatal(ex);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }

            downstream.onNext(result);
        }

        @Override
        public void onError(Throwable e) {
            // Once done, further errors go to RxJavaHooks, so downstream sees at most one onError.
            if (done) {
                RxJavaHooks.onError(e);
            } else {
                done = true;
                downstream.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            downstream.onCompleted();
        }
    }
}
