/*
 * Turns a run of rejected logins into a deadline before which no new login is tried.
 * registerFailure raises the counter, records when the run began and sets blockedUntil to now plus
 * the pause for that count, while reset clears all three fields. isBlocking and getCurrentPause
 * compare the deadline with now(), which subclasses can override to control time. Every read and
 * write happens under one private lock, so the counter, the deadline and the start time stay
 * consistent with each other.
 */
package com.dravanix.sdk.base.spi.http;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

/**
 * Counts the failed logins that the dravanix server rejects, one per call to
 * {@link #registerFailure()}, and decides how long the client waits before it logs in again.
 * <p>
 * No login is tried against the dravanix server before {@link #getBlockedUntil()}.
 */
public class AuthenticationBackoff {


    private final Object lock = new Object[0];

    /**
     * The waiting periods for the 1st, 2nd, 3rd, ... rejected login.
     * The last one is repeated, until a login passes.
     */
    private static final List<Duration> PAUSES = List.of(
            Duration.ofMinutes(1),
            Duration.ofMinutes(2),
            Duration.ofMinutes(4),
            Duration.ofMinutes(8),
            Duration.ofMinutes(16),
            Duration.ofMinutes(32),
            Duration.ofHours(1));

    private int failures;
    private Instant blockedUntil;
    private Instant failingSince;


    /**
     * Returns the last table entry, one hour, which is the pause used for every failure once the
     * table runs out.
     */
    public static Duration getMaxPause() {
        return PAUSES.get(PAUSES.size() - 1);
    }

    /**
     * Counts another rejected login and tells when to try again.
     *
     * @return the time starting from which a login may be tried again
     */
    public Instant registerFailure() {
        synchronized (lock) {
            Instant now = now();
            failures++;
            // Only the first failure of a run sets failingSince, so it keeps pointing at the start
            // of the run until reset.
            if (failures == 1) {
                failingSince = now;
            }
            // Example: the third failure gives now plus 4 minutes, and the seventh and every later
            // failure give now plus one hour.
            blockedUntil = now.plus(getPauseFor(failures));
            return blockedUntil;
        }
    }

    /**
     * The dravanix server accepted a login again: The blocking time is over, requests are sent
     * immediately again.
     */
    public void reset() {
        synchronized (lock) {
            failures = 0;
            blockedUntil = null;
            failingSince = null;
        }
    }

    /**
     * @return Whether no request may be sent before {@link #getBlockedUntil()}
     */
    public boolean isBlocking() {
        synchronized (lock) {
            return blockedUntil != null && now().isBefore(blockedUntil);
        }
    }

    /**
     * @return the waiting time for the current number of rejected logins while blocking, otherwise zero
     */
    public Duration getCurrentPause() {
        synchronized (lock) {
            // The nested isBlocking call takes the same lock again, which works because Java
            // monitors are reentrant. Once the deadline has passed, this returns zero even though
            // failures is unchanged.
            return isBlocking() ? getPauseFor(failures) : Duration.ZERO;
        }
    }

    private static Duration getPauseFor(int failureCount) {
        // The count is capped at the table size before one is subtracted, so a count of 8 maps to
        // index 6. Callers reach this only with a count of at least 1, because blocking requires a
        // prior registerFailure.
        return PAUSES.get(Math.min(failureCount, PAUSES.size()) - 1);
    }

    /**
     * Every time comparison in this class goes through this overridable hook.
     */
    protected Instant now() {
        return Instant.now();
    }

    public int getFailures() {
        synchronized (lock) {
            return failures;
        }
    }

    public Instant getBlockedUntil() {
        synchronized (lock) {
            return blockedUntil;
        }
    }

    public Instant getFailingSince() {
        synchronized (lock) {
            return failingSince;
        }
    }

}
