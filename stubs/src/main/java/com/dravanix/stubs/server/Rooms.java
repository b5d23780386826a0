/*
 * Stand-in for the product server, for tests and tries (not shipped): the SecuRoom rules of the
 * server stand-in, shared by its GraphQL API and its dataroom transfer endpoints. It resolves
 * datarooms, folders and files, works out a user's effective access role on a node (the nearest
 * assignment on the node, its parent folders or the dataroom), checks the actions a role allows,
 * moves files through their states (INTENDED_FOR_SHARING -> UPLOADED -> ACCESSIBLE), keeps file
 * versions, records activities and deletes contents. Callers hold the state's lock.
 */
package com.dravanix.stubs.server;

import com.dravanix.stubs.server.Http.ApiException;
import com.dravanix.stubs.server.ServerState.Activity;
import com.dravanix.stubs.server.ServerState.Dataroom;
import com.dravanix.stubs.server.ServerState.Role;
import com.dravanix.stubs.server.ServerState.RoomFile;
import com.dravanix.stubs.server.ServerState.RoomFolder;
import com.dravanix.stubs.server.ServerState.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Most methods rest on ancestry, which climbs parentId links from a node until it reaches an id
 * that is not a folder. effectiveRole returns the first role found for the user on that climb, and
 * require and requireRest test that role's name against one of the sets MANAGE, WRITE, READ or
 * LIST. An upload runs through registerFile, which checks WRITE and then either numbers the file
 * after the highest version of a listed file with the same name or picks a free name. It then runs
 * through contentUploaded and checkAccessible, which both lead to makeAccessible. makeAccessible
 * marks older versions as superseded, so childFiles no longer lists them, and records an UPLOAD
 * activity. Deleting a folder first removes its files and subfolders recursively and then drops
 * the roles set on it.
 */
final class Rooms {

    static final List<String> ROLE_NAMES = List.of("OWNER", "EDITOR", "VIEWER", "PREVIEWER");
    static final Set<String> MANAGE = Set.of("OWNER");
    static final Set<String> WRITE = Set.of("OWNER", "EDITOR");
    static final Set<String> READ = Set.of("OWNER", "EDITOR", "VIEWER");
    static final Set<String> LIST = Set.copyOf(ROLE_NAMES);

    private final ServerState state;

    Rooms(ServerState state) {
        this.state = state;
    }

    // ----------------------------------------------------------------------------------------
    // Nodes
    // ----------------------------------------------------------------------------------------

    Dataroom dataroom(String id) {
        Dataroom dataroom = state.datarooms.get(id);
        if (dataroom == null) {
            throw new IllegalArgumentException("There is no dataroom with the id " + id);
        }
        return dataroom;
    }

    RoomFolder folder(String id) {
        RoomFolder folder = state.roomFolders.get(id);
        if (folder == null) {
            throw new IllegalArgumentException("There is no folder with the id " + id);
        }
        return folder;
    }

    RoomFile file(String id) {
        RoomFile file = state.roomFiles.get(id);
        if (file == null) {
            throw new IllegalArgumentException("There is no file with the id " + id);
        }
        return file;
    }

    boolean isParent(String id) {
        return state.datarooms.containsKey(id) || state.roomFolders.containsKey(id);
    }

    void requireParent(String id) {
        if (!isParent(id)) {
            throw new IllegalArgumentException("There is no dataroom or folder with the id " + id);
        }
    }

    String dataroomIdOf(String parentId) {
        if (state.datarooms.containsKey(parentId)) {
            return parentId;
        }
        return folder(parentId).dataroomId;
    }

    /** The node itself, then its parent folders up to the dataroom (last). */
    List<String> ancestry(String parentId) {
        List<String> chain = new ArrayList<>();
        String current = parentId;
        while (current != null) {
            chain.add(current);
            RoomFolder folder = state.roomFolders.get(current);
            current = folder == null ? null : folder.parentId;
        }
        return chain;
    }

    String nameOf(String parentId) {
        Dataroom dataroom = state.datarooms.get(parentId);
        return dataroom != null ? dataroom.name : folder(parentId).name;
    }

    String pathOf(RoomFile file) {
        List<String> chain = ancestry(file.parentId);
        StringBuilder path = new StringBuilder();
        for (int i = chain.size() - 1; i >= 0; i--) {
            path.append('/').append(nameOf(chain.get(i)));
        }
        return path.append('/').append(file.name).toString();
    }

    List<RoomFolder> childFolders(String parentId) {
        return state.roomFolders.values().stream().filter(f -> parentId.equals(f.parentId)).toList();
    }

