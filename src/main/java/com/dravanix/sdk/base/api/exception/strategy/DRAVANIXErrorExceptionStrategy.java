package com.dravanix.sdk.base.api.exception.strategy;

import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.model.DRAVANIXError;

/**
 * Strategy interface, which can create the correct {@link DRAVANIXException} in case the
 * response body of a failed request was encoded as {@link DRAVANIXError}
 */
public interface DRAVANIXErrorExceptionStrategy {

    /**
     * Determines, if the strategy can create the correct {@link DRAVANIXException} for
     * the {@link DRAVANIXError}
     *
     * @param error the {@link DRAVANIXError}
     * @return {@code true}, if a {@link DRAVANIXException} can be created from the
     *         {@link DRAVANIXError}, else {@code false}
     */
    boolean doesMatchForError(DRAVANIXError error);

    /**
     * Finds a suitable {@link DRAVANIXException} for a given {@link DRAVANIXError}
     *
     * @param error the {@link DRAVANIXError}
     * @return a {@link DRAVANIXException}, if a suitable {@link DRAVANIXException} was
     *         found, otherwise {@code null}
     */
    DRAVANIXException findException(DRAVANIXError error);

}
