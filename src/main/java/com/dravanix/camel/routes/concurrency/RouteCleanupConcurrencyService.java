/*
 * Coordinates cleanup for one Camel route execution that fans out into parallel branches, by
 * counting announced branches against completed ones. Executions are keyed by the string in the
 * CleanupCheckerIdempotentKey message header. Registering creates zeroed counters, each branch
 * announcement raises the target, and each completion raises the count. Cleanup is allowed while
 * the two are equal. The counter operations share one lock, so each lookup-and-update happens as a
 * unit. A completion announced after the counts already match removes the entry.
 */
package com.dravanix.camel.routes.concurrency;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Message;
import org.springframework.stereotype.Component;

/**
 * Meant to be used for cleanup of concurrent routes. Allows maximum route control within one camel route.<br>
 * HOW TO USE:<br>
 * 1. {@link #registerRouteExecution(Message)} at start of route<br>
 * 2. {@link #announceBranchingRoute(Message)} before each parallel step. So 3 parallel steps = 3x announceBranchingRoute<br>
 * 3. {@link #announceRouteComplete(Message)} when each step is complete<br>
 * 4. {@link #canExecuteCleanup(Message)} when all steps are complete. If true, do cleanup
 */
@Slf4j
@Component
public class RouteCleanupConcurrencyService {

    public static final String CLEANUP_IDEMPOTENT_HEADER = "CleanupCheckerIdempotentKey";
    /**
     * Maps the unique identifier of a route execution to its branching and completion counters.
     */
    private final Map<String, RouteExecution> uniqueIdentifierToRouteExecution = new ConcurrentHashMap<>();
    /**
     * Serializes the read-modify-write steps on RouteExecution counters; the concurrent map alone
     * would not make the increments atomic.
     */
    private final Object[] routeExecutionsLock = new Object[0];

    public void announceBranchingRoute(Message message) {
        synchronized (routeExecutionsLock) {
            RouteExecution execution = findRouteExecution(message);
            execution.incrementBranchingRoutes();
            log.debug("Announced branching route ({}/{} branching routes): {}", execution.currentCompletionCount, execution.targetBranchingRoutes, findUniqueIdentifier(message));
        }
    }

    public void announceRouteComplete(Message message) {
        synchronized (routeExecutionsLock) {
            RouteExecution execution = findRouteExecution(message);
            // Matching counts mean cleanup could already have run, so this extra completion ends
            // the execution and drops its entry; later calls with the same key throw until it is
            // registered again.
            if (execution.isCompletionCountReached()) {
                log.debug("Announced final route completion after cleanup was done: {}", findUniqueIdentifier(message));
                uniqueIdentifierToRouteExecution.remove(findUniqueIdentifier(message));
            } else {
                execution.incrementCurrentCompletionCount();
                log.debug("Announced route completion ({}/{} branching routes): {}", execution.currentCompletionCount, execution.targetBranchingRoutes, findUniqueIdentifier(message));
            }
        }
    }

    /**
     * Reflects only the counts at call time: right after registration both are 0, so this is true;
     * with a target of 2 and one completion it is false, and after the second completion it is
     * true.
     */
    public boolean canExecuteCleanup(Message message) {
        synchronized (routeExecutionsLock) {
            RouteExecution execution = findRouteExecution(message);
            boolean completionCountReached = execution.isCompletionCountReached();
            log.debug("Tested can execute cleanup ({}/{} branching routes): {}", execution.currentCompletionCount, execution.targetBranchingRoutes, completionCountReached);
            return completionCountReached;
        }
    }

    protected RouteExecution findRouteExecution(Message message) {
        // Throws IllegalStateException when the header is missing, or the key was never registered
        // or was already removed.
        return Optional.ofNullable(uniqueIdentifierToRouteExecution.get(findUniqueIdentifier(message))).orElseThrow(() -> new IllegalStateException("Could not find route execution for \"" + findUniqueIdentifier(message) + "\", which is most likely an implementation error"));
    }

    protected String findUniqueIdentifier(Message message) {
        return Optional.ofNullable(message.getHeader(CLEANUP_IDEMPOTENT_HEADER, String.class)).orElseThrow(() -> new IllegalStateException("Could not find header \"" + CLEANUP_IDEMPOTENT_HEADER + "\" which is most likely an implementation error"));
    }

    public void registerRouteExecution(Message message) {
        // Overwrites any execution already stored under the key, resetting both counters to 0.
        uniqueIdentifierToRouteExecution.put(findUniqueIdentifier(message), new RouteExecution());
        log.debug("Registered new route execution: {}", findUniqueIdentifier(message));
    }

    private static class RouteExecution {

        private int targetBranchingRoutes = 0;
        private int currentCompletionCount = 0;

        public void incrementBranchingRoutes() {
            this.targetBranchingRoutes++;
        }

        public void incrementCurrentCompletionCount() {
            this.currentCompletionCount++;
        }

        private boolean isCompletionCountReached() {
            return targetBranchingRoutes == currentCompletionCount;
        }


    }

}
