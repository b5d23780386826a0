/*
 * Models a JSON response of access roles, each with an authorized user and a paged connection of
 * missing per-user file keys, and selects which roles can have keys released. Every selection
 * starts from releasableAccessRoles, which keeps only roles whose user holds a public key of a
 * supported asymmetric algorithm. toReleaseCandidates also requires the missing-key flag to be
 * true, while filterAndFlattenAccessRoles requires at least one missing key edge and splits each
 * role into one entry per unique edge. The nested records are shared by the legacy and paging
 * structures in this package.
 */
package com.dravanix.sdk.securoom.spi.http.adapter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravanix.sdk.base.api.crypto.util.SupportedAlgorithms;
import com.dravanix.sdk.graphql.generated.FileEncryptionMetaDataGQL;
import com.dravanix.sdk.graphql.generated.KeyPairGenerationAlgorithmGQL;
import com.dravanix.sdk.graphql.generated.SecuPassGQL;
import com.dravanix.sdk.graphql.generated.SecutransferUserGQL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ReleasePendingKeysDataroomsWithMissingKeysDataStructure(List<AccessRole> listAccessRolesInScopeOfParent) {

    /**
     * Narrows the releasable roles to those with a non-null, non-empty edge list, so the
     * flattening loop can iterate edges without null checks.
     */
    private static List<AccessRole> filteredAccessRoles(Collection<AccessRole> listAccessRolesInScopeOfParent) {
        return releasableAccessRoles(listAccessRolesInScopeOfParent)
                .filter(accessRole -> accessRole.missingUserFileEncryptedKeys() != null)
                .filter(accessRole -> accessRole.missingUserFileEncryptedKeys().edges() != null)
                .filter(accessRole -> !accessRole.missingUserFileEncryptedKeys().edges().isEmpty())
                .toList();
    }

    private static Stream<AccessRole> releasableAccessRoles(Collection<AccessRole> listAccessRolesInScopeOfParent) {
        // A null collection gives an empty stream, so callers get an empty list rather than an
        // exception.
        return listAccessRolesInScopeOfParent == null
                ? Stream.empty()
                : listAccessRolesInScopeOfParent.stream()
                        .filter(accessRole -> accessRole.authorizedUser() != null)
                        .filter(accessRole -> hasUsablePublicKey(accessRole.authorizedUser().getSecuPass()));
    }

    private static boolean hasUsablePublicKey(SecuPassGQL securePass) {
        // All four conditions are needed, and the short-circuit order lets each check dereference
        // only values already proven non-null.
        return securePass != null
                && hasSupportedKeyPairGenerationAlgorithm(securePass.getKeyPairGenerationAlgorithm())
                && securePass.getPublicKey() != null
                && securePass.getPublicKey().getKey() != null;
    }

    private static boolean hasSupportedKeyPairGenerationAlgorithm(KeyPairGenerationAlgorithmGQL algorithm) {
        return algorithm != null
                && algorithm.getName() != null
                && SupportedAlgorithms.SupportedAsymmetricAlgorithm.isSupported(algorithm.getName());
    }

    public List<AccessRole> toReleaseCandidates() {
        return releasableAccessRoles(listAccessRolesInScopeOfParent)
                .filter(accessRole -> Boolean.TRUE.equals(accessRole.isUserFileEncryptedKeyMissing()))
                .toList();
    }

    /**
     * Flattens the nested response (one role → many edges / keys) into a flat list of
     * single-edge {@link AccessRole} entries, one per missing key. After filtering:
     * <ul>
     *   <li>only roles with an authorized user holding a usable public key of a supported
     *       algorithm, and with at least one missing key edge, are kept;</li>
     *   <li>edges that are null, or whose node carries a null userUUID/fileId, are dropped;</li>
     *   <li>duplicate (userUUID, fileId) entries are collapsed (first occurrence wins).</li>
     * </ul>
     */
    static List<AccessRole> filterAndFlattenAccessRoles(Collection<AccessRole> filteredAccessRoles) {
        // Dedup keys join userUUID and fileId with a slash; the set only grows, so a pair seen
        // under one role is skipped under every later role.
        var keys = new HashSet<String>();
        var accessRoles = new ArrayList<AccessRole>();
        for (AccessRole filteredAccessRole : filteredAccessRoles(filteredAccessRoles)) {
            for (Edge edge : filteredAccessRole.missingUserFileEncryptedKeys().edges()) {
                var node = edge == null ? null : edge.node();
                // keys.add runs last, so a pair is recorded only when both parts are present, and
                // it returns false for a repeat. Example: edges (u1,f1), (u1,f2), (u1,f1) yield
                // two entries.
                if (node != null && node.userUUID() != null && node.fileId() != null
                        && keys.add(node.userUUID() + "/" + node.fileId())) {
                    // Each entry copies the role's id, flag and user but wraps only the current
                    // edge, and the single-edge constructor leaves pageInfo null.
                    accessRoles.add(new AccessRole(
                            filteredAccessRole.id,
                            filteredAccessRole.isUserFileEncryptedKeyMissing,
                            filteredAccessRole.authorizedUser,
                            new MissingUserFileEncryptedKeys(List.of(edge))
                    ));
                }
            }
        }
        return accessRoles;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public record AccessRole(
            String id,
            Boolean isUserFileEncryptedKeyMissing,
            SecutransferUserGQL authorizedUser,
            MissingUserFileEncryptedKeys missingUserFileEncryptedKeys) {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public record MissingUserFileEncryptedKeys(List<Edge> edges, PageInfo pageInfo) {

        public MissingUserFileEncryptedKeys(List<Edge> edges) {
            this(edges, null);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public record PageInfo(boolean hasNextPage, String endCursor) {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public record Edge(String cursor, Node node) {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public record Node(
            String userUUID,
            String fileId,
            List<Byte> fileEncryptedKey,
            FileEncryptionMetaDataGQL fileEncryptionMetaData
    ) {
    }
}
