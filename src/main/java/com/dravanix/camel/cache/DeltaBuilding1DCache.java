/*
 * Keeps a set of elements and, when given a complete new content, turns the cache into that
 * content while reporting which elements disappeared and which appeared. Single add, remove and
 * contains calls change or query the same set directly, so a later replacement diffs against
 * whatever those calls left behind. The List overload converts its input to a set and delegates,
 * and the result is an inner Delta holding read-only views of the two difference sets.
 */
package com.dravanix.camel.cache;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.Value;

import org.apache.camel.Handler;

/**
 * A cache with only one important dimension, which is able to build a {@link Delta} of the added and removed
 * elements when its content is replaced.
 */
public class DeltaBuilding1DCache<T> {
    /**
     * Backing HashSet, so membership follows equals and hashCode of T; subclasses and classes in
     * the package can reach it directly.
     */
    protected final Set<T> cache = new HashSet<>();

    public boolean add(T t) {
        return cache.add(t);
    }

    public long cacheSize() {return cache.size();}

    public void clear() {
        cache.clear();
    }

    public boolean contains(T t) {
        return cache.contains(t);
    }

    public boolean remove(T t) {
        return cache.remove(t);
    }

    /**
     * Will modify the cache to {@code changeSet}.
     * This process will return a delta with the removed and added elements.
     * E.g. if we {@code cache = [a,b,c]} and do {@code setCacheAndBuildChangeDelta([b,d]) }
     * <p>
     * at the end we will have
     * <p>
     * {@code cache = [b,d], Delta(added=[d], removed=[a, c]) }
     *
     * @param changeSet the new cache content.
     * @return a {@link Delta} which includes the elements which changed
     */
    @Handler
    public Delta setCacheAndBuildChangeDelta(@NonNull Set<T> changeSet) {
        // Collected into a separate set before removing, because removing from cache while
        // streaming over it would fail with a ConcurrentModificationException.
        Set<T> removed = cache.stream().filter(e -> !changeSet.contains(e)).collect(Collectors.toSet());
        cache.removeAll(removed);

        // The filter adds each element as a side effect; add returns false for elements already
        // cached, so only new ones land in added.
        Set<T> added = changeSet.stream().filter(this::add).collect(Collectors.toSet());

        return new Delta(added, removed);
    }

    public Delta setCacheAndBuildChangeDelta(List<T> newCache){
        // Duplicates in the list collapse, e.g. [a, a, b] acts like the set {a, b}.
        return setCacheAndBuildChangeDelta(Sets.newHashSet(newCache));
    }


    /**
     * Returned by {@link DeltaBuilding1DCache#setCacheAndBuildChangeDelta(Set)} to hold what exactly changed.
     */
    @Value
    public class Delta {
        Set<T> added;
        Set<T> removed;

        /**
         * Wrapped as unmodifiable views, so callers cannot change the delta through it, but the
         * sets themselves are not copied.
         */
        public Delta(Set<T> added, Set<T> removed) {
            this.added = Collections.unmodifiableSet(added);
            this.removed = Collections.unmodifiableSet(removed);
        }
    }
}
