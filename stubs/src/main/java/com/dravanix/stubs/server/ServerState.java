/*
 * Stand-in for the product server, for tests and tries (not shipped): the in-memory state of the
 * server stand-in. Users, groups, their V2 key pairs and V3 SecuPasses, access descriptors,
 * deliveries with their folders and files, datarooms, folders, dataroom files with their
 * encrypted file keys, access roles, activities, resumable uploads, forwarded inboxes and
 * sessions live here. Users are seeded from a small settings file; their keys are made with the
 * SDK's own CryptoUtilV2 and CryptoUtilV3, because no SDK call creates them. Every access to the
 * state is made while holding the lock of this object.
 */
package com.dravanix.stubs.server;

import com.dravanix.sdk.base.api.crypto.util.CryptoUtil;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV2;
import com.dravanix.sdk.base.api.crypto.util.CryptoUtilV3;
import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms;
import com.dravanix.sdk.base.api.crypto.util.V3CryptoConfiguration;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The state is kept in plain LinkedHashMap and ArrayList fields with package access, so the other
 * server classes read and change them directly. The constructor adds the Bouncy Castle provider
 * only if it is not yet registered, and it creates four default groups. seed then adds the groups
 * from the JSON settings file and creates its users. Each user takes the uuid from the file, or
 * one derived from its email or username. seed calls createKeys for every user whose secuPass
 * entry is missing or text. createKeys copies key material from a static map keyed by uuid and
 * password, so that map is shared across all instances, and it calls generateKeys only on a miss.
 * Lookups by email and username ignore case, and userForRecipient adds a guest user without keys
 * for an unknown address.
 */
final class ServerState {

    static final String VERSION = "stand-in-1";
    static final Set<String> ADMIN_GROUPS = Set.of("GROUP_ROOT", "GROUP_ADMIN");
    static final Set<String> ADMIN_ROLES = Set.of("ROLE_ADMIN", "ROLE_USER_ADMIN");
    static final String GROUP_GUEST = "GROUP_GUEST";
    /** The chunk size of encrypted dataroom files; the SDK's download assumes exactly this value. */
    static final int CHUNK_SIZE = 64 * 1024 * 1024;
    static final int GCM_TAG_BYTES = 16;
    static final long PART_SIZE = 8L * 1024 * 1024;
    static final int RSA_BITS = 2048;
    static final int V3_ITERATIONS = 10000;

    static final SecureRandom RANDOM = new SecureRandom();

    // ----------------------------------------------------------------------------------------
    // Model
    // ----------------------------------------------------------------------------------------

    static final class User {
        String uuid = UUID.randomUUID().toString();
        String username;
        String email;
        String password;
        String firstName;
        String lastName;
        String phone;
        String company;
        String position;
        String signature;
        String language = "en";
        boolean enabled = true;
        boolean ldapUser;
        boolean samlUser;
        boolean forcePasswordChange;
        long createdDate = System.currentTimeMillis();
        final Set<String> groups = new LinkedHashSet<>();
        final Set<String> forwardedInboxes = new LinkedHashSet<>();
        // V2 key pair
        String publicKeyPem;
        String publicKeyHash;
        String encryptedPrivateKey;
        String secuPassSalt;
        // V3 SecuPass
        String secuPassId;
        byte[] v3PublicKey;
        byte[] v3EncryptedPrivateKey;
        byte[] v3Iv;
        byte[] v3Salt;

        boolean isGuest() {
            return groups.contains(GROUP_GUEST) && password == null;
        }

        boolean hasV3() {
            return v3PublicKey != null;
        }

        String fullName() {
            String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
            return name.isEmpty() ? (email != null ? email : username) : name;
        }
    }

    static final class Group {
        String name;
        String description;
        List<String> roles = new ArrayList<>();
        int type = 30;
    }

    static final class AccessDescriptor {
        String uuid = UUID.randomUUID().toString();
        String userUuid;
        String accessKey;
        String publicKeyHash;
        String accessibleUuid;
    }

    static final class Recipient {
        String deliveryUuid = UUID.randomUUID().toString();
        String email;
        final List<Long> downloads = new ArrayList<>();
        boolean hidden;
    }

    static final class Mail {
        String uuid = UUID.randomUUID().toString();
        String senderUuid;
        String senderEmail;
        String subject;
        String body;
        Integer securityLevel;
        List<String> to = new ArrayList<>();
        List<String> cc = new ArrayList<>();
        List<String> bcc = new ArrayList<>();
        Long expirationPeriod;
        long createdDate = System.currentTimeMillis();
        Long sentDate;
        String folderUuid;
        String ownerDeliveryUuid;
        String password;
        boolean committed;
        boolean suppressNotification;
        final Map<String, Recipient> recipients = new LinkedHashMap<>();
    }

