/*
 * Polls a SecuRoom folder on Camel's schedule and sends one exchange per matching downloadable
 * file to the route's processor. Each poll builds a new SDK facade and walks the base folder, and
 * its subfolders when recursion is on. It keeps files whose whole name matches the include regex
 * and whose size is at least the read-lock minimum length. With idempotency enabled, a Simple
 * expression evaluated on each exchange gives a key, and the processor runs only if the repository
 * accepts that key as new. Both the poll strategy and the repository are resolved by bean name
 * from the Camel registry.
 */
package com.dravanix.camel.component.securoom.consumer;

import com.dravanix.camel.component.securoom.SecuRoomEndpoint;
import com.dravanix.camel.component.securoom.configuration.FilePollConfiguration;
import com.dravanix.camel.component.securoom.util.SecuRoomSdkFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;
import com.dravanix.sdk.securoom.model.file.DataroomFile;
import com.dravanix.sdk.securoom.model.wrapper.DataroomContentWrapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.builder.Builder;
import org.apache.camel.spi.IdempotentRepository;
import org.apache.camel.spi.PollingConsumerPollStrategy;
import org.apache.camel.support.ScheduledPollConsumer;
import org.springframework.util.Assert;

/**
 * Polls a SecuRoom folder for downloadable files
 */
@Slf4j
public class PollingFileConsumer extends ScheduledPollConsumer {

    private final SecuRoomEndpoint endpoint;
    private final FilePollConfiguration configuration;
    /**
     * Resolved lazily by getIdempotentRepository and cached here; a value already set skips the
     * registry lookup.
     */
    protected IdempotentRepository idempotentRepository;

    @SuppressFBWarnings(value = "FCCD_FIND_CLASS_CIRCULAR_DEPENDENCY", justification = "A Camel producer needs the endpoint reference. There is nothing we can do about that")
    public PollingFileConsumer(SecuRoomEndpoint endpoint, Processor processor, FilePollConfiguration configuration) {
        super(endpoint, processor);

        this.endpoint = endpoint;
        this.configuration = configuration;

        // Passes the configured delay to ScheduledPollConsumer, which uses it as the pause between
        // polls.
        setDelay(this.configuration.getDelay());

        // Without a configured bean name, the default strategy of ScheduledPollConsumer stays in
        // place; a name that cannot be resolved fails here, when the consumer is built, not on the
        // first poll.
        if (this.configuration.getPollStrategy() != null) {
            setPollStrategy(lookupPollStrategy());
        }
    }

    /**
     * Turns a missing bean or a bean of the wrong type into an UnsupportedOperationException that
     * names the bean, instead of a later ClassCastException.
     */
    protected final PollingConsumerPollStrategy lookupPollStrategy() {
        final Object poll = endpoint.getCamelContext().getRegistry().lookupByName(
                configuration.getPollStrategy());

        if (poll == null)
            throw new UnsupportedOperationException("No bean for pollStrategy with name \"" + configuration.getPollStrategy() + "\" could be found.");
        else if (!PollingConsumerPollStrategy.class.isAssignableFrom(poll.getClass()))
            throw new UnsupportedOperationException("Bean with name \"" + configuration.getPollStrategy() +
                    "\" is not a PollingConsumerPollStrategy. Found class: " + poll.getClass().getName());

        return (PollingConsumerPollStrategy) poll;
    }

    /**
     * Returns true when the exchange should be processed. The body already holds the file, so an
     * expression such as ${body.id} keys on the file UUID. add returns false for a key seen in an
     * earlier poll, which suppresses the duplicate.
     */
    protected boolean checkIdempotentRepository(final Exchange exchange) {
        if (!configuration.isIdempotent())
            return true;//just pass this through

        final String key = Builder.simple(configuration.getIdempotentKey()).evaluate(exchange, String.class);

        return getIdempotentRepository().add(key);
    }

    /**
     * Called once per poll, so every poll uses a facade built from the current configuration and
     * the endpoint's connection settings.
     */
    protected SecuRoomSdkFacade createSecuRoomSdkFacade() throws DRAVANIXException {
        return SecuRoomSdkFactory.getInstance().createSecuRoomSdkFacade(configuration, endpoint.getConnectionConfiguration());
    }

