/*
 * Builds a GraphQL selection set over the fields fileId, uploadPermit, partSize, encryption,
 * uploadPartUrl, completeUploadUrl, abortUrl and fileVersionInformation. Each field method appends
 * one GraphQLResponseField to the inherited selection through add$ and returns this, so calls can
 * be chained. The two object fields also take a sub-projection that holds their nested selection.
 * all$ selects everything at once and uses projectionDepthOnFields, a per-instance counter keyed
 * by field path, to limit how deep the nested projections go.
 */
package com.dravanix.sdk.graphql.generated;

import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseField;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLResponseProjection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings({"unused", "RedundantSuppression", "squid:CommentedOutCodeLine"})
public class RegisterFileV2OutputProjection extends GraphQLResponseProjection {

    // Counts, for each nested field path, how many times all$ has expanded that field on this
    // instance; the copy constructors and deepCopy$ do not carry it over, and equals ignores it.
    private final Map<String, Integer> projectionDepthOnFields = new HashMap<>();
    public RegisterFileV2OutputProjection() {}
    public RegisterFileV2OutputProjection(RegisterFileV2OutputProjection projection) {
        super(projection);
    }

    public RegisterFileV2OutputProjection(List<RegisterFileV2OutputProjection> projections) {
        super(projections);
    }

    // Selects everything with a default depth limit of 10.
    public RegisterFileV2OutputProjection all$() {
        return all$(10);
    }

    // Scalar fields are added unconditionally. For each object field the counter is compared with
    // maxDepth, then incremented, and the child projection receives maxDepth minus the new count.
    // On a fresh instance all$(10) passes 10 - 1 = 9 to the encryption projection, and all$(0)
    // still includes encryption but passes -1. A second all$(10) on the same instance passes 8,
    // and a field is expanded only while its count before the call is at most maxDepth.
    public RegisterFileV2OutputProjection all$(int maxDepth) {
            fileId();
            uploadPermit();
            partSize();
        if (projectionDepthOnFields.getOrDefault("RegisterFileV2OutputProjection.RegisterFileV2EncryptionProjection.encryption", 0) <= maxDepth) {
            projectionDepthOnFields.put("RegisterFileV2OutputProjection.RegisterFileV2EncryptionProjection.encryption", projectionDepthOnFields.getOrDefault("RegisterFileV2OutputProjection.RegisterFileV2EncryptionProjection.encryption", 0) + 1);
            encryption(new RegisterFileV2EncryptionProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("RegisterFileV2OutputProjection.RegisterFileV2EncryptionProjection.encryption", 0)));
        }
            uploadPartUrl();
            completeUploadUrl();
            abortUrl();
        if (projectionDepthOnFields.getOrDefault("RegisterFileV2OutputProjection.FileVersionInformationProjection.fileVersionInformation", 0) <= maxDepth) {
            projectionDepthOnFields.put("RegisterFileV2OutputProjection.FileVersionInformationProjection.fileVersionInformation", projectionDepthOnFields.getOrDefault("RegisterFileV2OutputProjection.FileVersionInformationProjection.fileVersionInformation", 0) + 1);
            fileVersionInformation(new FileVersionInformationProjection().all$(maxDepth - projectionDepthOnFields.getOrDefault("RegisterFileV2OutputProjection.FileVersionInformationProjection.fileVersionInformation", 0)));
        }
            // Also requests __typename, the GraphQL meta field that names the object's concrete
            // type.
            typename();
        return this;
    }

    public RegisterFileV2OutputProjection fileId() {
        return fileId(null);
    }

    // The no-argument overloads delegate here with a null alias; add$ appends the field to this
    // projection's selection.
    public RegisterFileV2OutputProjection fileId(String alias) {
        add$(new GraphQLResponseField("fileId").alias(alias));
        return this;
    }

    public RegisterFileV2OutputProjection uploadPermit() {
        return uploadPermit(null);
    }

    public RegisterFileV2OutputProjection uploadPermit(String alias) {
        add$(new GraphQLResponseField("uploadPermit").alias(alias));
        return this;
    }

    public RegisterFileV2OutputProjection partSize() {
        return partSize(null);
    }

    public RegisterFileV2OutputProjection partSize(String alias) {
        add$(new GraphQLResponseField("partSize").alias(alias));
        return this;
    }

    public RegisterFileV2OutputProjection encryption(RegisterFileV2EncryptionProjection subProjection) {
        return encryption(null, subProjection);
    }

    // Attaches subProjection as the nested selection for encryption; this method does not check
    // subProjection for null.
    public RegisterFileV2OutputProjection encryption(String alias, RegisterFileV2EncryptionProjection subProjection) {
        add$(new GraphQLResponseField("encryption").alias(alias).projection(subProjection));
        return this;
    }

    public RegisterFileV2OutputProjection uploadPartUrl() {
        return uploadPartUrl(null);
    }

    public RegisterFileV2OutputProjection uploadPartUrl(String alias) {
        add$(new GraphQLResponseField("uploadPartUrl").alias(alias));
        return this;
    }

    public RegisterFileV2OutputProjection completeUploadUrl() {
        return completeUploadUrl(null);
    }

    public RegisterFileV2OutputProjection completeUploadUrl(String alias) {
        add$(new GraphQLResponseField("completeUploadUrl").alias(alias));
        return this;
    }

    public RegisterFileV2OutputProjection abortUrl() {
        return abortUrl(null);
    }

    public RegisterFileV2OutputProjection abortUrl(String alias) {
        add$(new GraphQLResponseField("abortUrl").alias(alias));
        return this;
    }

    public RegisterFileV2OutputProjection fileVersionInformation(FileVersionInformationProjection subProjection) {
        return fileVersionInformation(null, subProjection);
    }

    public RegisterFileV2OutputProjection fileVersionInformation(String alias, FileVersionInformationProjection subProjection) {
        add$(new GraphQLResponseField("fileVersionInformation").alias(alias).projection(subProjection));
        return this;
    }

    public RegisterFileV2OutputProjection typename() {
        return typename(null);
    }

    public RegisterFileV2OutputProjection typename(String alias) {
        add$(new GraphQLResponseField("__typename").alias(alias));
        return this;
    }

    // Goes through the copy constructor, which starts with a fresh projectionDepthOnFields map, so
    // depth counts from earlier all$ calls are not carried over.
    @Override
    public RegisterFileV2OutputProjection deepCopy$() {
        return new RegisterFileV2OutputProjection(this);
    }

    // Compares only the inherited fields selection, so two projections that select the same fields
    // are equal whatever their depth counters hold.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            RegisterFileV2OutputProjection that = (RegisterFileV2OutputProjection) obj;
            return Objects.equals(fields, that.fields);
        }
    }

    // Hashes the same fields collection that equals compares.
    @Override
    public int hashCode() {
        return Objects.hash(fields);
    }

}
