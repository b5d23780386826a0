/*
 * Reads a response that carries an access descriptor under "accessDescriptor" and a possible error
 * under "error", and passes the error to the base class.
 */
package com.dravanix.sdk.base.model.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dravanix.sdk.base.model.DRAVANIXAccessDescriptor;
import com.dravanix.sdk.base.model.DRAVANIXError;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class DRAVANIXAccessDescriptorWrapper extends BaseNodeWrapper {

    public static final String ACCESS_DESCRIPTOR_PROPERTY = "accessDescriptor";

    @JsonProperty(ACCESS_DESCRIPTOR_PROPERTY)
    private DRAVANIXAccessDescriptor dravanixAccessDescriptor;


    /**
     * Jackson binds both properties through this constructor by their JSON names, and by default
     * passes null for any property the input lacks.
     */
    public DRAVANIXAccessDescriptorWrapper(
            @JsonProperty(ACCESS_DESCRIPTOR_PROPERTY) DRAVANIXAccessDescriptor dravanixAccessDescriptor,
            @JsonProperty("error") DRAVANIXError error) {
        super(error);
        this.dravanixAccessDescriptor = dravanixAccessDescriptor;
    }
}