    static final class MailFolder {
        String uuid = UUID.randomUUID().toString();
        String name;
        String mailUuid;
        String ownerUuid;
    }

    static final class Segment {
        byte[] data;
        long contentLength;
        boolean committed;
    }

    static final class StoredFile {
        String uuid = UUID.randomUUID().toString();
        String name;
        String folderUuid;
        String ownerUuid;
        Long lastModified;
        Long declaredTransferLength;
        Long declaredContentLength;
        final TreeMap<Integer, Segment> segments = new TreeMap<>();
        boolean complete;

        long transferLength() {
            return segments.values().stream().filter(s -> s.committed).mapToLong(s -> s.data.length).sum();
        }

        long contentLength() {
            return segments.values().stream().filter(s -> s.committed).mapToLong(s -> s.contentLength).sum();
        }

        int committedSegments() {
            return (int) segments.values().stream().filter(s -> s.committed).count();
        }
    }

    static final class Dataroom {
        String id = UUID.randomUUID().toString();
        String name;
        long createdAt = System.currentTimeMillis();
        String createdBy;
        boolean encrypted;
        Integer deletionPeriod;
    }

    static final class RoomFolder {
        String id = UUID.randomUUID().toString();
        String name;
        String parentId;
        String dataroomId;
        long createdAt = System.currentTimeMillis();
        String createdBy;
    }

    static final class Iv {
        long chunkOffset;
        byte[] iv;
    }

    static final class RoomFile {
        String id = UUID.randomUUID().toString();
        String name;
        String parentId;
        String dataroomId;
        String sharer;
        long intendedForSharingAt = System.currentTimeMillis();
        Long uploadedAt;
        Long madeAccessibleAt;
        Long fileSystemLastModified;
        long contentSize;
        boolean encrypted;
        String state = "INTENDED_FOR_SHARING";
        byte[] content;
        final TreeMap<Long, byte[]> chunks = new TreeMap<>();
        String algorithm;
        List<Iv> ivs;
        final Map<String, byte[]> keys = new LinkedHashMap<>();
        String versionSetId = UUID.randomUUID().toString();
        long version = 1;
        boolean superseded;

        long storedSize() {
            if (content != null) {
                return content.length;
            }
            if (!chunks.isEmpty()) {
                return chunks.values().stream().mapToLong(c -> c.length).sum();
            }
            return encrypted ? encryptedSize(contentSize) : contentSize;
        }

        byte[] bytes() {
            if (content != null) {
                return content;
            }
            var out = new java.io.ByteArrayOutputStream();
            chunks.values().forEach(out::writeBytes);
            return out.toByteArray();
        }

        /** The stored bytes from offset on, at most length of them. */
        byte[] range(long offset, int length) {
            byte[] chunk = chunks.get(offset);
            if (content == null && chunk != null && chunk.length <= length) {
                return chunk;
            }
            byte[] all = bytes();
            int from = (int) Math.min(offset, all.length);
            return java.util.Arrays.copyOfRange(all, from, (int) Math.min(all.length, (long) from + length));
        }
    }

    static final class Upload {
        String fileId;
        String permit = UUID.randomUUID().toString();
        long totalSize;
        long partSize = PART_SIZE;
        String state = "IN_PROGRESS";
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();

        int partCount() {
            return (int) Math.max(1, (totalSize + partSize - 1) / partSize);
        }

        long sizeOf(int partNumber) {
            return Math.min(partSize, totalSize - (partNumber - 1) * partSize);
        }

        List<Integer> missingParts() {
            List<Integer> missing = new ArrayList<>();
            for (int n = 1; n <= partCount(); n++) {
                if (!parts.containsKey(n)) {
                    missing.add(n);
                }
            }
            return missing;
        }
    }

    static final class Role {
        String id = UUID.randomUUID().toString();
        String name;
        String userUuid;
        String pendingEmail;
        String dataroomId;
        String folderId;
        long assignedOn = System.currentTimeMillis();
        String assignedBy;
    }

    static final class Activity {
        String fileId;
        String fullName;
        String email;
        long happenedAt = System.currentTimeMillis();
        String type;
        String dataroomId;
        long fileVersion;
        String value;
        String path;
    }

    static final class Session {
        String id = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        String userUuid;
        String actingUserUuid;
        String reason;
        String traceId;
    }

