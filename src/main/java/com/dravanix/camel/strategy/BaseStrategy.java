/*
 * Base for classes that pick a handler by the runtime class of an object. A subclass supplies a
 * class-to-handler map, which is fixed at construction. forObject then returns the handler of the
 * first key the object's class is assignable to.
 */
package com.dravanix.camel.strategy;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collections;
import java.util.Map;

public abstract class BaseStrategy<T> {

	private final Map<Class<?>, T> strategies;

	@SuppressFBWarnings(value = "PCOA_PARTIALLY_CONSTRUCTED_OBJECT_ACCESS",
			justification = "We can't make 'getStrategies()' final, as it can then not be abstract as well")
	protected BaseStrategy() {
		// getStrategies runs from this superclass constructor, so an override must not read fields
		// of the subclass, because they are not yet assigned here.
		strategies = Collections.unmodifiableMap(getStrategies());
	}

	protected T forObject(Object o) {
		Class<?> nodeClass = o.getClass();
		// Takes the first matching key in the map's iteration order, so when several keys are
		// supertypes of the object's class the choice depends on that order; a null object throws
		// NullPointerException at getClass.
		Class<?> strategyClass = strategies.keySet().stream()
				.filter(c -> c.isAssignableFrom(nodeClass))
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Could not find strategy for class " + nodeClass));

		return strategies.get(strategyClass);
	}

	protected abstract Map<Class<?>, T> getStrategies();

}
