/*
 * Counts registrations without keeping any node data. The log is the count boxed as a Long, and
 * resetActivity returns it to zero.
 */
package com.dravanix.camel.routes.sharesync.activity;

import com.dravanix.camel.model.sync.SyncNode;

public class SimpleActivity implements Activity {

    protected long count = 0;

    @Override
    public void registerAction(SyncNode file) {
        count++;
    }

    @Override
    public boolean hasActivity() {
        return count > 0;
    }

    @Override
    public Object getLog() {
        return count;
    }

    @Override
    public void resetActivity() {
        count = 0;
    }
}
