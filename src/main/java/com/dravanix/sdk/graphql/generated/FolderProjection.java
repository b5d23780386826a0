/*
 * Collects which folder fields a GraphQL query should return. Each field method adds a
 * GraphQLResponseField to the fields collection inherited from GraphQLResponseProjection,
 * optionally under an alias, and returns this so that calls can be chained. all$ selects every
 * scalar field. For the two access-role list fields, it also nests a fresh
 * AssignedAccessRoleProjection that fills itself through its own all$. A per-instance map counts
 * how often each nested field has been expanded, and that count both gates the expansion and
 * lowers the depth passed down. Equality looks only at the selected fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings({"DanglingJavadoc", "unused"})
public class FolderProjection extends GraphQLResponseProjection {

    // Holds, per nested-field key, how many times all$ on this instance has expanded that field.
    // The copy constructors do not carry it over, so a copied projection starts with no counts.
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();

    public FolderProjection() {
    }

    // Takes over the selection of another projection through the base constructor; deepCopy$
    // relies on this.
    public FolderProjection(FolderProjection projection) {
        super(projection);
    }

    // Hands the list to the base constructor, which builds this projection's selection from them.
    public FolderProjection(List<FolderProjection> projections) {
        super(projections);
    }

    /**
     * Includes all fields in specified depth
     *
     * @return FolderProjection
     */
    public FolderProjection all$() {
        // With no argument the depth limit is 10, so all$() behaves exactly like all$(10).
        return all$(10);
    }

    /**
     * Includes all fields in specified depth
     *
     * @param maxDepth - Limits the depth of recursive fields, for example Organization inside Organization inside Organization and so on
     * @return FolderProjection
     */
    public FolderProjection all$(int maxDepth) {
        // Scalar fields have no depth check and are selected on every call.
        id();
        createdAt();
        parentFolderId();
        dataroomId();
        name();
        createdBySecutransferUser();
        fileSystemLastModified();
        // A nested field is expanded while its count is at most maxDepth. For example, a first
        // all$(10) finds count 0, raises it to 1 and builds the child with all$(10 - 1 = 9). A
        // second all$(10) on the same instance finds 1, raises it to 2 and passes 8. A negative
        // maxDepth skips the field, because 0 is not at most -1.
        if (projectionDepthOnFields.getOrDefault("FolderProjection.AssignedAccessRoleProjection.accessRolesAssigned", 0) <= maxDepth) {
            // The count is raised before the child is built, so the depth passed down already
            // includes this expansion.
            projectionDepthOnFields.put("FolderProjection.AssignedAccessRoleProjection.accessRolesAssigned", projectionDepthOnFields.getOrDefault("FolderProjection.AssignedAccessRoleProjection.accessRolesAssigned", 0) + 1);
            accessRolesAssigned(new AssignedAccessRoleProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("FolderProjection.AssignedAccessRoleProjection.accessRolesAssigned", 0)));
        }
        // Uses its own key, so expansions of accessRolesAssignedV2 are counted apart from
        // accessRolesAssigned.
        if (projectionDepthOnFields.getOrDefault("FolderProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", 0) <= maxDepth) {
            projectionDepthOnFields.put("FolderProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", projectionDepthOnFields.getOrDefault("FolderProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", 0) + 1);
            accessRolesAssignedV2(new AssignedAccessRoleProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("FolderProjection.AssignedAccessRoleProjection.accessRolesAssignedV2", 0)));
        }
        encrypted();
        // Asks for __typename, so the response names the concrete GraphQL type of each folder
        // object.
        typename();
        return this;
    }

    /**
     * ID of the folder
     *
     * @return FolderProjection
     */
    public FolderProjection id() {
        // A null alias means no custom alias is given for the field.
        return id(null);
    }

    /**
     * ID of the folder
     *
     * @param alias - optional custom field alias
     * @return FolderProjection
     */
    public FolderProjection id(String alias) {
        // Every field method follows this pattern: add one field entry, then return this for
        // chaining.
        add$(new GraphQLResponseField("id").alias(alias));
        return this;
    }

    /**
     * Date of creation
     *
     * @return FolderProjection
     */
    public FolderProjection createdAt() {
        return createdAt(null);
    }

    /**
     * Date of creation
     *
     * @param alias - optional custom field alias
     * @return FolderProjection
     */
    public FolderProjection createdAt(String alias) {
        add$(new GraphQLResponseField("createdAt").alias(alias));
        return this;
    }

    /**
     * ID of optional parent folder, if it is sub-folder
     *
     * @return FolderProjection
     */
    public FolderProjection parentFolderId() {
        return parentFolderId(null);
    }

    /**
     * ID of optional parent folder, if it is sub-folder
     *
     * @param alias - optional custom field alias
     * @return FolderProjection
     */
    public FolderProjection parentFolderId(String alias) {
        add$(new GraphQLResponseField("parentFolderId").alias(alias));
        return this;
    }

    /**
     * ID of the data room to which this folder belong to
     *
     * @return FolderProjection
     */
    public FolderProjection dataroomId() {
        return dataroomId(null);
    }

    /**
     * ID of the data room to which this folder belong to
     *
     * @param alias - optional custom field alias
     * @return FolderProjection
     */
    public FolderProjection dataroomId(String alias) {
        add$(new GraphQLResponseField("dataroomId").alias(alias));
        return this;
    }

    /**
     * Name of the folder
     *
     * @return FolderProjection
     */
    public FolderProjection name() {
        return name(null);
    }

    /**
     * Name of the folder
     *
     * @param alias - optional custom field alias
     * @return FolderProjection
     */
    public FolderProjection name(String alias) {
        add$(new GraphQLResponseField("name").alias(alias));
        return this;
    }

    /**
     * The user who created this folder
     *
     * @return FolderProjection
     */
    public FolderProjection createdBySecutransferUser() {
        return createdBySecutransferUser(null);
    }

    /**
     * The user who created this folder
     *
     * @param alias - optional custom field alias
     * @return FolderProjection
     */
    public FolderProjection createdBySecutransferUser(String alias) {
        add$(new GraphQLResponseField("createdBySecutransferUser").alias(alias));
        return this;
    }

    /**
     * Date of last folder modification inside the filesystem
     *
     * @return FolderProjection
     */
    public FolderProjection fileSystemLastModified() {
        return fileSystemLastModified(null);
    }

    /**
     * Date of last folder modification inside the filesystem
     *
     * @param alias - optional custom field alias
     * @return FolderProjection
     */
    public FolderProjection fileSystemLastModified(String alias) {
        add$(new GraphQLResponseField("fileSystemLastModified").alias(alias));
        return this;
    }

    /**
     * List of access roles
     *
     * @param subProjection - sub-selection from object AssignedAccessRole
     * @return FolderProjection
     */
    public FolderProjection accessRolesAssigned(AssignedAccessRoleProjection subProjection) {
        // The one-argument form passes a null alias and keeps the given sub-projection.
        return accessRolesAssigned(null, subProjection);
    }

    /**
     * List of access roles
     *
     * @param alias         - optional custom field alias
     * @param subProjection - sub-selection from object AssignedAccessRole
     * @return FolderProjection
     */
    public FolderProjection accessRolesAssigned(String alias, AssignedAccessRoleProjection subProjection) {
        // Attaching the sub-projection makes the nested AssignedAccessRole selection belong to
        // this field.
        add$(new GraphQLResponseField("accessRolesAssigned").alias(alias).projection(subProjection));
        return this;
    }

    /**
     * List of access roles
     *
     * @param subProjection - sub-selection from object AssignedAccessRole
     * @return FolderProjection
     */
    public FolderProjection accessRolesAssignedV2(AssignedAccessRoleProjection subProjection) {
        return accessRolesAssignedV2(null, subProjection);
    }

    /**
     * List of access roles
     *
     * @param alias         - optional custom field alias
     * @param subProjection - sub-selection from object AssignedAccessRole
     * @return FolderProjection
     */
    public FolderProjection accessRolesAssignedV2(String alias, AssignedAccessRoleProjection subProjection) {
        // Same as accessRolesAssigned, but under the V2 field name.
        add$(new GraphQLResponseField("accessRolesAssignedV2").alias(alias).projection(subProjection));
        return this;
    }

    /**
     * Specifies whether the folder is encrypted
     *
     * @return FolderProjection
     */
    public FolderProjection encrypted() {
        return encrypted(null);
    }

    /**
     * Specifies whether the folder is encrypted
     *
     * @param alias - optional custom field alias
     * @return FolderProjection
     */
    public FolderProjection encrypted(String alias) {
        add$(new GraphQLResponseField("encrypted").alias(alias));
        return this;
    }

    /**
     * @return FolderProjection
     */
    public FolderProjection typename() {
        return typename(null);
    }

    /**
     * @param alias - optional custom field alias
     * @return FolderProjection
     */
    public FolderProjection typename(String alias) {
        // The GraphQL meta-field is named with a leading double underscore, unlike the method.
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    @Override
    public FolderProjection deepCopy$() {
        // The copy is made through the copy constructor, so it gets the fields but fresh, empty
        // depth counts.
        return new FolderProjection(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FolderProjection that = (FolderProjection) obj;
        // Only the inherited fields are compared. projectionDepthOnFields is ignored, so two
        // projections with the same selection are equal however often all$ ran on them.
        return Objects.equals(this.fields, that.fields);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(this.fields);
    }
}
