/*
 * Gives callers one static entry point for registering exception strategies. Each method passes
 * its strategy to the singleton holder for that strategy type: StringExceptionStrategyHolder for
 * strings, DRAVANIXErrorExceptionStrategyHolder for DRAVANIXError bodies. The holders decide which
 * registered strategy is later chosen for an error, and in what order.
 */
package com.dravanix.sdk.base.api.exception.strategy;

import com.dravanix.sdk.base.spi.exception.strategy.holder.DRAVANIXErrorExceptionStrategyHolder;
import com.dravanix.sdk.base.spi.exception.strategy.holder.StringExceptionStrategyHolder;

import lombok.experimental.UtilityClass;

/**
 * Utility class for registering exception strategies
 */
@UtilityClass
public class ExceptionStrategyFacade {

    /**
     * Registers a provided {@link StringExceptionStrategy}
     *
     * @param strategy the strategy to register
     */
    public void registerStringExceptionStrategy(StringExceptionStrategy strategy) {
        StringExceptionStrategyHolder.getInstance().registerStrategy(strategy);
    }

    /**
     * Registers a provided {@link DRAVANIXErrorExceptionStrategy}
     *
     * @param strategy the strategy to register
     */
    public void registerDRAVANIXErrorExceptionStrategy(DRAVANIXErrorExceptionStrategy strategy) {
        DRAVANIXErrorExceptionStrategyHolder.getInstance().registerStrategy(strategy);
    }

}
