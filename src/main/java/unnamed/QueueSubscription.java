/*
 * The subscription side of a unicast queue processor. cancel, request, poll and clear all act on
 * the shared processor state, and output fusion lets the consumer poll the processor's queue
 * directly.
 */
package unnamed;

public final class QueueSubscription extends BasicQueueSubscription {
	private static final long serialVersionUID = -4896760517184205454L;

	public final UnicastQueueProcessor state;

	public QueueSubscription(UnicastQueueProcessor state) {
		this.state = state;
	}

	@Override public final void cancel() {
		// Only the first cancel runs the teardown; later calls see cancelled and return.
		if (!this.state.cancelled) {
			this.state.cancelled = true;
			final UnicastQueueProcessor state = this.state;
			// getAndSet(null) takes the terminate action, so it runs at most once.
			final Runnable onTerminate = (Runnable) state.onTerminate.getAndSet(null);
			if (onTerminate != null) {
				onTerminate.run();
			}

			state.downstream.lazySet(null);
			// Clearing happens only when wip moves from 0, meaning no drain is in progress. With
			// output fusion granted, the queue is left for the consumer.
			if (state.wip.getAndIncrement() == 0) {
				state.downstream.lazySet(null);
				final UnicastQueueProcessor state1 = this.state;
				if (!state1.outputFused) {
					state1.queue.clear();
				}
			}

		}
	}

	@Override public final void clear() {
		this.state.queue.clear();
	}

	@Override public final void request(long n) {
		if (SubscriptionHelper.validate(n)) {
			final UnicastQueueProcessor state = this.state;
			// validate rejects n of zero or less. A valid n is added to the requested count before
			// draining.
			SizeModifier.add(state.requested, n);
			state.drain();
		}
	}

	/**
	 * Returns 2 only when the requested mode includes it, otherwise 0. Once 2 is granted,
	 * cancel no longer clears the queue.
	 */
	@Override public final int requestFusion(int mode) {
		if ((mode & 2) != 0) {
			this.state.outputFused = true;
			return 2;
		}
		return 0;
	}

	@Override public final boolean isEmpty() {
		return this.state.queue.isEmpty();
	}

	@Override public final Object poll() {
		return this.state.queue.poll();
	}
}
