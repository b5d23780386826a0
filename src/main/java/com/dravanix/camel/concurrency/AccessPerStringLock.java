/*
 * Serializes work per string key: each distinct key gets its own fair ReentrantLock, created on
 * first use and kept in a concurrent map for the object's lifetime. Callers pair lock(key) with
 * unlock(key) around a critical section, and threads using different keys never block each other.
 */
package com.dravanix.camel.concurrency;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

import lombok.Synchronized;

public class AccessPerStringLock {
    private final ConcurrentMap<String, ReentrantLock> locksPerString = new ConcurrentHashMap<>();

    @Synchronized
    private ReentrantLock getLock(final String key) {
        // putIfAbsent followed by get leaves exactly one lock per key; a lock built for a key that
        // already exists is discarded.
        locksPerString.putIfAbsent(key, new ReentrantLock(true));
        return locksPerString.get(key);
    }

    @SuppressFBWarnings(value = {"EXS_EXCEPTION_SOFTENING_NO_CONSTRAINTS", "LEST_LOST_EXCEPTION_STACK_TRACE"}, justification = "Since this will only happen on shutdown of the JVM there is no need for the caller to handle this.")
    public void lock(final String key) {
        try {
            getLock(key).lockInterruptibly();
        } catch (InterruptedException exception) {
            // We need to rethrow as CancellationException since the other option would be to throw InterruptedException, which would require all usages of AccessPerStringLock to be inside try/catch clauses
            Thread.currentThread().interrupt();
            throw new CancellationException("Interrupted while waiting for lock: " + key);
        }
    }

    public void unlock(final String key) {
        ReentrantLock lock = getLock(key);
        // A call from a thread that does not hold the lock is ignored rather than throwing
        // IllegalMonitorStateException, so unlocking after an interrupted lock attempt does no
        // harm.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