    // ----------------------------------------------------------------------------------------
    // State
    // ----------------------------------------------------------------------------------------

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<AccessDescriptor> accessDescriptors = new ArrayList<>();
    final Map<String, Mail> mails = new LinkedHashMap<>();
    final Map<String, MailFolder> mailFolders = new LinkedHashMap<>();
    final Map<String, StoredFile> storedFiles = new LinkedHashMap<>();
    final Map<String, Dataroom> datarooms = new LinkedHashMap<>();
    final Map<String, RoomFolder> roomFolders = new LinkedHashMap<>();
    final Map<String, RoomFile> roomFiles = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final List<Role> roles = new ArrayList<>();
    final List<Activity> activities = new ArrayList<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();

    ServerState() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        for (String name : List.of("GROUP_ROOT", "GROUP_ADMIN", "GROUP_EMPLOYEE", GROUP_GUEST)) {
            Group group = new Group();
            group.name = name;
            group.description = name;
            groups.put(name, group);
        }
    }

    /**
     * Seeds users (and groups) from the settings file: {"groups":[{name,description}],"users":[{email,
     * username,password,secuPass,firstName,lastName,groups:[...]}]}. A user gets a V2 key pair and a V3
     * SecuPass protected by its secuPass (or, if that is absent, by its password) unless "secuPass" is
     * set to false.
     */
    void seed(Path settingsFile) throws Exception {
        JsonNode root = new ObjectMapper().readTree(Files.readString(settingsFile));
        for (JsonNode g : root.path("groups")) {
            Group group = new Group();
            group.name = g.path("name").asText();
            group.description = g.path("description").asText(group.name);
            groups.put(group.name, group);
        }
        for (JsonNode u : root.path("users")) {
            User user = new User();
            user.email = text(u, "email");
            user.username = text(u, "username");
            user.password = text(u, "password");
            user.firstName = text(u, "firstName");
            user.lastName = text(u, "lastName");
            user.company = text(u, "company");
            // a stable uuid, so that restarts in one JVM (with the SDK's cached user contexts) fit
            user.uuid = u.hasNonNull("uuid") ? u.get("uuid").asText()
                    : UUID.nameUUIDFromBytes(("stand-in:" + (user.email != null ? user.email : user.username))
                            .getBytes(StandardCharsets.UTF_8)).toString();
            for (JsonNode g : u.path("groups")) {
                ensureGroup(g.asText());
                user.groups.add(g.asText());
            }
            users.put(user.uuid, user);
            JsonNode secuPass = u.get("secuPass");
            if (secuPass == null || secuPass.isTextual()) {
                String secret = secuPass == null ? user.password : secuPass.asText();
                if (secret != null) {
                    createKeys(user, secret);
                }
            }
        }
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    Group ensureGroup(String name) {
        return groups.computeIfAbsent(name, n -> {
            Group group = new Group();
            group.name = n;
            group.description = n;
            return group;
        });
    }

    /**
     * Makes the user's V2 key pair and V3 SecuPass, both protected by the SecuPass password, the way
     * the SDK reads them back (EncryptionFacadeV2.loadAndDecryptPrivateKey, EncryptionFacadeV3.decryptPrivateKey).
     */
    static void createKeys(User user, String secuPassPassword) throws Exception {
        // the same user and SecuPass get the same keys again within one JVM (restarts in tests)
        User cached = KEY_CACHE.get(user.uuid + "\n" + secuPassPassword);
        if (cached == null) {
            cached = new User();
            generateKeys(cached, secuPassPassword);
            KEY_CACHE.put(user.uuid + "\n" + secuPassPassword, cached);
        }
        user.publicKeyPem = cached.publicKeyPem;
        user.publicKeyHash = cached.publicKeyHash;
        user.encryptedPrivateKey = cached.encryptedPrivateKey;
        user.secuPassSalt = cached.secuPassSalt;
        user.secuPassId = cached.secuPassId;
        user.v3PublicKey = cached.v3PublicKey;
        user.v3EncryptedPrivateKey = cached.v3EncryptedPrivateKey;
        user.v3Iv = cached.v3Iv;
        user.v3Salt = cached.v3Salt;
    }

    private static final Map<String, User> KEY_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    private static void generateKeys(User user, String secuPassPassword) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(RSA_BITS, RANDOM);

        // V2: PEM public key, private key as "{SecuPass_v2}" + hex(AES(PEM)) with a PBKDF2 key over
        // hex(password) and the base64 salt
        KeyPair v2 = generator.generateKeyPair();
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        user.secuPassSalt = Base64.getEncoder().encodeToString(salt);
        CryptoUtilV2 v2Util = CryptoUtilV2.getInstance();
        String hexPassword = HexFormat.of().formatHex(secuPassPassword.getBytes(StandardCharsets.UTF_8));
        SecretKey v2Key = v2Util.generateSecretKeyFromSecuPassPassword(hexPassword, user.secuPassSalt);
        String privatePem = CryptoUtil.getInstance().getPemString(v2.getPrivate());
        String encryptedBase64 = v2Util.encryptStringSymmetrical(v2Key, privatePem, 16);
        user.encryptedPrivateKey = "{SecuPass_v2}" + HexFormat.of().formatHex(Base64.getDecoder().decode(encryptedBase64));
        user.publicKeyPem = CryptoUtil.getInstance().getPemString(v2.getPublic());
        user.publicKeyHash = HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-256").digest(user.publicKeyPem.getBytes(StandardCharsets.UTF_8)));

        // V3: X.509 public key, PKCS8 private key encrypted with AES-GCM under a PBKDF2-HMAC-SHA512 key
        KeyPair v3 = generator.generateKeyPair();
        CryptoUtilV3 v3Util = CryptoUtilV3.getInstance();
        V3CryptoConfiguration fileConfiguration = new V3CryptoConfiguration(true, false, null);
        V3CryptoConfiguration secuPassConfiguration = new V3CryptoConfiguration(
                SupportedAlgorithms.SupportedSymmetricAlgorithm.AES_GCM,
                SupportedAlgorithms.SupportedPasswordGenerationAlgorithm.PBKDF2_WITH_HMAC_SHA512,
                V3_ITERATIONS);
        user.v3Salt = new byte[32];
        RANDOM.nextBytes(user.v3Salt);
        SecretKey v3Key = v3Util.generateSecretKeyFromSecuPassPassword(
                fileConfiguration, secuPassConfiguration, secuPassPassword, user.v3Salt);
        user.v3Iv = v3Util.generateInitializationVector(fileConfiguration);
        try (InputStream encrypted = v3Util.encryptStreamSymmetrical(fileConfiguration, v3Key,
                new ByteArrayInputStream(v3.getPrivate().getEncoded()), user.v3Iv)) {
            user.v3EncryptedPrivateKey = encrypted.readAllBytes();
        }
        user.v3PublicKey = v3.getPublic().getEncoded();
        user.secuPassId = UUID.randomUUID().toString();
    }

    static void dropKeys(User user) {
        user.publicKeyPem = null;
        user.publicKeyHash = null;
        user.encryptedPrivateKey = null;
        user.secuPassSalt = null;
        user.secuPassId = null;
        user.v3PublicKey = null;
        user.v3EncryptedPrivateKey = null;
        user.v3Iv = null;
        user.v3Salt = null;
    }

    /** Size of an encrypted dataroom file: every chunk of CHUNK_SIZE - 16 plain bytes gains a 16-byte tag. */
    static long encryptedSize(long plainSize) {
        long plainChunk = CHUNK_SIZE - GCM_TAG_BYTES;
        long chunks = plainSize == 0 ? 1 : (plainSize + plainChunk - 1) / plainChunk;
        return plainSize + chunks * GCM_TAG_BYTES;
    }

    // ----------------------------------------------------------------------------------------
    // Lookups
    // ----------------------------------------------------------------------------------------

    /** Administrators are in GROUP_ROOT or GROUP_ADMIN, or in a group with the admin or user admin role. */
    boolean isAdmin(User user) {
        return user.groups.stream().anyMatch(name -> ADMIN_GROUPS.contains(name)
                || groups.containsKey(name) && groups.get(name).roles.stream().anyMatch(ADMIN_ROLES::contains));
    }

    User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        return users.values().stream().filter(u -> u.email != null && u.email.equalsIgnoreCase(email.trim()))
                .findFirst().orElse(null);
    }

    User userByUsername(String username) {
        if (username == null) {
            return null;
        }
        return users.values().stream().filter(u -> u.username != null && u.username.equalsIgnoreCase(username))
                .findFirst().orElse(null);
    }

    User userByIdentifier(String identifier) {
        User user = userByEmail(identifier);
        return user != null ? user : userByUsername(identifier);
    }

    /** The user for a delivery recipient; unknown addresses become guest users without keys. */
    User userForRecipient(String email) {
        User user = userByEmail(email);
        if (user == null) {
            user = new User();
            user.email = email.trim();
            user.username = user.email;
            user.groups.add(GROUP_GUEST);
            users.put(user.uuid, user);
        }
        return user;
    }

    static String normalize(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }
}
