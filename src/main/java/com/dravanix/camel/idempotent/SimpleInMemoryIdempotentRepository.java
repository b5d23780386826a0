/*
 * Keeps idempotency keys in a plain hash set in memory and guards every add, contains, remove and
 * clear with the set's own monitor. A key counts as processed as soon as add succeeds, so confirm
 * has nothing to do, and start and stop only log. Every log line is prefixed with the current set
 * size. Keys are lost when the process ends, because nothing is written elsewhere.
 */
package com.dravanix.camel.idempotent;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.spi.IdempotentRepository;

@Slf4j
public class SimpleInMemoryIdempotentRepository implements IdempotentRepository {

	/**
	 * Serves as both the key store and the lock object for every method here; subclasses reach it
	 * directly.
	 */
	protected final Set<String> repo = new HashSet<>();

	@Override
	public boolean add(String key) {
		log.debug(prefixLog("Waiting for synchronized on repository to add key [{}]"), key);
		synchronized (repo) {
			// HashSet.add returns false for a duplicate key, and that false is what marks a
			// message as already seen.
			boolean added = repo.add(key);
			if(added) {
				log.debug(prefixLog("Added key to repository [{}]"), key);
			} else {
				log.debug(prefixLog("Did not add key to repository, because it was already in it [{}]"), key);
			}
			return added;
		}
	}

	@Override
	public void clear() {
		log.debug(prefixLog("Waiting for synchronized on repository to clear it"));
		synchronized (repo) {
			log.debug(prefixLog("Clearing repository"));
			repo.clear();
			log.debug(prefixLog("Successfully cleared repository"));
		}
	}

	@Override
	public boolean confirm(String key) {
		// keys are stored on add, so there is nothing to confirm
		return true;
	}

	@Override
	public boolean contains(String key) {
		log.debug(prefixLog("Waiting for synchronized on repository to check contains for key [{}]"), key);
		synchronized (repo) {
			log.debug(prefixLog("Checking contains for key [{}]"), key);
			boolean res = repo.contains(key);
			if (res) {
				log.debug(prefixLog("Repository contains key [{}]"), key);
			} else {
				log.debug(prefixLog("Repository does not contain key [{}]"), key);
			}
			return res;
		}
	}

	private String prefixLog(String s) {
		// Called both before and inside the synchronized blocks, so the size shown in a "Waiting"
		// message is read before the lock is taken.
		return "Repo size " + repo.size() + "; " + s;
	}

	@Override
	public boolean remove(String key) {
		log.debug(prefixLog("Waiting for synchronized on repository to remove key [{}]"), key);
		synchronized (repo) {
			log.debug(prefixLog("Removing key from repository [{}]"), key);
			// Removing an absent key is not an error; it just returns false.
			boolean res = repo.remove(key);
			if (res) {
				log.debug(prefixLog("Key removed from repository [{}]"), key);
			} else {
				log.debug(prefixLog("Repository does not contain key so it was not removed [{}]"), key);
			}
			return res;
		}
	}

	@Override
	public void start() {
		// nothing to init
		log.debug(prefixLog("Started repository"));
	}

	@Override
	public void stop() {
		// nothing to destroy/release
		log.debug(prefixLog("Stopped repository"));
	}

}