    /** Files of a parent that are listed: not replaced by a newer version. */
    List<RoomFile> childFiles(String parentId) {
        return state.roomFiles.values().stream().filter(f -> parentId.equals(f.parentId) && !f.superseded).toList();
    }

    boolean isInSubtree(String nodeParentId, String rootId) {
        return ancestry(nodeParentId).contains(rootId);
    }

    // ----------------------------------------------------------------------------------------
    // Access roles
    // ----------------------------------------------------------------------------------------

    private static String holder(Role role) {
        return role.userUuid != null ? role.userUuid : "pending:" + ServerState.normalize(role.pendingEmail);
    }

    List<Role> rolesOn(String nodeId) {
        return state.roles.stream().filter(r -> nodeId.equals(r.folderId != null ? r.folderId : r.dataroomId)).toList();
    }

    /** For every user (or pending address) the nearest assignment on the node or above it. */
    List<Role> effectiveRoles(String parentId) {
        Map<String, Role> effective = new LinkedHashMap<>();
        List<String> chain = ancestry(parentId);
        for (int i = chain.size() - 1; i >= 0; i--) {
            for (Role role : rolesOn(chain.get(i))) {
                effective.put(holder(role), role);
            }
        }
        return new ArrayList<>(effective.values());
    }

    Role effectiveRole(User user, String parentId) {
        for (String node : ancestry(parentId)) {
            for (Role role : rolesOn(node)) {
                if (user.uuid.equals(role.userUuid)) {
                    return role;
                }
            }
        }
        return null;
    }

    Role require(User user, String parentId, Set<String> allowed, String action) {
        requireParent(parentId);
        Role role = effectiveRole(user, parentId);
        if (role == null || !allowed.contains(role.name)) {
            throw new IllegalStateException("Access denied: user " + user.email + " may not " + action
                    + " in " + parentId + (role == null ? " (no access role)" : " (role " + role.name + ")"));
        }
        return role;
    }

    /** REST flavour of require, answering 403. */
    Role requireRest(User user, String parentId, Set<String> allowed, String action) {
        try {
            return require(user, parentId, allowed, action);
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw ApiException.denied(e.getMessage());
        }
    }

    List<Role> rolesInDataroom(String dataroomId) {
        return state.roles.stream().filter(r -> dataroomId.equals(r.dataroomId)).toList();
    }

    boolean hasAccessToDataroom(User user, String dataroomId) {
        return rolesInDataroom(dataroomId).stream().anyMatch(r -> user.uuid.equals(r.userUuid));
    }

    static List<String> actions(Role role) {
        if (role == null) {
            return List.of();
        }
        return switch (role.name) {
            case "OWNER" -> List.of("LIST", "PREVIEW", "DOWNLOAD", "UPLOAD", "CREATE_FOLDER", "DELETE", "ASSIGN_ACCESS_ROLE",
                    "REVOKE_ACCESS_ROLE", "MANAGE_DELETION_PERIOD");
            case "EDITOR" -> List.of("LIST", "PREVIEW", "DOWNLOAD", "UPLOAD", "CREATE_FOLDER", "DELETE");
            case "VIEWER" -> List.of("LIST", "PREVIEW", "DOWNLOAD");
            default -> List.of("LIST", "PREVIEW");
        };
    }

