/*
 * Contract for one tally of sync actions: record nodes, test for any, clear, and read the log.
 */
package com.dravanix.camel.routes.sharesync.activity;

import com.dravanix.camel.model.sync.SyncNode;

public interface Activity {

    void registerAction(SyncNode syncFile);

    boolean hasActivity();

    void resetActivity();

    Object getLog();

}
