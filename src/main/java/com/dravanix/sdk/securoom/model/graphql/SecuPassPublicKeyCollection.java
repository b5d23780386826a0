/*
 * Mutable holder for a list of SecuPass public key entries, filled through setters, the builder or
 * either constructor.
 */
package com.dravanix.sdk.securoom.model.graphql;

import com.dravanix.sdk.graphql.generated.SecuPassPublicKeyInformationGQL;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SecuPassPublicKeyCollection {
    private List<SecuPassPublicKeyInformationGQL> registerUserFileEncryptionKeysOnly;
}
