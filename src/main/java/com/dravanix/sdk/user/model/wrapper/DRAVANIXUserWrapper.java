/*
 * Holds a parsed single-user response. The JSON user node becomes dravanixUser and the error node
 * goes to BaseNodeWrapper, which UserSDKObjectMapper checks before it returns the user.
 */
package com.dravanix.sdk.user.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.wrapper.BaseNodeWrapper;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DRAVANIXUserWrapper extends BaseNodeWrapper {

    @JsonProperty("user")
    private DRAVANIXUser dravanixUser;

    /**
     * Jackson builds the object through this constructor, and a node missing from the JSON leaves
     * its argument null.
     */
    public DRAVANIXUserWrapper(@JsonProperty("user") DRAVANIXUser dravanixUser,
                            @JsonProperty("error") DRAVANIXError error) {
        super(error);
        this.dravanixUser = dravanixUser;
    }
}