    /** Turns pending invitations for the address into roles of the (new) user. */
    void resolvePendingRoles(User user) {
        for (Role role : state.roles) {
            if (role.userUuid == null && role.pendingEmail != null && role.pendingEmail.equalsIgnoreCase(user.email)) {
                role.userUuid = user.uuid;
                role.pendingEmail = null;
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Files, keys and states
    // ----------------------------------------------------------------------------------------

    /** Users with an effective role on the file's parent. */
    List<User> usersWithAccess(RoomFile file) {
        return effectiveRoles(file.parentId).stream()
                .filter(r -> r.userUuid != null)
                .map(r -> state.users.get(r.userUuid))
                .filter(Objects::nonNull)
                .toList();
    }

    /** Users with access and a SecuPass, but without their encrypted key of the file. */
    List<User> usersMissingKey(RoomFile file) {
        return usersWithAccess(file).stream().filter(User::hasV3).filter(u -> !file.keys.containsKey(u.uuid)).toList();
    }

    /** A name not yet used in the parent: "name (1).ext", "name (2).ext", ... */
    String uniqueName(String parentId, String name) {
        if (!nameTaken(parentId, name)) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = base + " (" + i + ")" + extension;
            if (!nameTaken(parentId, candidate)) {
                return candidate;
            }
        }
    }

    boolean nameTaken(String parentId, String name) {
        return childFiles(parentId).stream().anyMatch(f -> f.name.equals(name))
                || childFolders(parentId).stream().anyMatch(f -> f.name.equals(name));
    }

    /** Registers a new file in the parent, as a new name (KEEP_BOTH) or as the next version (VERSIONING). */
    RoomFile registerFile(User user, String parentId, String name, Long contentSize, Long lastModified, String strategy) {
        require(user, parentId, WRITE, "upload files");
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("The file name must not be blank");
        }
        RoomFile file = new RoomFile();
        file.parentId = parentId;
        file.dataroomId = dataroomIdOf(parentId);
        file.sharer = user.uuid;
        file.contentSize = contentSize == null ? 0 : contentSize;
        file.fileSystemLastModified = lastModified;
        file.encrypted = dataroom(file.dataroomId).encrypted;
        RoomFile previous = childFiles(parentId).stream().filter(f -> f.name.equals(name)).findFirst().orElse(null);
        if (previous != null && "VERSIONING".equals(strategy)) {
            file.name = name;
            file.versionSetId = previous.versionSetId;
            file.version = state.roomFiles.values().stream().filter(f -> f.versionSetId.equals(previous.versionSetId))
                    .mapToLong(f -> f.version).max().orElse(0) + 1;
        } else {
            file.name = uniqueName(parentId, name);
        }
        state.roomFiles.put(file.id, file);
        return file;
    }

    /** The content is in: plain files become ACCESSIBLE, encrypted ones wait for their keys. */
    void contentUploaded(RoomFile file) {
        if (file.uploadedAt == null) {
            file.uploadedAt = System.currentTimeMillis();
        }
        if (!file.encrypted) {
            makeAccessible(file);
        } else if ("INTENDED_FOR_SHARING".equals(file.state)) {
            file.state = "UPLOADED";
        }
        checkAccessible(file);
    }

    /** An encrypted, uploaded file with its metadata becomes ACCESSIBLE once everyone with a SecuPass has a key. */
    void checkAccessible(RoomFile file) {
        if (file.encrypted && "UPLOADED".equals(file.state) && file.ivs != null && !file.keys.isEmpty()
                && usersMissingKey(file).isEmpty()) {
            makeAccessible(file);
        }
    }

    private void makeAccessible(RoomFile file) {
        if ("ACCESSIBLE".equals(file.state)) {
            return;
        }
        file.state = "ACCESSIBLE";
        file.madeAccessibleAt = System.currentTimeMillis();
        for (RoomFile other : state.roomFiles.values()) {
            if (other != file && other.versionSetId.equals(file.versionSetId) && other.version < file.version) {
                other.superseded = true;
            }
        }
        User sharer = state.users.get(file.sharer);
        record(file, sharer, "UPLOAD");
    }

    void record(RoomFile file, User user, String type) {
        Activity activity = new Activity();
        activity.fileId = file.id;
        activity.fullName = user == null ? null : user.fullName();
        activity.email = user == null ? null : user.email;
        activity.type = type;
        activity.dataroomId = file.dataroomId;
        activity.fileVersion = file.version;
        activity.value = file.name;
        activity.path = pathOf(file);
        state.activities.add(activity);
    }

    /** Deletes files or folders (with everything below them). */
    void delete(User user, List<String> ids) {
        for (String id : ids) {
            if (state.roomFiles.containsKey(id)) {
                RoomFile file = state.roomFiles.get(id);
                require(user, file.parentId, WRITE, "delete files");
                deleteFile(file, user);
            } else if (state.roomFolders.containsKey(id)) {
                RoomFolder folder = state.roomFolders.get(id);
                require(user, folder.parentId, WRITE, "delete folders");
                deleteFolder(folder, user);
            } else {
                throw new IllegalArgumentException("There is no file or folder with the id " + id);
            }
        }
    }

    private void deleteFile(RoomFile file, User user) {
        record(file, user, "DELETE");
        state.roomFiles.values().removeIf(f -> f.versionSetId.equals(file.versionSetId) && f.parentId.equals(file.parentId));
        state.uploads.remove(file.id);
    }

    private void deleteFolder(RoomFolder folder, User user) {
        for (RoomFile file : new ArrayList<>(childFiles(folder.id))) {
            deleteFile(file, user);
        }
        for (RoomFolder child : new ArrayList<>(childFolders(folder.id))) {
            deleteFolder(child, user);
        }
        state.roles.removeIf(r -> folder.id.equals(r.folderId));
        state.roomFiles.values().removeIf(f -> folder.id.equals(f.parentId));
        state.roomFolders.remove(folder.id);
    }
}
