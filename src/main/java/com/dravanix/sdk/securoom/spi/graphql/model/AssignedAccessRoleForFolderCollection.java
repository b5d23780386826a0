/*
 * Carries the access roles assigned for a folder, shaped like the dataroom wrapper, with
 * Lombok-generated builder, constructors and accessors.
 */
package com.dravanix.sdk.securoom.spi.graphql.model;

import com.dravanix.sdk.graphql.generated.AssignedAccessRoleGQL;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class AssignedAccessRoleForFolderCollection {
  /**
   * Null when built or constructed without a value.
   */
  private List<AssignedAccessRoleGQL> listAccessRolesAssignedForFolderV2;
}
