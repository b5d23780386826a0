/*
 * Enumerates group roles, each paired with the string it stands for, which Lombok exposes through
 * getAsString; three read-only lists bundle the default roles for guest, employee and admin
 * groups.
 */
package com.dravanix.sdk.user.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum UserGroupRole {
    ADMIN("ROLE_ADMIN"),
    USER_ADMIN("ROLE_USER_ADMIN"),
    SECUFORMS("ROLE_SECUFORMS"),
    SENDER("ROLE_SENDER"),
    SENDER_EXTERNAL("ROLE_SENDER_EXTERNAL"),
    SUBMITBOX_OWNER("ROLE_SUBMITBOX_OWNER"),
    UI_USER("ROLE_UI_USER"),
    RECEIVER("ROLE_RECEIVER"),
    OUTLOOK_USER("ROLE_OUTLOOK"),
    SHARES_CAN_CREATE("ROLE_SHARES_CAN_CREATE"),
    SHARES_CAN_INVITE("ROLE_SHARES_CAN_INVITE"),
    SHARES_CAN_WRITE("ROLE_SHARES_CAN_WRITE"),
    /**
     * These four carry config.group keys instead of ROLE_ strings, and SHARES maps to datarooms,
     * so compare asString rather than deriving it from the constant name.
     */
    SHARES("config.group.datarooms"),
    SECUPASS("config.group.secupass"),
    REMOTE_API("config.group.remoting"),
    REPORTING("config.group.reporting"),
    SECUROOMS_USER("ROLE_SECUROOMS_USER"),
    SECUROOMS_CREATOR("ROLE_SECUROOMS_CREATOR"),
    SECUROOMS_SHARER("ROLE_SECUROOMS_SHARER");

    /**
     * Each list is a fixed-order, read-only view, so add, remove or set throws
     * UnsupportedOperationException; no default list includes the SECUROOMS roles.
     */
    public static final List<UserGroupRole> DEFAULT_ROLES_FOR_GUEST_GROUP = Collections.unmodifiableList(Arrays.asList(UI_USER, RECEIVER, SENDER, SHARES_CAN_WRITE, SHARES, SECUPASS, REMOTE_API));
    public static final List<UserGroupRole> DEFAULT_ROLES_FOR_EMPLOYEE_GROUP = Collections.unmodifiableList(Arrays.asList(UI_USER, RECEIVER, SENDER, SHARES_CAN_CREATE, SHARES_CAN_INVITE, SHARES_CAN_WRITE, SUBMITBOX_OWNER, SENDER_EXTERNAL, OUTLOOK_USER, SHARES, SECUPASS, REMOTE_API, REPORTING));
    /**
     * Holds the thirteen employee defaults plus ADMIN, USER_ADMIN and SECUFORMS, sixteen roles in
     * all.
     */
    public static final List<UserGroupRole> DEFAULT_ROLES_FOR_ADMIN = Collections.unmodifiableList(Arrays.asList(ADMIN, USER_ADMIN, UI_USER, RECEIVER, SENDER, SHARES_CAN_CREATE, SHARES_CAN_INVITE, SHARES_CAN_WRITE, SUBMITBOX_OWNER, SENDER_EXTERNAL, OUTLOOK_USER, SECUFORMS, SHARES, SECUPASS, REMOTE_API, REPORTING));

    private final String asString;
}
