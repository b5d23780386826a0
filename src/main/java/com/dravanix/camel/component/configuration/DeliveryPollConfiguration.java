/*
 * Builds the settings of a polling consumer that reads deliveries from one folder. The constructor
 * always fixes the operation to POLL and fills missing optional values from the field
 * initialisers. It also rejects loadDownloaded with an OUTBOX folder filter through
 * setLoadDownloaded. Camel exposes each field as a URI parameter, and the string constants give
 * their parameter names.
 */
package com.dravanix.camel.component.configuration;

import com.dravanix.camel.component.util.NullAwareBooleanParameter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.Optional;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

@Data
@EqualsAndHashCode(callSuper = true)
@UriParams
public class DeliveryPollConfiguration extends DeliveryRouteConfiguration {

    /**
     * These constants repeat the field names, so renaming a field without updating its constant
     * breaks lookups by name.
     */
    public static final String DELAY_PROPERTY = "delay";
    public static final String IDEMPOTENT_PROPERTY = "idempotent";
    public static final String IDEMPOTENT_SIMPLE_KEY = "idempotentSimpleKey";
    public static final String IDEMPOTENT_REPOSITORY_BEAN = "idempotentRepositoryBean";
    public static final String LOAD_DOWNLOADED_PROPERTY = "loadDownloaded";
    public static final String LIMIT_PROPERTY = "limit";
    public static final String FOLDER_FILTER_PROPERTY = "folderFilter";
    public static final String POLL_STRATEGY_PROPERTY = "pollStrategy";

    @UriParam(description = "Set the delay between polling of new deliveries from the dravanix server", defaultValue = "5 Minutes")
    @Metadata(required = false)
    private Long delay = 5 * 60 * 1000L;
    @UriParam(description = "Enables the use of an idempotent repository for this consumer. When enabled, the other idempotent properties (idempotentSimpleKey and idempotentRepositoryBean) also have to be set. When used, the consumer makes sure, that no delivery is processed more than once, depending on the configuration", defaultValue = "false")
    @Metadata(required = false)
    private boolean idempotent = false;
    @UriParam(description = "This expression is evaluated for each delivery, that is picked up by the consumer and then checked with the idempotent repository. This property is mandatory when \"idempotent\" is enabled for this consumer")
    @Metadata(required = false)
    private String idempotentSimpleKey;
    @UriParam(description = "The name of the bean in the context, that should be used as the idempotent repository for this consumer. Has to be given and evaluate to an existing bean implementing \"org.apache.camel.spi.IdempotentRepository\", when \"idempotent\" is enabled for this consumer")
    @Metadata(required = false)
    private String idempotentRepositoryBean;
    @UriParam(description = "Should deliveries, that have already been downloaded at least once be loaded by this poll operation.", defaultValue = "false")
    @Metadata(required = false)
    private Boolean loadDownloaded = Boolean.FALSE;
    @UriParam(description = "Limit the number of results for each poll operation. When 0 or null, loads all deliveries", defaultValue = "0")
    @Metadata(required = false)
    private Integer limit = 0;
    @UriParam(description = "Configure from which box the deliveries are loaded.")
    @Metadata(required = true)
    private DeliveryFolder folderFilter;
    @UriParam(description = "The name of the bean in the context, that should be used as the poll strategy for this consumer. When given, it has to evaluate to an existing bean implementing \"org.apache.camel.spi.PollingConsumerPollStrategy\", which is then called before and after every poll")
    @Metadata(required = false)
    private String pollStrategy;

    /**
     * The constructor calls the protected, non-final setLoadDownloaded, so an override would run
     * on a partly built object; the annotation silences that SpotBugs warning.
     */
    @SuppressFBWarnings(value = "PCOA_PARTIALLY_CONSTRUCTED_OBJECT_ACCESS", justification = "This will be overwritten in the test case, thus we do not want to make the method final. It will never be overwritten elsewhere, so this warning is not an issue")
    public DeliveryPollConfiguration(URI serverUri, String userIdentifier, @NonNull NullAwareBooleanParameter loadDownloaded, Integer limit, @NonNull DeliveryFolder folderFilter, Long delay, NullAwareBooleanParameter idempotent, String idempotentSimpleKey, String idempotentRepositoryBean, String pollStrategy) {
        super();
        this.setOperation(DeliveryOperation.POLL);
        this.setServerUri(serverUri);
        this.setUserIdentifier(userIdentifier);
        // This call comes before folderFilter is assigned, so the filter is passed in as an
        // argument instead of being read from the still-null field.
        this.setLoadDownloaded(loadDownloaded, folderFilter);
        // A null delay keeps the initial 300000 ms, while any given value, even zero, replaces it.
        this.delay = Optional.ofNullable(delay).orElse(this.delay);
        // The field's initial value, false, is passed to convertToPrimitive alongside the
        // parameter's content.
        this.idempotent = idempotent.convertToPrimitive(this.idempotent);
        this.idempotentSimpleKey = idempotentSimpleKey;
        this.idempotentRepositoryBean = idempotentRepositoryBean;
        // A null limit keeps 0, so leaving the parameter out loads all deliveries.
        this.limit = Optional.ofNullable(limit).orElse(this.limit);
        this.folderFilter = folderFilter;
        this.pollStrategy = pollStrategy;
    }

    /**
     * An OUTBOX filter throws UnsupportedOperationException only when loadDownloaded carries a
     * value; otherwise the conversion is reached.
     */
    protected void setLoadDownloaded(NullAwareBooleanParameter loadDownloaded, DeliveryFolder folderFilter) {
        if (DeliveryFolder.OUTBOX == folderFilter && NullAwareBooleanParameter.UNSET != loadDownloaded) {
            throw new UnsupportedOperationException("The property \"" +LOAD_DOWNLOADED_PROPERTY+"\" can not be used, when the folder filter is set to \"" + DeliveryFolder.OUTBOX + "\"");
        }
        // The current Boolean.FALSE is passed to convertToPrimitive together with the parameter.
        this.loadDownloaded = loadDownloaded.convertToPrimitive(this.loadDownloaded);
    }
}
