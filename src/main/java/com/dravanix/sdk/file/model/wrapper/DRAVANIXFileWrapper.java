/*
 * Common base for wrappers whose payload sits under the "file" key; it only fixes that key name
 * and forwards the error to BaseNodeWrapper, leaving each subclass to declare its own typed file
 * field.
 */
package com.dravanix.sdk.file.model.wrapper;

import com.dravanix.sdk.base.model.DRAVANIXError;
import com.dravanix.sdk.base.model.wrapper.BaseNodeWrapper;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Base wrapper class for file nodes.<br>
 * Because each node in the DRAVANIX is wrapped in a root node, this class represents the structure where
 * the file is returned under DRAVANIX_FILE_PROPERTY.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public abstract class DRAVANIXFileWrapper extends BaseNodeWrapper {
    public final static String DRAVANIX_FILE_PROPERTY = "file";

    protected DRAVANIXFileWrapper(DRAVANIXError e) {
        super(e);
    }
}
