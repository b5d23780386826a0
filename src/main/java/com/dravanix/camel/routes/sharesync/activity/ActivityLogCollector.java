/*
 * Collects per-route sync activity in eight independent Activity slots, one for each combination
 * of connection, file or folder, and download or delete. Callers pass a connection identifier and
 * a node. connection picks con1 or con2 by matching the identifier, node picks the file or folder
 * slot, and the register method picks download or delete. The factory methods decide whether every
 * slot counts actions or records names. hasActivityBeenLogged, reset and getActivityLog then sweep
 * all eight slots.
 */
package com.dravanix.camel.routes.sharesync.activity;

import com.dravanix.camel.model.sync.SyncNode;

import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

/**
 * The generated protected constructor takes both identifiers and ready-made Connection records, so
 * subclasses can supply their own slots instead of ones built from ActivityType.
 */
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class ActivityLogCollector {

    protected final String con1Identifier;
    protected final String con2Identifier;
    protected final Connection con1;
    protected final Connection con2;

    private ActivityLogCollector(String con1Identifier, String con2Identifier, ActivityType type) {
        this.con1Identifier = con1Identifier;
        this.con2Identifier = con2Identifier;

        // Each createActivity call builds a new instance, so no two slots share state; a file
        // download on con1 leaves the other seven slots untouched.
        var con1File = new Node(type.createActivity(), type.createActivity());
        var con1Folder = new Node(type.createActivity(), type.createActivity());
        var con2File = new Node(type.createActivity(), type.createActivity());
        var con2Folder = new Node(type.createActivity(), type.createActivity());
        this.con1 = new Connection(con1File, con1Folder);
        this.con2 = new Connection(con2File, con2Folder);
    }

    public static ActivityLogCollector createSimpleActivityLogCollector(String con1Identifier, String con2Identifier) {
        return new ActivityLogCollector(con1Identifier, con2Identifier, ActivityType.SIMPLE);
    }

    public static ActivityLogCollector createAdvancedActivityLogCollector(String con1Identifier, String con2Identifier) {
        return new ActivityLogCollector(con1Identifier, con2Identifier, ActivityType.ADVANCED);
    }

    /**
     * activityIdentifier is a connection identifier, resolved exactly as in registerDeleteAction.
     */
    public void registerDownloadAction(String activityIdentifier, SyncNode node) {
        var con = connection(activityIdentifier);
        node(con, node).download.registerAction(node);
    }

    public void registerDeleteAction(String connectionIdentifier, SyncNode node) {
        var con = connection(connectionIdentifier);
        node(con, node).delete.registerAction(node);
    }

    /**
     * con1 is checked first, so if both connections share a name every action lands on con1. An
     * unmatched or null identifier throws IllegalArgumentException.
     */
    private Connection connection(String identifier) {
        if (con1Identifier.equals(identifier)) {
            return con1;
        } else if (con2Identifier.equals(identifier)) {
            return con2;
        } else {
            throw new IllegalArgumentException("Unknown connection identifier: " + identifier);
        }
    }

    /**
     * Any node for which isFile is false is counted in the folder slot.
     */
    private Node node(Connection connection, SyncNode node) {
        if (node.isFile()) {
            return connection.fileNode;
        } else {
            return connection.folderNode;
        }
    }

    /**
     * True as soon as any one of the eight slots reports activity; the checks stop at the first
     * hit, left to right.
     */
    public boolean hasActivityBeenLogged() {
        return con1.fileNode.download.hasActivity()
                || con1.fileNode.delete.hasActivity()
                || con1.folderNode.download.hasActivity()
                || con1.folderNode.delete.hasActivity()
                || con2.fileNode.download.hasActivity()
                || con2.fileNode.delete.hasActivity()
                || con2.folderNode.download.hasActivity()
                || con2.folderNode.delete.hasActivity();
    }

    public void reset() {
        con1.fileNode.download.resetActivity();
        con1.fileNode.delete.resetActivity();
        con1.folderNode.download.resetActivity();
        con1.folderNode.delete.resetActivity();
        con2.fileNode.download.resetActivity();
        con2.fileNode.delete.resetActivity();
        con2.folderNode.download.resetActivity();
        con2.folderNode.delete.resetActivity();
    }

    /**
     * Keys follow sync.con<n><File|Folder>.<action>, and each value is a count or a name list
     * depending on the factory used. For example, two file downloads on con2 under SIMPLE give
     * sync.con2File.download = 2.
     */
    public Map<String, Object> getActivityLog() {
        return Map.of(
                "sync.con1File.download", con1.fileNode.download.getLog(),
                "sync.con1File.delete", con1.fileNode.delete.getLog(),
                "sync.con1Folder.download", con1.folderNode.download.getLog(),
                "sync.con1Folder.delete", con1.folderNode.delete.getLog(),
                "sync.con2File.download", con2.fileNode.download.getLog(),
                "sync.con2File.delete", con2.fileNode.delete.getLog(),
                "sync.con2Folder.download", con2.folderNode.download.getLog(),
                "sync.con2Folder.delete", con2.folderNode.delete.getLog());
    }

    protected record Connection(Node fileNode, Node folderNode) { }

    protected record Node(Activity download, Activity delete) { }

    /**
     * Each constant overrides createActivity, so the constructor builds all eight slots from one
     * choice between counting and name-collecting activities.
     */
    protected enum ActivityType {
        SIMPLE {
            @Override
            protected Activity createActivity() {
                return new SimpleActivity();
            }
        }, ADVANCED {
            @Override
            protected Activity createActivity() {
                return new AdvancedActivity();
            }
        };

        protected abstract Activity createActivity();
    }
}
