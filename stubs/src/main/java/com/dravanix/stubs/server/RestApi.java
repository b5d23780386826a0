/*
 * Stand-in for the product server, for tests and tries (not shipped): the REST side of the server
 * stand-in. It serves the user, group and key calls under /api/2/user, /api/2/usergroup and
 * /api/2/key, the delivery calls under /api/2/mail with their folders and segmented files
 * (/api/2/folder, /api/2/file), the dataroom transfers under /datarooms and the resumable upload
 * API under /api/storage/v1/uploads. Every answer is computed from the ServerState; JSON objects
 * are wrapped in their root names the way the SDK reads them.
 */
package com.dravanix.stubs.server;

import com.dravanix.sdk.base.api.util.PasswordUtil;
import com.dravanix.stubs.server.Http.ApiException;
import com.dravanix.stubs.server.ServerState.AccessDescriptor;
import com.dravanix.stubs.server.ServerState.Group;
import com.dravanix.stubs.server.ServerState.Mail;
import com.dravanix.stubs.server.ServerState.MailFolder;
import com.dravanix.stubs.server.ServerState.Recipient;
import com.dravanix.stubs.server.ServerState.RoomFile;
import com.dravanix.stubs.server.ServerState.Segment;
import com.dravanix.stubs.server.ServerState.StoredFile;
import com.dravanix.stubs.server.ServerState.Upload;
import com.dravanix.stubs.server.ServerState.User;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

final class RestApi {

    static final String UPLOADS = "/api/storage/v1/uploads/";
    /** The period a delivery keeps when its sender gives none, as a server's default: 14 days in milliseconds. */
    static final long DEFAULT_EXPIRATION_PERIOD = 14L * 24 * 60 * 60 * 1000;

    private final ServerState state;
    private final Rooms rooms;

    RestApi(ServerState state) {
        this.state = state;
        this.rooms = new Rooms(state);
    }

    void handle(Http.Request request, User user) throws IOException {
        synchronized (state) {
            route(request, user);
        }
    }

