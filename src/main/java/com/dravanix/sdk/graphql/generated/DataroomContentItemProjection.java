/*
 * Builds the selection set for a dataroom content item in a GraphQL query. Each field method
 * appends one response field, optionally aliased, to the list held by the
 * GraphQLResponseProjection base class and returns this, so calls chain. Fields that are objects
 * take a child projection, which is attached under the field. all$ selects every field at once: it
 * creates child projections and recurses with a shrinking depth budget tracked in
 * projectionDepthOnFields. Equality, hashing and copying all go through the base class's field
 * list.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DataroomContentItemProjection extends GraphQLResponseProjection {
    // Per-instance counter of how many times all$ has expanded each nested field, keyed by a
    // string naming this class, the child projection class and the field. The copy constructors do
    // not copy it and nothing clears it, so a second all$ call on the same instance starts from
    // the raised counts.
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();


    // Starts with no fields selected; fields are added by the chained methods.
    public DataroomContentItemProjection() {
    }
    
    // Builds from an existing projection; copying the field list is left to the base constructor,
    // and the depth counters start empty.
    public DataroomContentItemProjection(DataroomContentItemProjection projection) {
        super(projection);
    }
    
    // Builds one projection from several of the same type; how their fields combine is decided by
    // the base constructor.
    public DataroomContentItemProjection(List<DataroomContentItemProjection> projections) {
        super(projections);
    }

    /**
     * Add all fields to the projection recursively to the depth of 10
     */
    public DataroomContentItemProjection all$() {
        // A budget of 10 lets nested fields keep expanding until the budget, reduced by one per
        // level, drops below zero.
        return all$(10);
    }

    /**
     * @param maxDepth The maximum recursion depth for nested projections
     */
    public DataroomContentItemProjection all$(int maxDepth) {
        // Scalar fields are added unconditionally and in a fixed order; only object-typed fields
        // pass through the depth check.
        id();
        name();
        sharer();
        // The check passes while this field's counter is at or below maxDepth. On a fresh instance
        // the counter is 0, so the branch runs for any maxDepth of 0 or more and is skipped when
        // maxDepth is negative, which is what ends the recursion.
        if (projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.SecutransferUserDisplayNameProjection.sharerDisplayName", 0) <= maxDepth) {
            // The counter is raised before recursing so that the child's budget on the next line
            // is computed from the new count.
            projectionDepthOnFields.put("DataroomContentItemProjection.SecutransferUserDisplayNameProjection.sharerDisplayName", projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.SecutransferUserDisplayNameProjection.sharerDisplayName", 0) + 1);
            // The child gets maxDepth minus the updated count. Traced from all$(): the counter
            // goes from 0 to 1 and the child is built with all$(9). An instance of this class
            // reached with maxDepth 0 hands its children all$(-1), and when this class itself
            // receives -1 it adds its scalar fields but skips every nested branch, since 0 <= -1
            // is false.
            sharerDisplayName(new SecutransferUserDisplayNameProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.SecutransferUserDisplayNameProjection.sharerDisplayName", 0)));
        }
        size();
        lastModified();
        accessibleSince();
        parentId();
        type();
        fileState();
        reviewResult();
        // Same counter, check and recursion as sharerDisplayName, under a separate key so each
        // nested field keeps its own count.
        if (projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.LicensedActionsProjection.actionsAllowedByAccessRolesAssignedToMe", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomContentItemProjection.LicensedActionsProjection.actionsAllowedByAccessRolesAssignedToMe", projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.LicensedActionsProjection.actionsAllowedByAccessRolesAssignedToMe", 0) + 1);
            actionsAllowedByAccessRolesAssignedToMe(new LicensedActionsProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.LicensedActionsProjection.actionsAllowedByAccessRolesAssignedToMe", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.UserFileEncryptedKeyProjection.userFileEncryptedKey", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomContentItemProjection.UserFileEncryptedKeyProjection.userFileEncryptedKey", projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.UserFileEncryptedKeyProjection.userFileEncryptedKey", 0) + 1);
            userFileEncryptedKey(new UserFileEncryptedKeyProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.UserFileEncryptedKeyProjection.userFileEncryptedKey", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.FileInformationProjection.fileInformation", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomContentItemProjection.FileInformationProjection.fileInformation", projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.FileInformationProjection.fileInformation", 0) + 1);
            fileInformation(new FileInformationProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.FileInformationProjection.fileInformation", 0)));
        }
        encrypted();
        if (projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.FileActivityProjection.activities", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomContentItemProjection.FileActivityProjection.activities", projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.FileActivityProjection.activities", 0) + 1);
            activities(new FileActivityProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.FileActivityProjection.activities", 0)));
        }
        if (projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.FileVersionInformationProjection.fileVersionInformation", 0) <= maxDepth) {
            projectionDepthOnFields.put("DataroomContentItemProjection.FileVersionInformationProjection.fileVersionInformation", projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.FileVersionInformationProjection.fileVersionInformation", 0) + 1);
            fileVersionInformation(new FileVersionInformationProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("DataroomContentItemProjection.FileVersionInformationProjection.fileVersionInformation", 0)));
        }
        deletionDate();
        // __typename is selected last and returns the name of the object's type in the response.
        typename();
        return this;
    }

    // Every no-argument field method passes a null alias to its aliased overload, so both forms
    // add the same field.
    public DataroomContentItemProjection id() {
        return id(null);
    }

    public DataroomContentItemProjection id(String alias) {
        // When an alias is given, the server returns the field under that key, which lets one
        // query request the same field more than once.
        super.add$(new GraphQLResponseField("id").alias(alias));
        return this;
    }

    public DataroomContentItemProjection name() {
        return name(null);
    }

    public DataroomContentItemProjection name(String alias) {
        super.add$(new GraphQLResponseField("name").alias(alias));
        return this;
    }

    public DataroomContentItemProjection sharer() {
        return sharer(null);
    }

    public DataroomContentItemProjection sharer(String alias) {
        super.add$(new GraphQLResponseField("sharer").alias(alias));
        return this;
    }

    // Object-typed fields have no bare form: a sub-projection is required to say which of the
    // child's fields to return.
    public DataroomContentItemProjection sharerDisplayName(SecutransferUserDisplayNameProjection subProjection) {
        return sharerDisplayName(null, subProjection);
    }

    public DataroomContentItemProjection sharerDisplayName(String alias, SecutransferUserDisplayNameProjection subProjection) {
        // The sub-projection is attached to the field, so its own selection is nested under
        // sharerDisplayName in the query.
        super.add$(new GraphQLResponseField("sharerDisplayName").alias(alias).projection(subProjection));
        return this;
    }

    public DataroomContentItemProjection size() {
        return size(null);
    }

    public DataroomContentItemProjection size(String alias) {
        super.add$(new GraphQLResponseField("size").alias(alias));
        return this;
    }

    public DataroomContentItemProjection lastModified() {
        return lastModified(null);
    }

    public DataroomContentItemProjection lastModified(String alias) {
        super.add$(new GraphQLResponseField("lastModified").alias(alias));
        return this;
    }

    public DataroomContentItemProjection accessibleSince() {
        return accessibleSince(null);
    }

    public DataroomContentItemProjection accessibleSince(String alias) {
        super.add$(new GraphQLResponseField("accessibleSince").alias(alias));
        return this;
    }

    public DataroomContentItemProjection parentId() {
        return parentId(null);
    }

    public DataroomContentItemProjection parentId(String alias) {
        super.add$(new GraphQLResponseField("parentId").alias(alias));
        return this;
    }

    public DataroomContentItemProjection type() {
        return type(null);
    }

    public DataroomContentItemProjection type(String alias) {
        super.add$(new GraphQLResponseField("type").alias(alias));
        return this;
    }

    public DataroomContentItemProjection fileState() {
        return fileState(null);
    }

    public DataroomContentItemProjection fileState(String alias) {
        super.add$(new GraphQLResponseField("fileState").alias(alias));
        return this;
    }

    public DataroomContentItemProjection reviewResult() {
        return reviewResult(null);
    }

    public DataroomContentItemProjection reviewResult(String alias) {
        super.add$(new GraphQLResponseField("reviewResult").alias(alias));
        return this;
    }

    public DataroomContentItemProjection actionsAllowedByAccessRolesAssignedToMe(LicensedActionsProjection subProjection) {
        return actionsAllowedByAccessRolesAssignedToMe(null, subProjection);
    }

    public DataroomContentItemProjection actionsAllowedByAccessRolesAssignedToMe(String alias, LicensedActionsProjection subProjection) {
        super.add$(new GraphQLResponseField("actionsAllowedByAccessRolesAssignedToMe").alias(alias).projection(subProjection));
        return this;
    }

    public DataroomContentItemProjection userFileEncryptedKey(UserFileEncryptedKeyProjection subProjection) {
        return userFileEncryptedKey(null, subProjection);
    }

    public DataroomContentItemProjection userFileEncryptedKey(String alias, UserFileEncryptedKeyProjection subProjection) {
        super.add$(new GraphQLResponseField("userFileEncryptedKey").alias(alias).projection(subProjection));
        return this;
    }

    public DataroomContentItemProjection fileInformation(FileInformationProjection subProjection) {
        return fileInformation(null, subProjection);
    }

    public DataroomContentItemProjection fileInformation(String alias, FileInformationProjection subProjection) {
        super.add$(new GraphQLResponseField("fileInformation").alias(alias).projection(subProjection));
        return this;
    }

    public DataroomContentItemProjection encrypted() {
        return encrypted(null);
    }

    public DataroomContentItemProjection encrypted(String alias) {
        super.add$(new GraphQLResponseField("encrypted").alias(alias));
        return this;
    }

    public DataroomContentItemProjection activities(FileActivityProjection subProjection) {
        return activities(null, subProjection);
    }

    public DataroomContentItemProjection activities(String alias, FileActivityProjection subProjection) {
        super.add$(new GraphQLResponseField("activities").alias(alias).projection(subProjection));
        return this;
    }

    public DataroomContentItemProjection fileVersionInformation(FileVersionInformationProjection subProjection) {
        return fileVersionInformation(null, subProjection);
    }

    public DataroomContentItemProjection fileVersionInformation(String alias, FileVersionInformationProjection subProjection) {
        super.add$(new GraphQLResponseField("fileVersionInformation").alias(alias).projection(subProjection));
        return this;
    }

    public DataroomContentItemProjection deletionDate() {
        return deletionDate(null);
    }

    public DataroomContentItemProjection deletionDate(String alias) {
        super.add$(new GraphQLResponseField("deletionDate").alias(alias));
        return this;
    }

    public DataroomContentItemProjection typename() {
        return typename(null);
    }

    public DataroomContentItemProjection typename(String alias) {
        // The Java method named typename maps to the reserved GraphQL field __typename.
        super.add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }


    // Returns a new instance built by the copy constructor. How deeply the field list is copied is
    // up to the base class, and the depth counters are not carried over.
    @Override
    public DataroomContentItemProjection deepCopy$() {
        return new DataroomContentItemProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass is compared instead of using instanceof, so an instance of a subclass never
        // equals an instance of this class, even when both select the same fields.
        if ((obj == null) || (this.getClass() != obj.getClass())) return false;
        DataroomContentItemProjection that = (DataroomContentItemProjection) obj;
        // Equality rests only on the selected fields held by the base class.
        // projectionDepthOnFields is ignored, so two projections selecting the same fields are
        // equal whatever their all$ history.
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        // Hashes the same field list that equals compares, keeping the two consistent.
        return Objects.hash(fields);
    }
    
}
