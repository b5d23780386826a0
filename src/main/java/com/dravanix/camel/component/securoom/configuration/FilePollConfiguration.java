/*
 * Holds the settings for polling files from a dataroom or folder: the poll interval, base folder,
 * recursion flag, include regex and minimum file size, plus optional bean names for an idempotent
 * repository and a poll strategy. The no-argument constructor keeps every field default. The full
 * constructor sets the POLL operation and the inherited server URI and user identifier, then
 * overlays each non-null argument onto the defaults. Boolean options arrive as
 * NullAwareBooleanParameter and are turned into primitives by passing the current default to
 * convertToPrimitive.
 */
package com.dravanix.camel.component.securoom.configuration;

import com.dravanix.camel.component.util.NullAwareBooleanParameter;

import java.net.URI;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.camel.spi.Metadata;
import org.apache.camel.spi.UriParam;
import org.apache.camel.spi.UriParams;

/**
 * The purpose of this class is to hold the configuration properties of the
 * POLL operation.
 * 
 * @see SecuRoomOperation.POLL
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@UriParams
public class FilePollConfiguration extends SecuRoomRouteConfiguration {

    /**
     * Option names. The three idempotent options are documented as a set: enabling idempotent also
     * requires idempotentKey and idempotentRepository.
     */
    public static final String DELAY_PROPERTY = "delay";
    public static final String IDEMPOTENT_PROPERTY = "idempotent";
    public static final String IDEMPOTENT_KEY = "idempotentKey";
    public static final String IDEMPOTENT_REPOSITORY = "idempotentRepository";
    public static final String BASE_FOLDER_PROPERTY = "baseFolder";
    public static final String RECURSIVE_PROPERTY = "recursive";
    public static final String INCLUDE_PROPERTY = "include";
    public static final String READ_LOCK_MIN_LENGTH_PROPERTY = "readLockMinLength";
    public static final String POLL_STRATEGY_PROPERTY = "pollStrategy";

    /**
     * 5l * 1000l gives 5000, which the documented default calls 5 seconds, so the value is in
     * milliseconds. It is held as a Long so the constructor can tell a missing value apart.
     */
    @UriParam(description = "Set the delay between polling of new files from the SecuRooms", defaultValue = "5 Seconds")
    @Metadata(required = false)
    private Long delay = 5l * 1000l;

    @UriParam(description = "Enables the use of an idempotent repository for this consumer. When enabled, the other idempotent properties (idempotentKey and idempotentRepository) also have to be set. When used, the consumer makes sure, that no file is processed more than once, depending on the configuration", defaultValue = "false")
    @Metadata(required = false)
    private boolean idempotent = false;

    @UriParam(description = "This expression is evaluated for each file, that is picked up by the consumer and then checked with the idempotent repository. This property is mandatory when \"idempotent\" is enabled for this consumer")
    @Metadata(required = false)
    private String idempotentKey;

    @UriParam(description = "The name of the bean in the context, that should be used as the idempotent repository for this consumer. Has to be given and evaluate to an existing bean implementing \"org.apache.camel.spi.IdempotentRepository\", when \"idempotent\" is enabled for this consumer")
    @Metadata(required = false)
    private String idempotentRepository;

    @UriParam(description = "The baseFolder to be polled for files. This should be the uuid of a dataroom or folder the user has access to and can read files from")
    @Metadata(required = true)
    private String baseFolder;

    @UriParam(description = "When this setting is disabled, only files in the configured baseFolder will be processed. To also handle the files in subFolders, enable this flag")
    @Metadata(required = false)
    private boolean recursive = false;

    /**
     * ".*" matches every name, so by default the include pattern excludes no file.
     */
    @UriParam(description = "Is used to include files, if filename matches the regex pattern (matching is case in-sensitive)")
    @Metadata(required = false)
    private String include = ".*";

    /**
     * At 0, the documented minimum size places no limit on which files are processed.
     */
    @UriParam(description = "This option allows to configure the minimal size a file must have to be processed")
    @Metadata(required = false)
    private long readLockMinLength = 0;

    @UriParam(description = "The name of the bean in the context, that should be used as the poll strategy for this consumer. When given, it has to evaluate to an existing bean implementing \"org.apache.camel.spi.PollingConsumerPollStrategy\", which is then called before and after every poll")
    @Metadata(required = false)
    private String pollStrategy;

    /**
     * No argument is validated here. A null baseFolder is stored as is, and idempotent can be
     * enabled without a key or repository name.
     */
    public FilePollConfiguration(URI uri, String userIdentifier, Long delay, NullAwareBooleanParameter idempotent, String idempotentKey, String idempotentRepository, String baseFolder, NullAwareBooleanParameter recursive, String include, Long readLockMinLength, String pollStrategy) {
        setOperation(SecuRoomOperation.POLL);

        setServerUri(uri);
        setUserIdentifier(userIdentifier);

        // Field initializers have already run, so this.delay is 5000 at this point. A null delay
        // keeps it, while 10000 replaces it.
        this.delay = Optional.ofNullable(delay).orElse(this.delay);
        // The idempotent and recursive parameter objects are dereferenced directly, so they must
        // be non-null even when the flag is unset. The current field value, false, is passed to
        // convertToPrimitive.
        this.idempotent = idempotent.convertToPrimitive(this.idempotent);
        // String options without a default are copied unchanged, so null stays null.
        this.idempotentKey = idempotentKey;
        this.idempotentRepository = idempotentRepository;
        this.baseFolder = baseFolder;
        this.recursive = recursive.convertToPrimitive(this.recursive);
        // When their arguments are null, include falls back to ".*" and readLockMinLength to 0.
        // readLockMinLength is unboxed from Long to the primitive field.
        this.include = Optional.ofNullable(include).orElse(this.include);
        this.readLockMinLength = Optional.ofNullable(readLockMinLength).orElse(this.readLockMinLength);
        this.pollStrategy = pollStrategy;
    }

}