    private void route(Http.Request r, User me) throws IOException {
        String[] p;
        // ---- users
        if ((p = r.match("GET", "/api/2/user")) != null) {
            ok(r, Http.wrap("user", userJson(me)));
        } else if ((p = r.match("GET", "/api/2/user/list")) != null) {
            requireAdmin(me);
            ArrayNode list = Http.JSON.createArrayNode();
            state.users.values().forEach(u -> list.add(userJson(u)));
            ok(r, Http.wrap("userList", list));
        } else if ((p = r.match("GET", "/api/2/user/uuid/*")) != null) {
            ok(r, Http.wrap("user", userJson(userByUuid(p[0]))));
        } else if ((p = r.match("GET", "/api/2/user/email/*")) != null) {
            ok(r, Http.wrap("user", userJson(found(state.userByEmail(p[0]), "email " + p[0]))));
        } else if ((p = r.match("GET", "/api/2/user/username")) != null) {
            String username = r.query.get("username");
            ok(r, Http.wrap("user", userJson(found(state.userByUsername(username), "user name " + username))));
        } else if ((p = r.match("GET", "/api/2/user/username/*")) != null) {
            ok(r, Http.wrap("user", userJson(found(state.userByUsername(p[0]), "user name " + p[0]))));
        } else if ((p = r.match("POST", "/api/2/user")) != null) {
            requireAdmin(me);
            ok(r, Http.wrap("user", userJson(createUser(r.json().path("user")))));
        } else if ((p = r.match("PUT", "/api/2/user/uuid/*")) != null) {
            User user = userByUuid(p[0]);
            if (!state.isAdmin(me) && user != me) {
                throw ApiException.denied("Only administrators may change other users");
            }
            updateUser(user, r.json().path("user"));
            ok(r, Http.wrap("user", userJson(user)));
        } else if ((p = r.match("DELETE", "/api/2/user/uuid/*")) != null) {
            requireAdmin(me);
            User user = userByUuid(p[0]);
            if (user == me) {
                throw ApiException.invalid("Users can't delete themselves");
            }
            state.users.remove(user.uuid);
            state.sessions.values().removeIf(s -> s.userUuid.equals(user.uuid) || s.actingUserUuid.equals(user.uuid));
            state.roles.removeIf(role -> user.uuid.equals(role.userUuid));
            state.accessDescriptors.removeIf(d -> user.uuid.equals(d.userUuid));
            ok(r, Http.wrap("user", userJson(user)));
        } else if ((p = r.match("POST", "/api/2/user/changepassword")) != null) {
            JsonNode command = r.json().path("command");
            User user = userByUuid(command.path("userUuid").asText(null));
            if (!state.isAdmin(me) && user != me) {
                throw ApiException.denied("Only administrators may change the passwords of other users");
            }
            String password = command.path("password").asText(null);
            if (password == null || password.isBlank()) {
                throw ApiException.invalid("The new password must not be blank");
            }
            user.password = PasswordUtil.decryptPasswordIfCipher(password);
            user.forcePasswordChange = false;
            ok(r, Http.object());
        } else if ((p = r.match("POST", "/api/2/user/uuid/*/forcepasswordchange")) != null) {
            requireAdmin(me);
            userByUuid(p[0]).forcePasswordChange = true;
            ok(r, Http.object());
        } else if ((p = r.match("POST", "/api/2/user/uuid/*/handleunknownpassword")) != null) {
            requireAdmin(me);
            // the user has to choose a new password before the next login
            userByUuid(p[0]).forcePasswordChange = true;
            ok(r, Http.object());
        } else if ((p = r.match("PUT", "/api/2/user/uuid/*/state")) != null) {
            requireAdmin(me);
            User user = userByUuid(p[0]);
            JsonNode enabled = r.json().path("dravanixUserState").path("enabled");
            if (!enabled.isBoolean()) {
                throw ApiException.invalid("dravanixUserState.enabled must be true or false");
            }
            user.enabled = enabled.asBoolean();
            ok(r, Http.wrap("user", userJson(user)));
        } else if ((p = r.match("PUT", "/api/2/user/uuid/*/group/name/*")) != null) {
            requireAdmin(me);
            User user = userByUuid(p[0]);
            if (!state.groups.containsKey(p[1])) {
                throw ApiException.invalid("There is no group named " + p[1]);
            }
            user.groups.add(p[1]);
            ok(r, Http.wrap("user", userJson(user)));
        } else if ((p = r.match("DELETE", "/api/2/user/uuid/*/group/name/*")) != null) {
            requireAdmin(me);
            User user = userByUuid(p[0]);
            if (!user.groups.remove(p[1])) {
                throw ApiException.invalid("The user is not in the group " + p[1]);
            }
            ok(r, Http.wrap("user", userJson(user)));
        } else if ((p = r.match("DELETE", "/api/2/key/keypair/uuid/*")) != null) {
            requireAdmin(me);
            User user = userByUuid(p[0]);
            ServerState.dropKeys(user);
            state.accessDescriptors.removeIf(d -> user.uuid.equals(d.userUuid));
            state.roomFiles.values().forEach(f -> f.keys.remove(user.uuid));
            ok(r, Http.object());
        } else if ((p = r.match("POST", "/api/2/usergroup")) != null) {
            requireAdmin(me);
            String name = r.query.get("groupname");
            if (name == null || name.isBlank()) {
                throw ApiException.invalid("groupname is required");
            }
            if (state.groups.containsKey(name)) {
                throw ApiException.invalid("The group " + name + " exists already");
            }
            Group group = state.ensureGroup(name);
            group.description = r.query.get("description");
            String roles = r.query.get("roles");
            group.roles = roles == null || roles.isBlank() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(roles.split(",")));
            group.type = Integer.parseInt(r.query.getOrDefault("usergroupType", "30"));
            ok(r, Http.object());
        } else if ((p = r.match("DELETE", "/api/2/usergroup")) != null) {
            requireAdmin(me);
            String name = r.query.get("groupname");
            if (state.groups.remove(name) == null) {
                throw ApiException.invalid("There is no group named " + name);
            }
            state.users.values().forEach(u -> u.groups.remove(name));
            ok(r, Http.object());
        }
        // ---- keys
        else if ((p = r.match("GET", "/api/2/key/public/*/*")) != null) {
            User user = switch (p[0]) {
                case "email" -> state.userByEmail(p[1]);
                case "uuid" -> state.users.get(p[1]);
                case "username" -> state.userByUsername(p[1]);
                default -> throw new ApiException(404, Http.NAVIGATION, "Unknown key lookup " + p[0]);
            };
            found(user, p[0] + " " + p[1]);
            ObjectNode key = Http.object();
            key.put("publicKey", user.publicKeyPem);
            key.put("publicKeyHash", user.publicKeyHash);
            key.put("userUuid", user.uuid);
            key.put("userEmail", user.email);
            ok(r, Http.wrap("publicKey", key));
        } else if ((p = r.match("GET", "/api/2/key/private")) != null) {
            ObjectNode key = Http.object();
            if (me.encryptedPrivateKey != null) {
                key.put("encryptedPrivateKey", me.encryptedPrivateKey);
            }
            ok(r, Http.wrap("privateKey", key));
        } else if ((p = r.match("GET", "/api/2/key/keypair")) != null) {
            ObjectNode keyPair = Http.object();
            keyPair.put("salt", me.secuPassSalt);
            ok(r, Http.wrap("keyPair", keyPair));
        } else if ((p = r.match("GET", "/api/2/key/access/pending")) != null) {
            ok(r, Http.wrap("accessDescriptors", pendingAccessDescriptors(me)));
        } else if ((p = r.match("GET", "/api/2/key/access/*")) != null) {
            String accessible = p[0];
            if (!readers(accessible).contains(me)) {
                throw ApiException.denied("No access to " + accessible);
            }
            AccessDescriptor descriptor = descriptor(accessible, me.uuid);
            if (descriptor == null) {
                descriptor = new AccessDescriptor();
                descriptor.uuid = null;
                descriptor.userUuid = me.uuid;
                descriptor.accessibleUuid = accessible;
                descriptor.publicKeyHash = me.publicKeyHash;
            }
            ok(r, Http.wrap("accessDescriptor", descriptorJson(descriptor)));
        } else if ((p = r.match("POST", "/api/2/key/access/*")) != null) {
            ok(r, Http.wrap("accessDescriptor", descriptorJson(storeAccessDescriptor(me, p[0], r))));
        }
        // ---- delivery files
        else if ((p = r.match("POST", "/api/2/folder/*/file")) != null) {
            MailFolder folder = mailFolder(p[0]);
            Mail mail = state.mails.get(folder.mailUuid);
            if (!folder.ownerUuid.equals(me.uuid) || mail == null || mail.committed) {
                throw ApiException.denied("Files can only be added to an unsent delivery of your own");
            }
            JsonNode body = r.json().path("file");
            StoredFile file = new StoredFile();
            file.name = body.path("name").asText(null);
            if (file.name == null || file.name.isBlank()) {
                throw ApiException.invalid("The file needs a name");
            }
            file.folderUuid = folder.uuid;
            file.ownerUuid = me.uuid;
            file.lastModified = longOrNull(body.get("lastModified"));
            file.declaredTransferLength = longOrNull(body.get("transferLength"));
            file.declaredContentLength = longOrNull(body.get("contentLength"));
            state.storedFiles.put(file.uuid, file);
            ok(r, Http.wrap("file", storedFileJson(file)));
        } else if ((p = r.match("POST", "/api/2/file/*/upload/commit")) != null) {
            StoredFile file = ownStoredFile(p[0], me);
            if (file.segments.values().stream().anyMatch(s -> !s.committed)) {
                throw ApiException.invalid("Not every uploaded segment of the file was committed");
            }
            file.complete = true;
            ok(r, Http.wrap("file", storedFileJson(file)));
        } else if ((p = r.match("POST", "/api/2/file/*/upload/*/commit")) != null) {
            StoredFile file = ownStoredFile(p[0], me);
            Segment segment = file.segments.get(segmentNumber(p[1]));
            if (segment == null) {
                throw ApiException.invalid("Segment " + p[1] + " was not uploaded");
            }
            JsonNode body = r.json().path("segment");
            String expectedHash = "{MD5}" + HexFormat.of().formatHex(md5(segment.data));
            if (body.path("transferLength").asLong(-1) != segment.data.length
                    || !expectedHash.equalsIgnoreCase(body.path("transferHash").asText())) {
                file.segments.remove(segmentNumber(p[1]));
                throw ApiException.invalid("Segment " + p[1] + " does not match its length or hash, upload it again");
            }
            segment.contentLength = body.path("contentLength").asLong(segment.contentLength);
            segment.committed = true;
            ok(r, Http.wrap("segment", segmentJson(segment)));
        } else if ((p = r.match("POST", "/api/2/file/*/upload/*")) != null) {
            StoredFile file = ownStoredFile(p[0], me);
            if (file.complete) {
                throw ApiException.invalid("The file upload was committed already");
            }
            List<Http.Part> parts = r.multipart();
            Segment segment = new Segment();
            segment.data = part(parts, "files").data();
            String contentLength = parts.stream().filter(part -> "contentLength".equals(part.name())).findFirst()
                    .map(part -> new String(part.data(), java.nio.charset.StandardCharsets.UTF_8)).orElse(null);
            segment.contentLength = contentLength == null ? segment.data.length : Long.parseLong(contentLength.trim());
            file.segments.put(segmentNumber(p[1]), segment);
            ok(r, Http.wrap("segment", segmentJson(segment)));
        } else if ((p = r.match("GET", "/api/2/file/*/download/*")) != null) {
            StoredFile file = readableStoredFile(p[0], me);
            Segment segment = file.segments.get(segmentNumber(p[1]));
            if (segment == null || !segment.committed) {
                throw ApiException.invalid("The file has no segment " + p[1]);
            }
            Http.send(r.exchange, 200, segment.data, "application/octet-stream");
        } else if ((p = r.match("GET", "/api/2/file/*")) != null) {
            ok(r, Http.wrap("file", storedFileJson(readableStoredFile(p[0], me))));
        } else if ((p = r.match("DELETE", "/api/2/file/*")) != null) {
            StoredFile file = ownStoredFile(p[0], me);
            state.storedFiles.remove(file.uuid);
            state.accessDescriptors.removeIf(d -> file.uuid.equals(d.accessibleUuid));
            ok(r, Http.object());
        } else if ((p = r.match("GET", "/api/2/folder/*/children")) != null) {
            MailFolder folder = mailFolder(p[0]);
            Mail mail = state.mails.get(folder.mailUuid);
            if (mail == null || !participants(mail).contains(me)) {
                throw ApiException.denied("No access to folder " + p[0]);
            }
            boolean onlyComplete = !"false".equals(r.query.get("onlyCompleteFiles"));
            ArrayNode files = Http.JSON.createArrayNode();
            state.storedFiles.values().stream()
                    .filter(f -> f.folderUuid.equals(folder.uuid) && (f.complete || !onlyComplete))
                    .forEach(f -> files.add(storedFileJson(f)));
            ObjectNode children = Http.object();
            children.set("folders", Http.JSON.createArrayNode());
            children.set("files", files);
            ok(r, Http.wrap("folderChildren", children));
        }
        // ---- deliveries
        else if ((p = r.match("POST", "/api/2/mail")) != null) {
            ok(r, Http.wrap("mail", mailJson(createMail(me, r.json().path("mail")), me)));
        } else if ((p = r.match("GET", "/api/2/mail/inbox")) != null) {
            boolean showDownloaded = Boolean.parseBoolean(r.query.getOrDefault("showDownloaded", "false"));
            int limit = limit(r);
            ArrayNode list = Http.JSON.createArrayNode();
            state.mails.values().stream()
                    .filter(m -> m.committed)
                    .filter(m -> {
                        Recipient recipient = m.recipients.get(ServerState.normalize(me.email));
                        return recipient != null && !recipient.hidden && (showDownloaded || recipient.downloads.isEmpty());
                    })
                    .sorted(Comparator.comparing((Mail m) -> m.sentDate).reversed())
                    .limit(limit)
                    .forEach(m -> list.add(mailJson(m, me)));
            ok(r, Http.wrap("mailList", list));
        } else if ((p = r.match("GET", "/api/2/mail/outbox")) != null) {
            ArrayNode list = Http.JSON.createArrayNode();
            state.mails.values().stream()
                    .filter(m -> m.committed && m.senderUuid.equals(me.uuid))
                    .sorted(Comparator.comparing((Mail m) -> m.sentDate).reversed())
                    .limit(limit(r))
                    .forEach(m -> list.add(mailJson(m, me)));
            ok(r, Http.wrap("mailList", list));
        } else if ((p = r.match("GET", "/api/2/mail/*")) != null) {
            ok(r, Http.wrap("mail", mailJson(readableMail(p[0], me), me)));
        } else if ((p = r.match("DELETE", "/api/2/mail/*")) != null) {
            Mail mail = readableMail(p[0], me);
            if (mail.senderUuid.equals(me.uuid)) {
                deleteMail(mail);
            } else {
                mail.recipients.get(ServerState.normalize(me.email)).hidden = true;
            }
            ok(r, Http.object());
        } else if ((p = r.match("POST", "/api/2/mail/*/commit")) != null) {
            Mail mail = readableMail(p[0], me);
            if (!mail.senderUuid.equals(me.uuid)) {
                throw ApiException.denied("Only the sender can send a delivery");
            }
            if (!mail.committed) {
                mail.committed = true;
                mail.sentDate = System.currentTimeMillis();
                mail.suppressNotification = r.json().path("mailSend").path("suppressNotification").asBoolean(false);
                state.storedFiles.values().removeIf(f -> f.folderUuid.equals(mail.folderUuid) && !f.complete);
            }
            ok(r, Http.wrap("mail", mailJson(mail, me)));
        } else if ((p = r.match("POST", "/api/2/mail/*/download/commit")) != null) {
            Mail mail = readableMail(p[0], me);
            Recipient recipient = mail.recipients.get(ServerState.normalize(me.email));
            if (recipient == null) {
                throw ApiException.denied("Only recipients can commit the download of a delivery");
            }
            recipient.downloads.add(System.currentTimeMillis());
            ok(r, Http.object());
        } else if ((p = r.match("GET", "/api/2/mail/*/downloads")) != null) {
            Mail mail = readableMail(p[0], me);
            if (!mail.senderUuid.equals(me.uuid)) {
                throw ApiException.denied("Only the sender can see the downloads of a delivery");
            }
            ArrayNode downloads = Http.JSON.createArrayNode();
            for (Recipient recipient : mail.recipients.values()) {
                ObjectNode download = downloads.addObject();
                download.put("recipientAddress", recipient.email);
                ArrayNode timestamps = download.putArray("downloadTimestamps");
                recipient.downloads.forEach(timestamps::add);
            }
            ok(r, Http.wrap("downloads", downloads));
        }
        // ---- dataroom transfers
        else if ((p = r.match("POST", "/datarooms/upload/file")) != null) {
            RoomFile file = uploadableRoomFile(r.query.get("fileId"), me);
            file.content = part(r.multipart(), "files").data();
            file.chunks.clear();
            rooms.contentUploaded(file);
            ok(r, roomFileState(file));
        } else if ((p = r.match("POST", "/datarooms/upload/fileinchunks")) != null) {
            RoomFile file = uploadableRoomFile(r.query.get("fileId"), me);
            long offset = Long.parseLong(r.query.getOrDefault("chunkOffset", "0"));
            file.chunks.put(offset, part(r.multipart(), "file").data());
            ok(r, roomFileState(file));
        } else if ((p = r.match("GET", "/datarooms/downloadfile")) != null) {
            RoomFile file = downloadableRoomFile(r.query.get("fileId"), me);
            rooms.record(file, me, "DOWNLOAD");
            Http.send(r.exchange, 200, file.bytes(), "application/octet-stream");
        } else if ((p = r.match("GET", "/datarooms/downloadfileinchunks")) != null) {
            RoomFile file = downloadableRoomFile(r.query.get("fileId"), me);
            long offset = Long.parseLong(r.query.getOrDefault("chunkOffset", "0"));
            if (offset < 0 || offset > file.storedSize()) {
                throw ApiException.invalid("chunkOffset " + offset + " is outside the file");
            }
            if (offset == 0) {
                rooms.record(file, me, "DOWNLOAD");
            }
            Http.send(r.exchange, 200, file.range(offset, ServerState.CHUNK_SIZE), "application/octet-stream");
        }
        // ---- resumable uploads
        else if ((p = r.match("PUT", UPLOADS + "*/parts/*")) != null) {
            Upload upload = upload(p[0], r, me);
            int partNumber = Integer.parseInt(p[1]);
            if (partNumber < 1 || partNumber > upload.partCount()) {
                throw uploadError(400, "PART_NUMBER_INVALID", List.of());
            }
            if (!"IN_PROGRESS".equals(upload.state)) {
                throw uploadError(410, "UPLOAD_" + upload.state, List.of());
            }
            if (r.body.length != upload.sizeOf(partNumber)) {
                throw uploadError(400, "PART_SIZE_INVALID", List.of());
            }
            String digest = r.header("Content-Digest");
            String expected = "sha-256=:" + Base64.getEncoder().encodeToString(sha256(r.body)) + ":";
            if (digest != null && !digest.trim().equals(expected)) {
                throw uploadError(400, "DIGEST_MISMATCH", List.of());
            }
            upload.parts.put(partNumber, r.body);
            ObjectNode answer = Http.object();
            answer.put("partNumber", partNumber);
            answer.put("state", upload.state);
            ok(r, answer);
        } else if ((p = r.match("POST", UPLOADS + "*/complete")) != null) {
            Upload upload = upload(p[0], r, me);
            if ("IN_PROGRESS".equals(upload.state)) {
                List<Integer> missing = upload.missingParts();
                if (!missing.isEmpty()) {
                    throw uploadError(409, "PARTS_MISSING", missing);
                }
                var content = new java.io.ByteArrayOutputStream();
                upload.parts.values().forEach(content::writeBytes);
                RoomFile file = state.roomFiles.get(upload.fileId);
                if (file == null) {
                    upload.state = "FAILED";
                } else {
                    file.content = content.toByteArray();
                    rooms.contentUploaded(file);
                    upload.state = "COMPLETED";
                }
                upload.parts.clear();
            }
            ok(r, Http.object().put("state", upload.state));
        } else if ((p = r.match("GET", UPLOADS + "*")) != null) {
            ok(r, uploadStatus(upload(p[0], r, me)));
        } else if ((p = r.match("DELETE", UPLOADS + "*")) != null) {
            Upload upload = upload(p[0], r, me);
            if ("IN_PROGRESS".equals(upload.state)) {
                upload.state = "ABORTED";
                upload.parts.clear();
                state.roomFiles.remove(upload.fileId);
            }
            ok(r, uploadStatus(upload));
        } else {
            throw new ApiException(404, Http.NAVIGATION, "The server stand-in does not serve " + r.method + " " + r.path);
        }
    }

    private static void ok(Http.Request r, JsonNode body) throws IOException {
        Http.sendJson(r.exchange, 200, body);
    }

    private void requireAdmin(User me) {
        if (!state.isAdmin(me)) {
            throw ApiException.denied("Only administrators may do this");
        }
    }

    private static <T> T found(T value, String what) {
        if (value == null) {
            throw ApiException.userNotFound("No user with the " + what);
        }
        return value;
    }

    private User userByUuid(String uuid) {
        return found(uuid == null ? null : state.users.get(uuid), "uuid " + uuid);
    }

    private static Long longOrNull(JsonNode node) {
        return node == null || node.isNull() ? null : node.asLong();
    }

    private static int limit(Http.Request r) {
        try {
            int limit = Integer.parseInt(r.query.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE)));
            return limit <= 0 ? Integer.MAX_VALUE : limit;
        } catch (NumberFormatException e) {
            throw ApiException.invalid("limit must be a number");
        }
    }

    private static int segmentNumber(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw ApiException.invalid("Segment number " + text + " is no number");
        }
    }

    private static Http.Part part(List<Http.Part> parts, String name) {
        return parts.stream().filter(part -> name.equals(part.name())).findFirst()
                .orElseThrow(() -> ApiException.invalid("The multipart request has no part \"" + name + "\""));
    }

    private static byte[] md5(byte[] data) {
        return digest("MD5", data);
    }

    private static byte[] sha256(byte[] data) {
        return digest("SHA-256", data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Users
    // ----------------------------------------------------------------------------------------

    static ObjectNode userJson(User user) {
        ObjectNode node = Http.object();
        node.put("uuid", user.uuid);
        node.put("username", user.username);
        node.put("email", user.email);
        node.put("displayLabel", user.fullName() + (user.email == null ? "" : " <" + user.email + ">"));
        node.put("secuPassGenerationSalt", user.secuPassSalt);
        node.put("e2eEnabled", user.publicKeyPem != null);
        node.put("firstName", user.firstName);
        node.put("lastName", user.lastName);
        node.put("phone", user.phone);
        node.put("company", user.company);
        node.put("position", user.position);
        node.put("signature", user.signature);
        node.put("language", user.language);
        node.put("enabled", user.enabled);
        node.put("ldapUser", user.ldapUser);
        node.put("samlUser", user.samlUser);
        node.put("createdDate", user.createdDate);
        ArrayNode groups = node.putArray("userGroupNames");
        user.groups.forEach(groups::add);
        return node;
    }

    private User createUser(JsonNode body) {
        String email = body.path("email").asText(null);
        String username = body.path("username").asText(null);
        if ((email == null || email.isBlank()) && (username == null || username.isBlank())) {
            throw ApiException.invalid("A user needs an email address or a user name");
        }
        User existing = state.userByEmail(email);
        if ((existing != null && !existing.isGuest())
                || (state.userByUsername(username) != null && state.userByUsername(username) != existing)) {
            throw ApiException.invalid("A user with this email address or user name exists already");
        }
        // a guest made for a delivery recipient becomes a full user
        User user = existing != null ? existing : new User();
        user.email = email;
        user.username = username != null ? username : email;
        user.groups.remove(ServerState.GROUP_GUEST);
        applyUserFields(user, body);
        for (JsonNode group : body.path("userGroupNames")) {
            if (!state.groups.containsKey(group.asText())) {
                throw ApiException.invalid("There is no group named " + group.asText());
            }
            user.groups.add(group.asText());
        }
        if (user.groups.isEmpty()) {
            user.groups.add("GROUP_EMPLOYEE");
        }
        String secuPass = body.path("secuPass").asText(null);
        if (secuPass != null && !secuPass.isBlank() && user.publicKeyPem == null) {
            try {
                ServerState.createKeys(user, secuPass);
            } catch (Exception e) {
                throw new IllegalStateException("Could not create the keys of the new user", e);
            }
        }
        state.users.put(user.uuid, user);
        rooms.resolvePendingRoles(user);
        return user;
    }

    private void updateUser(User user, JsonNode body) {
        String email = body.path("email").asText(null);
        if (email != null && !email.equalsIgnoreCase(user.email)) {
            if (state.userByEmail(email) != null) {
                throw ApiException.invalid("Another user has the email address " + email);
            }
            user.email = email;
        }
        String username = body.path("username").asText(null);
        if (username != null && !username.equalsIgnoreCase(user.username)) {
            if (state.userByUsername(username) != null) {
                throw ApiException.invalid("Another user has the user name " + username);
            }
            user.username = username;
        }
        applyUserFields(user, body);
    }

    private static void applyUserFields(User user, JsonNode body) {
        if (body.hasNonNull("password")) {
            user.password = PasswordUtil.decryptPasswordIfCipher(body.get("password").asText());
        }
        if (body.hasNonNull("firstName")) {
            user.firstName = body.get("firstName").asText();
        }
        if (body.hasNonNull("lastName")) {
            user.lastName = body.get("lastName").asText();
        }
        if (body.hasNonNull("phone")) {
            user.phone = body.get("phone").asText();
        }
        if (body.hasNonNull("company")) {
            user.company = body.get("company").asText();
        }
        if (body.hasNonNull("position")) {
            user.position = body.get("position").asText();
        }
        if (body.hasNonNull("signature")) {
            user.signature = body.get("signature").asText();
        }
        if (body.hasNonNull("language")) {
            user.language = body.get("language").asText();
        }
        if (body.hasNonNull("enabled")) {
            user.enabled = body.get("enabled").asBoolean();
        }
        if (body.hasNonNull("ldapUser")) {
            user.ldapUser = body.get("ldapUser").asBoolean();
        }
        if (body.hasNonNull("samlUser")) {
            user.samlUser = body.get("samlUser").asBoolean();
        }
    }

    // ----------------------------------------------------------------------------------------
    // Access descriptors (V2 keys of deliveries and their files)
    // ----------------------------------------------------------------------------------------

    /** The users that may read an accessible: the participants of its delivery. */
    private Set<User> readers(String accessible) {
        Mail mail = state.mails.get(accessible);
        if (mail == null) {
            StoredFile file = state.storedFiles.get(accessible);
            MailFolder folder = file == null ? null : state.mailFolders.get(file.folderUuid);
            mail = folder == null ? null : state.mails.get(folder.mailUuid);
        }
        return mail == null ? Set.of() : participants(mail);
    }

    private AccessDescriptor descriptor(String accessible, String userUuid) {
        return state.accessDescriptors.stream()
                .filter(d -> d.accessibleUuid.equals(accessible) && d.userUuid.equals(userUuid))
                .findFirst().orElse(null);
    }

    private static ObjectNode descriptorJson(AccessDescriptor descriptor) {
        ObjectNode node = Http.object();
        node.put("uuid", descriptor.uuid);
        node.put("userUuid", descriptor.userUuid);
        node.put("accessKey", descriptor.accessKey);
        node.put("publicKeyHash", descriptor.publicKeyHash);
        node.put("accessibleUuid", descriptor.accessibleUuid);
        return node;
    }

    private AccessDescriptor storeAccessDescriptor(User me, String accessible, Http.Request r) {
        Set<User> readers = readers(accessible);
        if (!readers.contains(me)) {
            throw ApiException.denied("No access to " + accessible);
        }
        JsonNode body = r.json().path("accessDescriptor");
        String email = r.query.getOrDefault("email", body.path("userEmail").asText(null));
        User target = found(state.userByEmail(email), "email " + email);
        if (!readers.contains(target)) {
            throw ApiException.denied("The user " + email + " has no access to " + accessible);
        }
        String accessKey = body.path("accessKey").asText(null);
        if (accessKey == null || accessKey.isBlank()) {
            throw ApiException.invalid("The access key is missing");
        }
        if (target.publicKeyHash == null) {
            throw ApiException.invalid("The user " + email + " has no public key");
        }
        AccessDescriptor descriptor = descriptor(accessible, target.uuid);
        if (descriptor == null) {
            descriptor = new AccessDescriptor();
            descriptor.userUuid = target.uuid;
            descriptor.accessibleUuid = accessible;
            state.accessDescriptors.add(descriptor);
        }
        descriptor.accessKey = accessKey;
        descriptor.publicKeyHash = body.path("publicKeyHash").asText(target.publicKeyHash);
        return descriptor;
    }

    /** For every accessible whose key the caller holds: the readers with a public key and no key yet. */
    private ArrayNode pendingAccessDescriptors(User me) {
        ArrayNode pending = Http.JSON.createArrayNode();
        List<String> accessibles = state.accessDescriptors.stream()
                .filter(d -> d.userUuid.equals(me.uuid)).map(d -> d.accessibleUuid).distinct().toList();
        for (String accessible : accessibles) {
            for (User reader : readers(accessible)) {
                if (reader.publicKeyPem != null && descriptor(accessible, reader.uuid) == null) {
                    ObjectNode node = pending.addObject();
                    node.putNull("uuid");
                    node.put("userUuid", reader.uuid);
                    node.putNull("accessKey");
                    node.put("publicKeyHash", reader.publicKeyHash);
                    node.put("accessibleUuid", accessible);
                }
            }
        }
        return pending;
    }

    // ----------------------------------------------------------------------------------------
    // Deliveries
    // ----------------------------------------------------------------------------------------

    /** The sender and the (to, cc, bcc) recipients of a delivery. */
    private Set<User> participants(Mail mail) {
        Set<User> participants = new LinkedHashSet<>();
        participants.add(state.users.get(mail.senderUuid));
        mail.recipients.keySet().forEach(email -> participants.add(state.userByEmail(email)));
        participants.remove(null);
        return participants;
    }

    private Mail readableMail(String uuid, User me) {
        Mail mail = state.mails.get(uuid);
        if (mail == null) {
            throw ApiException.denied("There is no delivery " + uuid + " for you");
        }
        boolean sender = mail.senderUuid.equals(me.uuid);
        Recipient recipient = mail.recipients.get(ServerState.normalize(me.email));
        if (!sender && (recipient == null || recipient.hidden || !mail.committed)) {
            throw ApiException.denied("There is no delivery " + uuid + " for you");
        }
        return mail;
    }

    private Mail createMail(User me, JsonNode body) {
        Mail mail = new Mail();
        mail.senderUuid = me.uuid;
        mail.senderEmail = me.email;
        mail.subject = body.path("subject").asText(null);
        mail.body = body.path("body").asText(null);
        mail.securityLevel = body.hasNonNull("securityLevel") ? body.get("securityLevel").asInt() : 10;
        mail.expirationPeriod = Objects.requireNonNullElse(longOrNull(body.get("expirationPeriod")), DEFAULT_EXPIRATION_PERIOD);
        mail.ownerDeliveryUuid = body.path("ownerDeliveryUuid").asText(null);
        mail.password = body.path("password").asText(null);
        mail.to = addresses(body.get("toRecipients"));
        mail.cc = addresses(body.get("ccRecipients"));
        mail.bcc = addresses(body.get("bccRecipients"));
        if (mail.to.isEmpty() && mail.cc.isEmpty() && mail.bcc.isEmpty()) {
            throw ApiException.invalid("A delivery needs at least one recipient");
        }
        Stream.of(mail.to, mail.cc, mail.bcc).flatMap(List::stream).forEach(email -> {
            state.userForRecipient(email);
            Recipient recipient = new Recipient();
            recipient.email = email;
            mail.recipients.putIfAbsent(ServerState.normalize(email), recipient);
        });
        MailFolder folder = new MailFolder();
        folder.name = mail.subject == null ? mail.uuid : mail.subject;
        folder.mailUuid = mail.uuid;
        folder.ownerUuid = me.uuid;
        mail.folderUuid = folder.uuid;
        state.mailFolders.put(folder.uuid, folder);
        state.mails.put(mail.uuid, mail);
        return mail;
    }

    private static List<String> addresses(JsonNode node) {
        List<String> addresses = new ArrayList<>();
        if (node != null && node.isArray()) {
            for (JsonNode address : node) {
                if (!address.isNull() && !address.asText().isBlank()) {
                    addresses.add(address.asText().trim());
                }
            }
        }
        return addresses;
    }

    private void deleteMail(Mail mail) {
        state.mails.remove(mail.uuid);
        state.mailFolders.remove(mail.folderUuid);
        List<String> files = state.storedFiles.values().stream()
                .filter(f -> f.folderUuid.equals(mail.folderUuid)).map(f -> f.uuid).toList();
        files.forEach(state.storedFiles::remove);
        state.accessDescriptors.removeIf(d -> d.accessibleUuid.equals(mail.uuid) || files.contains(d.accessibleUuid));
    }

    /** A delivery as the given user sees it: others' bcc recipients are left out for recipients. */
    private ObjectNode mailJson(Mail mail, User viewer) {
        boolean sender = mail.senderUuid.equals(viewer.uuid);
        List<String> bcc = sender ? mail.bcc
                : mail.bcc.stream().filter(a -> a.equalsIgnoreCase(viewer.email)).toList();
        ObjectNode node = Http.object();
        node.put("uuid", mail.uuid);
        node.put("createdDate", mail.createdDate);
        if (mail.sentDate == null) {
            node.putNull("sentDate");
        } else {
            node.put("sentDate", mail.sentDate);
        }
        if (mail.expirationPeriod == null) {
            node.putNull("expirationPeriod");
        } else {
            node.put("expirationPeriod", mail.expirationPeriod);
        }
        node.put("securityLevel", mail.securityLevel);
        node.put("subject", mail.subject);
        putList(node, "toRecipients", mail.to);
        putList(node, "ccRecipients", mail.cc);
        putList(node, "bccRecipients", bcc);
        node.put("body", mail.body);
        node.put("folderUuid", mail.folderUuid);
        node.put("from", mail.senderEmail);
        node.put("totalSize", state.storedFiles.values().stream()
                .filter(f -> f.folderUuid.equals(mail.folderUuid) && f.complete).mapToLong(StoredFile::transferLength).sum());
        node.put("ownerDeliveryUuid", mail.ownerDeliveryUuid);
        List<String> original = new ArrayList<>(mail.to);
        original.addAll(mail.cc);
        original.addAll(bcc);
        putList(node, "originalRecipients", original);
        node.put("passwordProtected", mail.password != null && !mail.password.isBlank());
        return node;
    }

    private static void putList(ObjectNode node, String field, List<String> values) {
        ArrayNode array = node.putArray(field);
        values.forEach(array::add);
    }

    private MailFolder mailFolder(String uuid) {
        MailFolder folder = state.mailFolders.get(uuid);
        if (folder == null) {
            throw ApiException.denied("There is no folder " + uuid + " for you");
        }
        return folder;
    }

    private StoredFile ownStoredFile(String uuid, User me) {
        StoredFile file = state.storedFiles.get(uuid);
        if (file == null || !file.ownerUuid.equals(me.uuid)) {
            throw ApiException.denied("There is no file " + uuid + " of yours");
        }
        return file;
    }

    private StoredFile readableStoredFile(String uuid, User me) {
        StoredFile file = state.storedFiles.get(uuid);
        if (file == null || !readers(uuid).contains(me)) {
            throw ApiException.denied("There is no file " + uuid + " for you");
        }
        Mail mail = state.mails.get(state.mailFolders.get(file.folderUuid).mailUuid);
        if (!file.ownerUuid.equals(me.uuid) && (!file.complete || !mail.committed)) {
            throw ApiException.denied("The file " + uuid + " is not available yet");
        }
        return file;
    }

    private static ObjectNode storedFileJson(StoredFile file) {
        ObjectNode node = Http.object();
        node.put("uuid", file.uuid);
        node.put("name", file.name);
        if (file.lastModified == null) {
            node.putNull("lastModified");
        } else {
            node.put("lastModified", file.lastModified);
        }
        boolean uploaded = file.committedSegments() > 0 || file.complete;
        node.put("transferLength", (long) (uploaded ? file.transferLength() : Objects.requireNonNullElse(file.declaredTransferLength, 0L)));
        node.put("contentLength", (long) (uploaded ? file.contentLength() : Objects.requireNonNullElse(file.declaredContentLength, 0L)));
        node.put("totalSegments", file.committedSegments());
        return node;
    }

    private static ObjectNode segmentJson(Segment segment) {
        ObjectNode node = Http.object();
        node.put("transferLength", segment.data.length);
        node.put("contentLength", segment.contentLength);
        node.put("transferHash", "{MD5}" + HexFormat.of().formatHex(md5(segment.data)));
        return node;
    }

    // ----------------------------------------------------------------------------------------
    // Dataroom transfers and resumable uploads
    // ----------------------------------------------------------------------------------------

    private RoomFile roomFile(String id) {
        RoomFile file = id == null ? null : state.roomFiles.get(id);
        if (file == null) {
            throw ApiException.denied("There is no dataroom file " + id + " for you");
        }
        return file;
    }

    private RoomFile uploadableRoomFile(String id, User me) {
        RoomFile file = roomFile(id);
        if (!file.sharer.equals(me.uuid) || !"INTENDED_FOR_SHARING".equals(file.state)) {
            throw ApiException.denied("The file " + id + " can't be uploaded by you (anymore)");
        }
        rooms.requireRest(me, file.parentId, Rooms.WRITE, "upload files");
        return file;
    }

    private RoomFile downloadableRoomFile(String id, User me) {
        RoomFile file = roomFile(id);
        rooms.requireRest(me, file.parentId, Rooms.READ, "download files");
        if (!"ACCESSIBLE".equals(file.state) && !"SHARED".equals(file.state)) {
            throw ApiException.denied("The file " + id + " is not available for download yet");
        }
        return file;
    }

    private static ObjectNode roomFileState(RoomFile file) {
        ObjectNode node = Http.object();
        node.put("fileId", file.id);
        node.put("state", file.state);
        node.put("size", file.storedSize());
        return node;
    }

    private Upload upload(String fileId, Http.Request r, User me) {
        Upload upload = state.uploads.get(fileId);
        if (upload == null) {
            throw uploadError(404, "UPLOAD_NOT_FOUND", List.of());
        }
        if (!upload.permit.equals(r.header("X-Upload-Permit"))) {
            throw uploadError(403, "UPLOAD_PERMIT_INVALID", List.of());
        }
        RoomFile file = state.roomFiles.get(upload.fileId);
        if (file != null && !file.sharer.equals(me.uuid)) {
            throw uploadError(403, "UPLOAD_PERMIT_INVALID", List.of());
        }
        return upload;
    }

    private static ApiException uploadError(int status, String code, List<Integer> missingParts) {
        ObjectNode body = Http.object();
        body.put("error", code);
        ArrayNode missing = body.putArray("missingPartNumbers");
        missingParts.forEach(missing::add);
        return new ApiException(status, body);
    }

    private static ObjectNode uploadStatus(Upload upload) {
        ObjectNode node = Http.object();
        node.put("fileId", upload.fileId);
        node.put("state", upload.state);
        node.put("sizeInByte", upload.totalSize);
        node.put("partSizeInByte", upload.partSize);
        node.put("partCount", upload.partCount());
        ArrayNode committed = node.putArray("committedPartNumbers");
        upload.parts.keySet().forEach(committed::add);
        ArrayNode missing = node.putArray("missingPartNumbers");
        if ("IN_PROGRESS".equals(upload.state)) {
            upload.missingParts().forEach(missing::add);
        }
        return node;
    }
}
