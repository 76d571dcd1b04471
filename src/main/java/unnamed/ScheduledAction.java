/*
 * Runnable wrapper for an RxJava scheduler action that is also its Subscription. run records the
 * executing thread, calls the action, and sends any failure to the RxJava error handler and to the
 * thread's uncaught-exception handler. It then unsubscribes, which unsubscribes everything in the
 * composite: a Future to cancel, removal from a parent CompositeSubscription, and removal from a
 * SubscriptionList.
 */
package unnamed;

import rx.Subscription;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.internal.util.SubscriptionList;
import rx.plugins.RxJavaPlugins;
import rx.subscriptions.CompositeSubscription;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ScheduledAction extends AtomicReference<Thread> implements Runnable, Subscription {
	private static final long serialVersionUID = -3962399486978279857L;
    public final CompositeSubscription subscriptions;
	public final Action0 action;

	public ScheduledAction(Action0 action) {
		this.action = action;
		this.subscriptions = new CompositeSubscription();
	}

	public ScheduledAction(Action0 action, CompositeSubscription parent) {
		this.action = action;
		// The parent-removal entry sits in this composite, so unsubscribing this action also
		// removes it from the parent.
		this.subscriptions = new CompositeSubscription(new RemoveFromParent(this, parent));
	}

	@Override
	public void run() {
		try {
			// The recorded thread is read by FutureSubscription to decide whether cancelling would
			// interrupt the running action itself.
			lazySet(Thread.currentThread());
			action.call();
		} catch (Throwable e) {
			try {
				IllegalStateException ie;
				// An OnErrorNotImplementedException is wrapped with a hint to add onError
				// handling; any other throwable is reported as fatal.
				if (e instanceof OnErrorNotImplementedException) ie = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
				else ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);

				RxJavaPlugins.getInstance().getErrorHandler().handleError(ie);
				Thread thread = Thread.currentThread();
				thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
			} catch (Throwable t) {
				// If reporting throws, the action is still unsubscribed before the throwable
				// propagates.
				unsubscribe();
				throw t;
			}
		}
		// Reached after success or a handled failure, releasing the future and the parent links.
		unsubscribe();
	}

	@Override
	public boolean isUnsubscribed() {
		return subscriptions.isUnsubscribed();
	}

	@Override
	public void unsubscribe() {
		if (!subscriptions.isUnsubscribed()) subscriptions.unsubscribe();
	}

	/**
	 * Cancelling the future becomes part of unsubscribing this action.
	 */
	public void addFuture(Future<?> future) {
        subscriptions.add(new FutureSubscription(future));
	}
	public void addAction(SubscriptionList actionRef) {
        subscriptions.add(new RemoveActionSubscription(this, actionRef));
	}

	public final class FutureSubscription implements Subscription {
		public final Future<?> future;

		public FutureSubscription(Future<?> future) {
			this.future = future;
		}

		@Override
		public boolean isUnsubscribed() {
			// Counts as unsubscribed once the future is cancelled.
			return future.isCancelled();
		}

		@Override
		public void unsubscribe() {
			// A cancel from the thread running the action does not interrupt, so the action does
			// not interrupt itself; a cancel from any other thread interrupts.
			if (get() != Thread.currentThread()) {
				future.cancel(true);
			} else {
				future.cancel(false);
			}
		}

	}

	public static final class RemoveFromParent extends AtomicBoolean implements Subscription {
		private static final long serialVersionUID = 247232374289553518L;

		public final ScheduledAction parent;
		public final CompositeSubscription parentSubscriptions;

		public RemoveFromParent(ScheduledAction parent, CompositeSubscription parentSubscriptions) {
			this.parent = parent;
			this.parentSubscriptions = parentSubscriptions;
		}

		@Override
		public boolean isUnsubscribed() {
			return parent.isUnsubscribed();
		}

		@Override
		public void unsubscribe() {
			// compareAndSet ensures removal from the parent happens at most once, even with
			// concurrent unsubscribes.
			if (compareAndSet(false, true)) {
                parentSubscriptions.remove(parent);
			}
		}
	}

    public static final class RemoveActionSubscription extends AtomicBoolean implements Subscription {
		private static final long serialVersionUID = 247232374289553518L;
		public final ScheduledAction parent;
		public final SubscriptionList actionRef;
		public RemoveActionSubscription(ScheduledAction parent, SubscriptionList actionRef) {
			this.parent = parent;
			this.actionRef = actionRef;
		}
		@Override
		public boolean isUnsubscribed() {
			return parent.isUnsubscribed();
		}
		@Override
		public void unsubscribe() {
			// Same once-only guard, removing this action from the SubscriptionList.
			if (compareAndSet(false, true)) {
				actionRef.remove(parent);
			}
		}
	}

}
