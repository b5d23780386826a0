package com.dravanix.sdk.base.api.exception.strategy;

import com.dravanix.sdk.base.api.exception.DRAVANIXException;

/**
 * Strategy interface, which can create the correct {@link DRAVANIXException} in case the
 * response of a failed request was a raw {@link String}
 */
public interface StringExceptionStrategy {

    /**
     * Determines, if the strategy can create the correct {@link DRAVANIXException} for
     * the raw error data
     *
     * @param errorData the error data
     * @return {@code true}, if a {@link DRAVANIXException} can be created from the
     *         raw error data, else {@code false}
     */
    boolean doesMatchForString(String errorData);

    /**
     * Finds a suitable {@link DRAVANIXException} for a given raw error data
     *
     * @param errorData the error data
     * @return a {@link DRAVANIXException}, if a suitable {@link DRAVANIXException} was
     *         found, otherwise {@code null}
     */
    DRAVANIXException findException(String errorData);

}
