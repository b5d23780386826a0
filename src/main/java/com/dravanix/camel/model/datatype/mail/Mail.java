/*
 * The data a process route carries from component to component: the delivery fields (sender,
 * subject, body, recipients, security level, expiration), the attached files and a map of additional
 * properties that routes collect on the way. In JSON the mail sits under the root name "mail" when a
 * root-wrapping mapper is used, and the additional properties appear as plain top-level fields, so
 * any field that is not a mail property is read back into that map. Relative file and folder paths
 * are resolved against the working directory, for example the folder a control file came from.
 */
package com.dravanix.camel.model.datatype.mail;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.dravanix.camel.model.datatype.file.FileSystemFile;
import com.dravanix.camel.model.datatype.file.RouteFile;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import lombok.Builder;
import lombok.Data;
import lombok.Singular;

@Data
@JsonRootName(Mail.JSON_ROOT_NAME)
public class Mail implements Cloneable {

    /**
     * Root name of a mail in JSON; it is the same name that deliveries use.
     */
    public static final String JSON_ROOT_NAME = "mail";

    public static final String FILES_PROPERTY = "files";
    public static final String ATTACHMENTS_PROPERTY = "attachments";
    public static final String MESSAGE_PROPERTY = "message";
    public static final String BODY_PROPERTY = "body";
    public static final String TO_RECIPIENTS_PROPERTY = "toRecipients";
    public static final String CC_RECIPIENTS_PROPERTY = "ccRecipients";
    public static final String BCC_RECIPIENTS_PROPERTY = "bccRecipients";
    public static final String SENDER_PROPERTY = "sender";
    public static final String SUBJECT_PROPERTY = "subject";
    public static final String SECURITY_LEVEL_PROPERTY = "securityLevel";
    public static final String EXPIRATION_PERIOD_PROPERTY = "expirationPeriod";
    public static final String UUID_PROPERTY = "uuid";
    public static final String CREATED_DATE_PROPERTY = "createdDate";
    public static final String DRAVANIX_SERVER_URL_PROPERTY = "dravanixServerUrl";

    /**
     * The property keys whose values are collections, so a mail can be split into batches along
     * them.
     */
    public static final List<String> PROPERTIES_BEING_COLLECTIONS = List.of(
            FILES_PROPERTY,
            ATTACHMENTS_PROPERTY,
            TO_RECIPIENTS_PROPERTY,
            CC_RECIPIENTS_PROPERTY,
            BCC_RECIPIENTS_PROPERTY);

    private String sender;
    private String subject;
    private String body;
    private Integer securityLevel;
    private Long expirationPeriod;
    /**
     * Recipient sets keep the order in which the addresses were added and hold each address once.
     */
    private Set<String> toRecipients = new LinkedHashSet<>();
    private Set<String> ccRecipients = new LinkedHashSet<>();
    private Set<String> bccRecipients = new LinkedHashSet<>();
    /**
     * Mutable, so processors may add, remove or clear attachments directly on the returned list.
     */
    private List<RouteFile> files = new ArrayList<>();
    private String uuid;
    private Long createdDate;
    private String dravanixServerUrl;
    /**
     * Folder against which relative file and folder paths are resolved; may be null.
     */
    private Path workingDirectory;
    /**
     * Identifies this mail, for example as a lock key, and is therefore never null.
     */
    private String uniqueIdentifier = UUID.randomUUID().toString();
    /**
     * The folders whose files were attached by the last call of setFolders.
     */
    @JsonIgnore
    private List<Path> folders = new ArrayList<>();
    private Map<String, Object> additionalProperties = new LinkedHashMap<>();

    public Mail() {
        // all fields keep their defaults
    }

