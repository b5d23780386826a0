/*
 * Carries the parameters for giving one access role to several users on a dataroom or folder. The
 * constructor fixes the operation to ASSIGN_ACCESS_ROLE and stores the server URI and user
 * identifier through inherited setters. It then keeps the role name, the e-mail string and the
 * target id in its own fields. Lombok generates the accessors, and equality also compares the
 * inherited fields.
 */
package com.dravanix.camel.component.securoom.configuration;

import java.net.URI;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

/**
 * Configuration class that holds additional information needed to assign an access role to
 * multiple individual users on a dataroom or folder.
 */
@UriParams
@Data
@EqualsAndHashCode(callSuper = true)
public class AssignAccessRoleConfiguration extends SecuRoomRouteConfiguration {

  public static final String ACCESS_ROLE_NAME_PROPERTY = "accessRoleName";
  public static final String USER_EMAILS_PROPERTY = "userEmails";
  /**
   * The key text is "parentId" rather than the field name, so anything that reads the target by
   * key must use this constant.
   */
  public static final String TARGET_FOLDER_OR_DATAROOM_ID_PROPERTY = "parentId";

  @UriParam(description = "Access role name to be assigned to the users.")
  @Metadata(required = true)
  private String accessRoleName;
  @UriParam(description = "User E-Mails to be invited to the target.")
  @Metadata(required = true)
  private String userEmails;
  @UriParam(description = "The ID of the target. Must be a Dataroom ID or a Folder ID.")
  @Metadata(required = true)
  private String targetFolderOrDataroomId;

  /**
   * Is given the params from the camel URI upon creation and sets them for easy access.
   */
  public AssignAccessRoleConfiguration(URI serverUri, String userIdentifier, String accessRoleName,
                                       String userEmails, String targetFolderOrDataroomId) {
    super();
    // The operation is set here instead of being passed in, so an instance of this class always
    // describes an access-role assignment.
    setOperation(SecuRoomOperation.ASSIGN_ACCESS_ROLE);
    setServerUri(serverUri);
    setUserIdentifier(userIdentifier);
    this.accessRoleName = accessRoleName;
    this.userEmails = userEmails;
    this.targetFolderOrDataroomId = targetFolderOrDataroomId;
  }
}
