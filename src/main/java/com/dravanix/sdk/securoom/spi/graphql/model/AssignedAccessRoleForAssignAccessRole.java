/*
 * Wraps one list of assigned access roles; Lombok generates the builder, both constructors,
 * accessors and value-based equality.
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
public class AssignedAccessRoleForAssignAccessRole {
  /**
   * Null after the no-args constructor until a setter fills it.
   */
  private List<AssignedAccessRoleGQL> assignAccessRole;
}
