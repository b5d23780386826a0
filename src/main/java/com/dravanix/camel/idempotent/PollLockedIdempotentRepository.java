/*
 * Extends the in-memory idempotent repository so that removing or clearing keys waits while a poll
 * holds a single permit. lockForPoll takes the permit and records the calling thread, and
 * unlockAfterPoll, called from that same thread, forgets the thread and gives the permit back. The
 * poll thread itself may remove or clear keys freely, while other threads block until the poll
 * ends. Adding and checking keys are inherited unchanged and never wait for the permit.
 */
package com.dravanix.camel.idempotent;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class PollLockedIdempotentRepository extends SimpleInMemoryIdempotentRepository {

	/**
	 * One fair permit, so waiting removers and polls are served in the order they arrived.
	 */
	private final Semaphore permit = new Semaphore(1, true);
	/**
	 * Holds the owner of the permit while a poll runs, and null when none does.
	 */
	private final AtomicReference<Thread> pollThread = new AtomicReference<>();

	public void lockForPoll() throws InterruptedException {
		// A repeated call from the poll thread returns at once, because a second acquire would
		// block that thread on its own permit forever.
		if (isPollThread()) {
			return;
		}
		log.debug("Waiting for the poll permit of the repository");
		permit.acquire();
		pollThread.set(Thread.currentThread());
		log.debug("Poll started, removals of keys are blocked until it ends");
	}

	public void unlockAfterPoll() {
		Thread thread = pollThread.get();
		if (thread == null) {
			log.debug("No poll is running, nothing to unlock");
			return;
		}
		if (thread != Thread.currentThread()) {
			// only the thread that started the poll may release the permit
			log.warn("Ignoring unlockAfterPoll() from thread [{}], the running poll belongs to thread [{}]",
					Thread.currentThread().getName(), thread.getName());
			return;
		}
		pollThread.set(null);
		permit.release();
		log.debug("Poll ended, removals of keys are possible again");
	}

	public boolean isPollRunning() {
		return pollThread.get() != null;
	}

	@Override
	public boolean remove(String key) {
		if (isPollThread()) {
			return super.remove(key);
		}
		// If interrupted while waiting, the removal still runs, but the permit must not be
		// released because it was never taken.
		boolean permitAcquired = acquirePermitOrProceedWhenInterrupted("removing key [" + key + "]");
		try {
			return super.remove(key);
		} finally {
			if (permitAcquired) {
				permit.release();
			}
		}
	}

	@Override
	public void clear() {
		if (isPollThread()) {
			super.clear();
			return;
		}
		boolean permitAcquired = acquirePermitOrProceedWhenInterrupted("clearing the repository");
		try {
			super.clear();
		} finally {
			if (permitAcquired) {
				permit.release();
			}
		}
	}

	private boolean acquirePermitOrProceedWhenInterrupted(String action) {
		log.debug("Waiting for a running poll to end before {}", action);
		try {
			permit.acquire();
			return true;
		} catch (InterruptedException e) {
			// Restores the interrupt flag that acquire cleared, so callers can still see it.
			Thread.currentThread().interrupt();
			log.debug("Interrupted while waiting for a running poll to end, {} without waiting", action);
			return false;
		}
	}

	private boolean isPollThread() {
		return pollThread.get() == Thread.currentThread();
	}

}
