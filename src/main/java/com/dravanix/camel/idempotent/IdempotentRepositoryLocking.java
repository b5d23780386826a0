/*
 * Lists the locking modes: none, or locked for the duration of a poll.
 */
package com.dravanix.camel.idempotent;

public enum IdempotentRepositoryLocking {
	NONE,
	LOCKED_DURING_POLL
}
