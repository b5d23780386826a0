/*
 * Converts route component holders into their typed configurations. The configuration classes are
 * found once by scanning the classpath for RouteConfigurationType; each is registered under its
 * name and all alternative names, lower-cased. The holder's untyped settings are converted by
 * Jackson into the class of its type. Unknown or missing types and settings Jackson cannot convert
 * do not fail the binding: they are collected as error messages, which the route reports during
 * validation, and the component is left out.
 */
package com.dravanix.camel.config.strategy;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.RouteConfigurationType;
import com.dravanix.camel.mapper.JsonMappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.Getter;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

public class RouteComponentConfigurationStrategy {

    private static final String BASE_PACKAGE = "com.dravanix.camel";

    /**
     * Lower-cased type name to configuration class, filled on first use and shared by all
     * strategies.
     */
    private static volatile Map<String, Class<? extends RouteComponentConfiguration>> configurationTypes;

    @Getter
    private final List<String> errors = new ArrayList<>();

    /**
     * @param holder The bound component, may be null
     * @return The typed configuration, or null if the holder is null or could not be converted
     */
    public RouteComponentConfiguration convert(final RouteComponentConfigurationHolder holder) {
        if (holder == null) {
            return null;
        }
        if (holder.getType() == null) {
            errors.add("No type was configured for a component");
            return null;
        }

        Class<? extends RouteComponentConfiguration> configurationClass =
                getConfigurationTypes().get(holder.getType().toLowerCase(Locale.ROOT));
        if (configurationClass == null) {
            errors.add("Unknown component type \"" + holder.getType() + "\"");
            return null;
        }

        // A component given only by its type gets an empty map, so its defaults still apply.
        Map<String, Object> configuration = holder.getConfiguration() == null ? Map.of() : holder.getConfiguration();
        try {
            return JsonMappers.STANDARD.convertValue(configuration, configurationClass);
        } catch (IllegalArgumentException e) {
            // Jackson wraps its own exception; its original message leaves out the source location.
            String message = e.getCause() instanceof JsonProcessingException jsonException
                    ? jsonException.getOriginalMessage()
                    : e.getMessage();
            errors.add("Invalid configuration for component type \"" + holder.getType() + "\": " + message);
            return null;
        }
    }

    /**
     * Converts in order and leaves out the holders that could not be converted. The result is
     * always a new, mutable list, also for a null argument.
     */
    public List<RouteComponentConfiguration> convert(final List<RouteComponentConfigurationHolder> holders) {
        List<RouteComponentConfiguration> configurations = new ArrayList<>();
        if (holders != null) {
            for (RouteComponentConfigurationHolder holder : holders) {
                RouteComponentConfiguration configuration = convert(holder);
                if (configuration != null) {
                    configurations.add(configuration);
                }
            }
        }
        return configurations;
    }

    private static Map<String, Class<? extends RouteComponentConfiguration>> getConfigurationTypes() {
        if (configurationTypes == null) {
            synchronized (RouteComponentConfigurationStrategy.class) {
                if (configurationTypes == null) {
                    configurationTypes = scanConfigurationTypes();
                }
            }
        }
        return configurationTypes;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Class<? extends RouteComponentConfiguration>> scanConfigurationTypes() {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(RouteConfigurationType.class, false));

        Map<String, Class<? extends RouteComponentConfiguration>> types = new HashMap<>();
        for (BeanDefinition beanDefinition : scanner.findCandidateComponents(BASE_PACKAGE)) {
            Class<?> clazz = ClassUtils.resolveClassName(beanDefinition.getBeanClassName(),
                    RouteComponentConfigurationStrategy.class.getClassLoader());
            if (!RouteComponentConfiguration.class.isAssignableFrom(clazz)) {
                continue;
            }
            RouteConfigurationType routeConfigurationType = clazz.getDeclaredAnnotation(RouteConfigurationType.class);
            types.put(routeConfigurationType.name().toLowerCase(Locale.ROOT), (Class<? extends RouteComponentConfiguration>) clazz);
            for (String alternativeName : routeConfigurationType.alternativeNames()) {
                types.put(alternativeName.toLowerCase(Locale.ROOT), (Class<? extends RouteComponentConfiguration>) clazz);
            }
        }
        return Collections.unmodifiableMap(types);
    }
}
