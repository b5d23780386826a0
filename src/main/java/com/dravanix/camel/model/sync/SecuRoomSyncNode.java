/*
 * Abstract sync node that always reports itself as existing and leaves the identifier to
 * subclasses.
 */
package com.dravanix.camel.model.sync;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public abstract class SecuRoomSyncNode extends BaseSyncNode {

    @Override
    public boolean exists() {
        return true;
    }

    public abstract String getId();

}
