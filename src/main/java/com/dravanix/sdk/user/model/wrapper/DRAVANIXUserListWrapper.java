/*
 * Holds a parsed response whose JSON carries a user list under the userList node, an error object,
 * or both. The error goes to BaseNodeWrapper, so callers check getError before trusting the list.
 */
package com.dravanix.sdk.user.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.wrapper.BaseNodeWrapper;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DRAVANIXUserListWrapper extends BaseNodeWrapper {

    /**
     * The field and the constructor parameter share this constant, so both always bind to the same
     * JSON key.
     */
    public static final String USER_LIST_JSON_NODE_NAME = "userList";

    @JsonProperty(USER_LIST_JSON_NODE_NAME)
    private List<DRAVANIXUser> userList;

    public DRAVANIXUserListWrapper(@JsonProperty(USER_LIST_JSON_NODE_NAME) List<DRAVANIXUser> userList,
                                @JsonProperty("error") DRAVANIXError error) {
        super(error);
        this.userList = userList;
    }
}
