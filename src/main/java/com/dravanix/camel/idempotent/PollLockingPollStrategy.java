/*
 * Ties the repository's poll lock to the Camel poll lifecycle. begin takes the lock before
 * delegating, and both commit and rollback release it in a finally block, so the lock is freed
 * even when the superclass call throws.
 */
package com.dravanix.camel.idempotent;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.camel.Consumer;
import org.apache.camel.Endpoint;
import org.apache.camel.RuntimeCamelException;
import org.apache.camel.support.DefaultPollingConsumerPollStrategy;

@RequiredArgsConstructor
public class PollLockingPollStrategy extends DefaultPollingConsumerPollStrategy {

	@NonNull
	private final PollLockedIdempotentRepository repository;

	@Override
	public boolean begin(Consumer consumer, Endpoint endpoint) {
		try {
			repository.lockForPoll();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			// The interrupt flag is restored first, and the interruption is rethrown unchecked
			// because begin declares no checked exceptions.
			throw new RuntimeCamelException("Interrupted while waiting for the poll lock of endpoint " + endpoint, e);
		}
		return super.begin(consumer, endpoint);
	}

	@Override
	public void commit(Consumer consumer, Endpoint endpoint, int polledMessages) {
		try {
			super.commit(consumer, endpoint, polledMessages);
		} finally {
			repository.unlockAfterPoll();
		}
	}

	@Override
	public boolean rollback(Consumer consumer, Endpoint endpoint, int polledMessages, Exception cause) throws Exception {
		try {
			return super.rollback(consumer, endpoint, polledMessages, cause);
		} finally {
			repository.unlockAfterPoll();
		}
	}

}
