/*
 * Counts arrivals for each process id and reports completion once a fixed number has been reached,
 * while also collecting temporary file ids for each process. The repository creates one counter
 * bean per call and registers it as a singleton in the Spring bean factory under a derived name,
 * which route expressions use to call aggregate and getAndClearTemporaryFiles. All state of a bean
 * is guarded by its own lock.
 */
package com.dravanix.camel.route.post;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.camel.Header;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component(IdempotentAggregateBeanRepository.BEAN_NAME)
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class IdempotentAggregateBeanRepository {

    public static final String BEAN_NAME = "IdempotentAggregateBeanRepository";

    ConfigurableApplicationContext context;

    /**
     * Returns the registered bean name, e.g. processId "x" gives "IdempotentAggregateBean-x",
     * which callers then use in bean expressions.
     */
    public String createNew(String processId, long completionSize) {
        IdempotentAggregateBean bean = new IdempotentAggregateBean(completionSize);
        String beanName = IdempotentAggregateBean.class.getSimpleName() + '-' + processId;
        context.getBeanFactory().registerSingleton(
                beanName,
                bean
        );

        return beanName;
    }

    @RequiredArgsConstructor
    @FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
    public static class IdempotentAggregateBean {

        final Object lock = new Object[0];
        final long completionSize;
        final Map<String, Long> completions = new HashMap<>();
        final Map<String, Set<UUID>> temporaryFiles = new HashMap<>();

        /**
         * Each call increments the count for processId; the call that reaches completionSize
         * returns true and removes the count, so the next round starts at zero. With size 3 the
         * results are false, false, true, false. File ids are kept across rounds until they are
         * explicitly cleared.
         */
        public boolean aggregate(String processId, @Header("DRAVANIXProcessTemporaryFiles") Set<UUID> additionallyUsedFileIds) {
            synchronized (lock) {
                if (additionallyUsedFileIds != null)
                    temporaryFiles.computeIfAbsent(processId, ignored -> new HashSet<>()).addAll(additionallyUsedFileIds);
                long count = completions.getOrDefault(processId, 0L) + 1;

                if (count == completionSize) {
                    completions.remove(processId);
                    return true;
                } else
                    completions.put(processId, count);

                return false;
            }
        }

        /**
         * Returns null if no file ids were recorded for processId, and removes the entry so a
         * second call also returns null.
         */
        public Set<UUID> getAndClearTemporaryFiles(String processId) {
            synchronized (lock) {
                return temporaryFiles.remove(processId);
            }
        }

    }

}