    /**
     * Reached only when idempotency is enabled. A missing bean name fails through Assert.notNull
     * with an IllegalArgumentException.
     */
    protected IdempotentRepository getIdempotentRepository() {
        if (this.idempotentRepository == null) {
            Assert.notNull(this.configuration.getIdempotentRepository(),
                    "\"idempotentRepositoryBean\" property may not be null when idempotency is enabled");

            final Object object = endpoint.getCamelContext().getRegistry().lookupByName(this.configuration.getIdempotentRepository());

            if (object == null)
                throw new UnsupportedOperationException("No bean for idempotentRepository with name \"" + this.configuration.getIdempotentRepository() + "\" could be found.");
            else if (!IdempotentRepository.class.isAssignableFrom(object.getClass()))
                throw new UnsupportedOperationException("Bean with name \"" + this.configuration.getIdempotentRepository() +
                        "\" is not an IdempotentRepository. Found class: " + object.getClass().getName());

            // Cached, so later polls reuse the same repository instance.
            this.idempotentRepository = (IdempotentRepository) object;
        }

        return this.idempotentRepository;
    }

    /**
     * Collects all downloadable files applying the provided pattern and minimum size
     *
     * @param securoom  the secuRoom SDK facade
     * @param folderId  the UUID of the folder to poll
     * @param pattern   the compiled pattern to match
     * @param minSize   the minimum file size
     * @param recursive whether subfolders are polled as well
     * @return the set of downloadable files contained in the folder and matching the specified criteria
     */
    protected Set<DataroomFile> doPollFolder(SecuRoomSdkFacade securoom, String folderId, Pattern pattern, Long minSize, boolean recursive) throws DRAVANIXException {
        // Only children that the SDK reports as downloadable are considered at all.
        final Set<DataroomContentWrapper> children = securoom.findDownloadableChildren(folderId);
        final Set<DataroomFile> files = new HashSet<>();

        // Files are filtered, folders are descended into only when recursive is set, and otherwise
        // they are ignored.
        for (DataroomContentWrapper wrapper : children) {
            if (wrapper.isFile()) {
                final DataroomFile file = wrapper.getFile();

                // matches() requires the whole name to match: include ".*\.pdf" accepts "a.pdf"
                // but not "a.pdf.bak". minSize is unboxed here, so it must not be null.
                if (pattern.matcher(file.getName()).matches() && file.getSize() >= minSize)
                    files.add(securoom.convertFileToDownloadFile(file));
                else
                    log.debug("Skipped file [{}] as either its name ({}) did not match the regex \"{}\" or its size ({}) " +
                                    "was not at least the min fileSize \"{}\""
                            , file.getId(), file.getName(), pattern.pattern(), file.getSize(), minSize);
            } else if (recursive) {
                // Results from subfolders are merged into the same set, and recursion goes as deep
                // as the folders are nested.
                files.addAll(doPollFolder(securoom, wrapper.getFolder().getId(), pattern, minSize, true));
            }
        }

        return files;
    }

    @Override
    protected int poll() throws Exception {
        // The include pattern is compiled again on every poll, so a configuration change takes
        // effect at the next poll.
        final Set<DataroomFile> files = doPollFolder(createSecuRoomSdkFacade(), configuration.getBaseFolder(), Pattern.compile(configuration.getInclude(), Pattern.CASE_INSENSITIVE),
                configuration.getReadLockMinLength(), configuration.isRecursive());

        // Starts at the number of files found and drops by one for each duplicate; with 5 files
        // found and 2 already known, poll returns 3.
        int messagesPolled = files.size();

        for (DataroomFile file : files) {
            final Exchange exchange = endpoint.createExchange();

            exchange.getMessage().setBody(file);

            // Processing runs synchronously inside the loop, and an exception from the processor
            // leaves poll and goes to the poll strategy.
            if (checkIdempotentRepository(exchange))
                getProcessor().process(exchange);
            else {
                messagesPolled--;
                log.debug("Skipping file with uuid [{}]," +
                                " because it was already in the " +
                                "idempotentRepository with bean name \"{}\" by simple key \"{}\"",
                        file.getId(), configuration.getIdempotentRepository(), configuration.getIdempotentKey());
            }
        }

        return messagesPolled;
    }
}
