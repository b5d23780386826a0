/*
 * Mutable bean for a dataroom file, read from and written to JSON, with Lombok generating a
 * builder, both constructors, accessors, toString and value-based equality over all fields. The
 * string constants repeat the type name and each field's name, so callers can refer to properties
 * without spelling them out.
 */
package com.dravanix.sdk.securoom.model.file;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class DataroomFile {
    /**
     * Each constant must match its field name exactly; renaming a field without its constant
     * leaves the two out of step.
     */
    public static final String TYPE_NAME = "DataroomFile";
    public static final String ID = "id";
    public static final String INTENDED_FOR_SHARING_AT = "intendedForSharingAt";
    public static final String SHARED_AT = "sharedAt";
    public static final String NAME = "name";
    public static final String SIZE = "size";
    public static final String SHARER = "sharer";
    public static final String FILE_STATE = "fileState";
    public static final String PARENT_ID = "parentId";
    public static final String PARENT_NAME = "parentName";
    public static final String LAST_MODIFIED = "lastModified";
    public static final String FILE_INFORMATION = "fileInformation";
    public static final String ENCRYPTED = "encrypted";
    public static final String FILE_VERSION_INFORMATION = "fileVersionInformation";
    public static final String DELETION_DATE = "deletionDate";
    /**
     * Wrapper types let every field stay null when absent, and the builder and no-args constructor
     * leave unset fields null.
     */
    private String id;
    private Long intendedForSharingAt;
    private Long sharedAt;
    private String name;
    private Long size;
    private String sharer;
    private String fileState;
    private String parentId;
    private String parentName;
    private Long lastModified;
    /**
     * equals and hashCode take in these nested objects, so two files compare equal only as far as
     * FileInformation and FileVersionInformation define equality.
     */
    private FileInformation fileInformation;
    private Boolean encrypted;
    private FileVersionInformation fileVersionInformation;
    private Long deletionDate;
}
