/*
 * Keeps one lazily created, process-wide list of DRAVANIXErrorExceptionStrategy objects, which
 * callers add to with registerStrategy and read back through the generated getStrategyList.
 */
package com.dravanix.sdk.base.spi.exception.strategy.holder;

import com.dravanix.sdk.base.api.exception.strategy.DRAVANIXErrorExceptionStrategy;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class DRAVANIXErrorExceptionStrategyHolder {

    private static final Object LOCK = new Object[0];

    protected static DRAVANIXErrorExceptionStrategyHolder instance;

    private List<DRAVANIXErrorExceptionStrategy> strategyList = new ArrayList<>();

    /**
     * The check and the creation both happen under LOCK, so concurrent first calls all receive the
     * same instance.
     */
    public static DRAVANIXErrorExceptionStrategyHolder getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DRAVANIXErrorExceptionStrategyHolder();
            }
            return instance;
        }
    }

    /**
     * Strategies keep their registration order, and registering the same one twice adds it twice.
     */
    public void registerStrategy(DRAVANIXErrorExceptionStrategy strategy) {
        strategyList.add(strategy);
    }

}
