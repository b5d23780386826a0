/*
 * Carries the access roles assigned for a dataroom as one list, with Lombok-generated builder,
 * constructors, accessors and equality.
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
public class AssignedAccessRoleForDataroomCollection {
  /**
   * Null unless a builder, setter or constructor supplies it.
   */
  private List<AssignedAccessRoleGQL> listAccessRolesAssignedForDataroomV2;
}
