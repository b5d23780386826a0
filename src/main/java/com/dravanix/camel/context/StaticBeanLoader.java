/*
 * Makes Spring beans reachable from static code by registering the one instance in a static field
 * during bean initialisation and routing every lookup through its application context. Both
 * findBean methods need init to have run first: before init, or after destroy, the instance is
 * null and a lookup of an uncached bean throws a NullPointerException. Results are memoised per
 * class and per name in static concurrent maps that outlive any single instance, so init and
 * destroy clear them.
 */
package com.dravanix.camel.context;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class StaticBeanLoader {

  private static StaticBeanLoader instance;

  private final ApplicationContext applicationContext;

  /**
   * Keyed by the requested class; the unchecked cast in findBean holds because each entry was
   * produced by getBean for that same class.
   */
  private static final Map<Class<?>, Object> BEAN_CLASS_CACHE = new ConcurrentHashMap<>();
  private static final Map<String, Object> BEAN_NAME_CACHE = new ConcurrentHashMap<>();

  public static <T> T findBean(Class<T> bean) {
    return (T)
        BEAN_CLASS_CACHE.computeIfAbsent(
            bean, other -> StaticBeanLoader.instance.applicationContext.getBean(other));
  }

  public static Object findBean(String beanName) {
    return BEAN_NAME_CACHE.computeIfAbsent(
        beanName, other -> StaticBeanLoader.instance.applicationContext.getBean(other));
  }

  @PostConstruct
  @SuppressFBWarnings(
      value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD",
      justification =
          "The whole point of this class is to make non static beans available in a static way. While this is not a best practice it is needed for some components")
  public void init() {
    // Clearing before publishing the instance drops beans cached from an earlier context, so
    // lookups after a context restart resolve against the new one.
    BEAN_NAME_CACHE.clear();
    BEAN_CLASS_CACHE.clear();
    StaticBeanLoader.instance = this;
  }

  @PreDestroy
  @SuppressFBWarnings(
      value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD",
      justification =
          "The whole point of this class is to make non static beans available in a static way. While this is not a best practice it is needed for some components")
  public void destroy() {
    BEAN_NAME_CACHE.clear();
    BEAN_CLASS_CACHE.clear();
    StaticBeanLoader.instance = null;
  }
}
