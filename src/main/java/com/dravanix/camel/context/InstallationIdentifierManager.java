/*
 * Ensures the client has a stable installation id and HMAC key that survive restarts, all settled
 * while the constructor runs. The constructor loads the id first and then the key. Each value
 * follows the same path: read and validate the file if it exists, otherwise generate a new value
 * and write it out. Any IOException along one path is rethrown with a message naming that file, so
 * startup fails instead of running without an identity. The resolved values are final and are
 * exposed only through getters.
 */
package com.dravanix.camel.context;

import com.dravanix.sdk.base.api.util.ValidationUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Manages the client installation identity: the installation id (a UUID) and the installation key (a 256-bit
 * HmacSHA256 key).
 * <p>
 * Each value is stored in its own file:
 * <ul>
 * <li>the <em>installation-id</em> file contains the installation id as text;</li>
 * <li>the <em>installation-key</em> file contains the installation key as a base64 encoded string.</li>
 * </ul>
 * If a file exists and contains a valid value, that value is reused. If a file is missing (or does not contain a
 * valid value) a new value is generated and persisted immediately.
 */
@Component
@Slf4j
public class InstallationIdentifierManager {

    /**
     * 256 bits is 32 bytes, and decodeKey rejects any stored key whose decoded length differs.
     */
    private static final int KEY_LENGTH_BYTES = 256 / 8;
    private static final String KEY_ALGORITHM = "HmacSHA256";
    /**
     * One shared generator is used for every key this class creates.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Owner read/write permissions applied to newly created files on POSIX file systems.
     */
    private static final Set<PosixFilePermission> OWNER_ONLY_FILE = EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE);

    private final Path installationIdFile;
    private final Path installationKeyFile;

    @Getter
    private final String installationId;
    @Getter
    private final SecretKey installationKey;

    @Autowired
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "The installation-id and installation-key file locations come from the trusted, admin-controlled client configuration, not from external/dynamic data, so path traversal is not a concern here.")
    public InstallationIdentifierManager(@Value("${dravanix.installationIdFile}") String idFileLocation,
                                         @Value("${dravanix.installationKeyFile}") String keyFileLocation) throws IOException {
        // Converts the configured strings to paths and delegates, so the package-private
        // constructor can take paths directly.
        this(Paths.get(idFileLocation), Paths.get(keyFileLocation));
    }

    InstallationIdentifierManager(Path installationIdFile, Path installationKeyFile) throws IOException {
        this.installationIdFile = installationIdFile;
        this.installationKeyFile = installationKeyFile;
        // Both values are resolved before construction finishes. A failure on the id file stops
        // construction before the key file is touched.
        this.installationId = loadOrCreateInstallationId();
        this.installationKey = loadOrCreateInstallationKey();
    }

    private String loadOrCreateInstallationId() throws IOException {
        try {
            String existingId = readExistingInstallationId();
            if (existingId != null) {
                log.info("Using existing installation id from {}", installationIdFile);
                return existingId;
            }
            return generateAndPersistInstallationId();
        } catch (IOException e) {
            throw new IOException(fileProblemMessage("installation-id", installationIdFile), e);
        }
    }

    private String readExistingInstallationId() throws IOException {
        // A missing file counts as "no value" rather than an error, which triggers generation.
        if (!Files.exists(installationIdFile)) {
            return null;
        }
        // Surrounding whitespace and newlines are trimmed, so a file edited by hand with a
        // trailing newline still validates.
        String id = StringUtils.trimToEmpty(Files.readString(installationIdFile, StandardCharsets.UTF_8));
        // Invalid content is not an error. It is replaced by a fresh id, which means the previous
        // identity is lost.
        if (!ValidationUtil.isValidUUID(id)) {
            log.warn("Installation id file {} did not contain a valid id, generating a new one", installationIdFile);
            return null;
        }
        return id;
    }

    private String generateAndPersistInstallationId() throws IOException {
        String id = UUID.randomUUID().toString();
        writeInstallationFile(installationIdFile, id);
        log.info("Generated new installation id and stored it at {}", installationIdFile);
        return id;
    }

    private SecretKey loadOrCreateInstallationKey() throws IOException {
        try {
            byte[] keyBytes = readExistingInstallationKey();
            if (keyBytes != null) {
                log.info("Using existing installation key from {}", installationKeyFile);
                return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
            }
            // Reached both when the file is missing and when its content was rejected, so invalid
            // content is overwritten.
            return new SecretKeySpec(generateAndPersistInstallationKey(), KEY_ALGORITHM);
        } catch (IOException e) {
            throw new IOException(fileProblemMessage("installation-key", installationKeyFile), e);
        }
    }

    private byte[] readExistingInstallationKey() throws IOException {
        if (!Files.exists(installationKeyFile)) {
            return null;
        }
        // Reading and decoding happen in one step. Null here covers both bad base64 and a wrong
        // key length.
        byte[] keyBytes = decodeKey(StringUtils.trimToEmpty(Files.readString(installationKeyFile, StandardCharsets.UTF_8)));
        if (keyBytes == null) {
            log.warn("Installation key file {} did not contain a valid key, generating a new one", installationKeyFile);
        }
        return keyBytes;
    }

    private static byte[] decodeKey(String encoded) {
        try {
            byte[] bs = Base64.getDecoder().decode(encoded);
            // For example, 44 base64 characters with one padding "=" decode to 32 bytes and are
            // accepted, while a 16-byte value returns null.
            return bs.length == KEY_LENGTH_BYTES ? bs : null;
        } catch (IllegalArgumentException e) {
            log.debug("Installation key file content is not valid base64", e);
            return null;
        }
    }

    private byte[] generateAndPersistInstallationKey() throws IOException {
        byte[] keyBytes = new byte[KEY_LENGTH_BYTES];
        SECURE_RANDOM.nextBytes(keyBytes);
        writeInstallationFile(installationKeyFile, Base64.getEncoder().encodeToString(keyBytes));
        log.info("Generated new installation key and stored it at {}", installationKeyFile);
        return keyBytes;
    }

    /**
     * Persists an installation-id / installation-key file: creates the parent directories if needed, replaces any
     * existing file and, on POSIX file systems, creates the file with owner-read/write-only permissions.
     */
    private static void writeInstallationFile(Path path, String content) throws IOException {
        Path parent = path.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        // Files.createFile fails if the file already exists, and permission attributes apply only
        // at creation, so any old file is removed first.
        Files.deleteIfExists(path);
        // On file systems without POSIX views the file is created by writeString below with
        // default permissions.
        if (path.getFileSystem().supportedFileAttributeViews().contains("posix")) {
            Files.createFile(path, PosixFilePermissions.asFileAttribute(OWNER_ONLY_FILE));
        }
        // With default options this creates the file if absent and truncates it if present,
        // keeping the permissions set at creation.
        Files.writeString(path, content, StandardCharsets.UTF_8);
    }

    private static String fileProblemMessage(String fileKind, Path path) {
        return "Could not read or create the " + fileKind + " file at '" + path + "'. "
                + "ProcessClient writes a small identifier there on startup and cannot start until that location "
                + "is readable and writable — check that the directory exists and its permissions allow ProcessClient to access it.";
    }

}
