/*
 * Records the name of every registered node in order, keeping duplicates. The log is the list
 * itself, so it reflects later registrations and empties on resetActivity.
 */
package com.dravanix.camel.routes.sharesync.activity;

import com.dravanix.camel.model.sync.SyncNode;

import java.util.ArrayList;
import java.util.List;

public class AdvancedActivity implements Activity {

    protected final List<String> data = new ArrayList<>();

    @Override
    public void registerAction(SyncNode file) {
        data.add(file.getNameUnchecked());
    }

    @Override
    public boolean hasActivity() {
        return !data.isEmpty();
    }

    @Override
    public Object getLog() {
        return data;
    }

    @Override
    public void resetActivity() {
        data.clear();
    }
}