    public Mail(Path workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    @Builder
    @SuppressWarnings("java:S107") // one parameter per buildable field
    private Mail(String sender,
                 String subject,
                 Integer securityLevel,
                 Long expirationPeriod,
                 @Singular(ignoreNullCollections = true) Collection<String> toRecipients,
                 @Singular(ignoreNullCollections = true) Collection<String> ccRecipients,
                 @Singular(ignoreNullCollections = true) Collection<String> bccRecipients,
                 @Singular(ignoreNullCollections = true) Collection<RouteFile> files,
                 String uuid,
                 Long createdDate,
                 String body) {
        this.sender = sender;
        this.subject = subject;
        this.securityLevel = securityLevel;
        this.expirationPeriod = expirationPeriod;
        setToRecipients(toRecipients);
        setCcRecipients(ccRecipients);
        setBccRecipients(bccRecipients);
        setFiles(files);
        this.uuid = uuid;
        this.createdDate = createdDate;
        this.body = body;
    }

    public void setToRecipients(Collection<String> toRecipients) {
        this.toRecipients = toRecipients == null ? new LinkedHashSet<>() : new LinkedHashSet<>(toRecipients);
    }

    public void setCcRecipients(Collection<String> ccRecipients) {
        this.ccRecipients = ccRecipients == null ? new LinkedHashSet<>() : new LinkedHashSet<>(ccRecipients);
    }

    public void setBccRecipients(Collection<String> bccRecipients) {
        this.bccRecipients = bccRecipients == null ? new LinkedHashSet<>() : new LinkedHashSet<>(bccRecipients);
    }

    /**
     * Replaces all files; the mail keeps its own mutable copy of the given collection.
     */
    public void setFiles(Collection<RouteFile> files) {
        this.files = new ArrayList<>();
        if (files != null) {
            files.forEach(this::setFile);
        }
    }

    /**
     * Adds a file to the mail. A plain file system file with a relative path is resolved against the
     * working directory first, if there is one.
     */
    @JsonIgnore
    public void setFile(RouteFile file) {
        files.add(resolveAgainstWorkingDirectory(file));
    }

    public void removeFile(RouteFile file) {
        files.remove(file);
    }

    /**
     * Replaces the folder list and attaches every regular file directly inside each folder, in name
     * order. Relative folders are resolved against the working directory.
     */
    @JsonIgnore
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN",
                        justification = "The folders come from the route configuration or a control file, which are trusted like the file paths")
    public void setFolders(List<Path> folders) {
        this.folders = new ArrayList<>();
        if (folders == null) {
            return;
        }
        for (Path folder : folders) {
            Path resolvedFolder = resolveAgainstWorkingDirectory(folder);
            this.folders.add(resolvedFolder);
            try (Stream<Path> folderContent = Files.list(resolvedFolder)) {
                folderContent.filter(Files::isRegularFile)
                             .sorted()
                             .map(FileSystemFile::new)
                             .forEach(this::setFile);
            } catch (IOException e) {
                throw new IllegalArgumentException("Could not read the files of folder \"" + resolvedFolder + "\"", e);
            }
        }
    }

    @JsonIgnore
    public List<Path> getFolders() {
        return folders;
    }

    /**
     * A null identifier is ignored, so the mail keeps a usable lock key.
     */
    public void setUniqueIdentifier(String uniqueIdentifier) {
        if (uniqueIdentifier != null) {
            this.uniqueIdentifier = uniqueIdentifier;
        }
    }

    /**
     * Additional properties are written as top-level JSON fields beside the mail fields.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties == null ? new LinkedHashMap<>() : new LinkedHashMap<>(additionalProperties);
    }

    @JsonAnySetter
    public void setAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }

    public boolean hasAttachments() {
        return !files.isEmpty();
    }

    /**
     * Copies the mail with its own collections, so changing the files, recipients or properties of
     * the copy leaves this mail as it is. The files themselves are shared, and the unique identifier
     * stays the same.
     */
    @Override
    public Mail clone() {
        try {
            Mail clone = (Mail) super.clone();
            clone.toRecipients = new LinkedHashSet<>(toRecipients);
            clone.ccRecipients = new LinkedHashSet<>(ccRecipients);
            clone.bccRecipients = new LinkedHashSet<>(bccRecipients);
            clone.files = new ArrayList<>(files);
            clone.folders = new ArrayList<>(folders);
            clone.additionalProperties = new LinkedHashMap<>(additionalProperties);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException("Mail could not be cloned", e);
        }
    }

    private RouteFile resolveAgainstWorkingDirectory(RouteFile file) {
        // Only plain file system files are rebuilt; subclasses such as temporary files keep their
        // own type and path.
        if (file != null && file.getClass() == FileSystemFile.class) {
            Path path = ((FileSystemFile) file).getFile();
            Path resolved = resolveAgainstWorkingDirectory(path);
            if (resolved != path) {
                return new FileSystemFile(resolved);
            }
        }
        return file;
    }

    private Path resolveAgainstWorkingDirectory(Path path) {
        if (workingDirectory != null && path != null && !path.isAbsolute()) {
            return workingDirectory.resolve(path);
        }
        return path;
    }
}
