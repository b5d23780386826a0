/*
 * Keeps one lazily created, process-wide list of StringExceptionStrategy objects, which callers
 * add to with registerStrategy and read back through the generated getStrategyList.
 */
package com.dravanix.sdk.base.spi.exception.strategy.holder;

import com.dravanix.sdk.base.api.exception.strategy.StringExceptionStrategy;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class StringExceptionStrategyHolder {

    private static final Object LOCK = new Object[0];

    protected static StringExceptionStrategyHolder instance;

    private List<StringExceptionStrategy> strategyList = new ArrayList<>();

    /**
     * The check and the creation both happen under LOCK, so concurrent first calls all receive the
     * same instance.
     */
    public static StringExceptionStrategyHolder getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new StringExceptionStrategyHolder();
            }
            return instance;
        }
    }

    /**
     * Strategies keep their registration order, and duplicates are not filtered out.
     */
    public void registerStrategy(StringExceptionStrategy strategy) {
        strategyList.add(strategy);
    }

}
