/*
 * Subscribes to a source Observable from inside a worker of the given scheduler, so the
 * subscription runs on that worker's thread. The worker is added to the downstream subscriber, so
 * unsubscribing downstream also cancels it, and it is released after either terminal event.
 * Requests for more items made off the worker thread are scheduled back onto the worker, keeping
 * producer calls on that thread.
 */
package unnamed;

import rx.Observable;
import rx.Producer;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;

public final class SubscribeOnOperator<T> implements Observable.OnSubscribe<T> {
    public final Observable<T> source;
    public final Scheduler scheduler;

    @Override
    public void call(Subscriber<? super T> subscriber) {
        final Scheduler.Worker worker = scheduler.createWorker();
        // Registering the worker first lets a downstream unsubscribe cancel the scheduled
        // subscription before it starts.
        subscriber.add(worker);
        worker.schedule(new Action0() {
            @Override
            public void call() {
                // Recorded so requests made on the worker thread itself reach the producer
                // directly instead of being scheduled again.
                final Thread current = Thread.currentThread();
                // Built with the downstream subscriber, so the two share one subscription list and
                // unsubscribing downstream also stops this child.
                Subscriber<T> child = new Subscriber<T>(subscriber) {
                    @Override
                    public void onNext(T value) {
                        subscriber.onNext(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            subscriber.onError(e);
                        } finally {
                            // The finally block releases the worker even when the downstream
                            // handler throws.
                            worker.unsubscribe();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        try {
                            subscriber.onCompleted();
                        } finally {
                            worker.unsubscribe();
                        }
                    }

                    @Override
                    public void setProducer(final Producer producer) {
                        subscriber.setProducer(new Producer() {
                            @Override
                            public void request(final long n) {
                                // Requests arriving from any other thread are queued on the same
                                // worker, so the producer is only called from the worker.
                                if (current == Thread.currentThread()) {
                                    producer.request(n);
                                } else {
                                    worker.schedule(new Action0() {
                                        @Override
                                        public void call() {
                                            producer.request(n);
                                        }
                                    });
                                }
                            }
                        });
                    }
                };

                source.subscribe(child);
            }
        });
    }

    public SubscribeOnOperator(Observable<T> source, Scheduler scheduler) {
        this.scheduler = scheduler;
        this.source = source;
    }
}
