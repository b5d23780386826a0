/*
 * Holds the deletion mark shared by all sync node kinds; the mark can only be set, never cleared.
 */
package com.dravanix.camel.model.sync;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public abstract class BaseSyncNode implements SyncNode {
    /**
     * Excluded from equality and hashing, so marking a node never changes how it compares; the
     * AtomicBoolean lets threads set and read the flag without locking.
     */
    @EqualsAndHashCode.Exclude
    private final AtomicBoolean markedForDeletion = new AtomicBoolean();

    @Override
    public boolean isMarkedForDeletion() {
        return markedForDeletion.get();
    }

    @Override
    public void markForDeletion() {
        markedForDeletion.set(true);
    }
}
