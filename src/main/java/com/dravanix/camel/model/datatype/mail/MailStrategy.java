/*
 * Gives one way to set, read and remove a property of a Mail by its key, as routes name them in
 * configurations and templates. Keys of mail fields are matched ignoring case and handled by the
 * PropertyStrategy constant for that field; every other key is an additional property of the mail.
 * Setting a collection property adds to it, so a caller that wants to replace the values removes
 * the property first.
 */
package com.dravanix.camel.model.datatype.mail;

import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.camel.model.datatype.converter.FileConverter;
import com.dravanix.camel.model.datatype.file.FileSystemFile;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.route.RouteUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.NonNull;

public interface MailStrategy {

    /**
     * @param propertyKey The key of a mail property, for example "subject", "toRecipients" or any
     *                    name of an additional property
     * @return The strategy that handles the property with this key
     */
    static MailStrategy getStrategyForPropertyKey(@NonNull String propertyKey) {
        MailStrategy strategy = PropertyStrategy.forKey(propertyKey);
        return strategy != null ? strategy : new AdditionalPropertyStrategy(propertyKey);
    }

    /**
     * Sets the value on the mail; collection properties get the value added.
     */
    void set(Mail mail, Object value);

    Object get(Mail mail);

    void remove(Mail mail);

    /**
     * The mail fields that can be addressed by key.
     */
    enum PropertyStrategy implements MailStrategy {

        FILES(Mail.FILES_PROPERTY, Mail.ATTACHMENTS_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                addFiles(mail, value);
            }

            @Override
            public Object get(Mail mail) {
                return mail.getFiles();
            }

            @Override
            public void remove(Mail mail) {
                mail.getFiles().clear();
            }
        },
        BODY(Mail.MESSAGE_PROPERTY, Mail.BODY_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.setBody(ComponentUtil.toString(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getBody();
            }

            @Override
            public void remove(Mail mail) {
                mail.setBody(null);
            }
        },
        TO_RECIPIENTS(Mail.TO_RECIPIENTS_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.getToRecipients().addAll(RouteUtil.objectToListCollection(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getToRecipients();
            }

            @Override
            public void remove(Mail mail) {
                mail.getToRecipients().clear();
            }
        },
        CC_RECIPIENTS(Mail.CC_RECIPIENTS_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.getCcRecipients().addAll(RouteUtil.objectToListCollection(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getCcRecipients();
            }

            @Override
            public void remove(Mail mail) {
                mail.getCcRecipients().clear();
            }
        },
        BCC_RECIPIENTS(Mail.BCC_RECIPIENTS_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.getBccRecipients().addAll(RouteUtil.objectToListCollection(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getBccRecipients();
            }

            @Override
            public void remove(Mail mail) {
                mail.getBccRecipients().clear();
            }
        },
        SENDER(Mail.SENDER_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.setSender(ComponentUtil.toString(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getSender();
            }

            @Override
            public void remove(Mail mail) {
                mail.setSender(null);
            }
        },
        SUBJECT(Mail.SUBJECT_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.setSubject(ComponentUtil.toString(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getSubject();
            }

            @Override
            public void remove(Mail mail) {
                mail.setSubject(null);
            }
        },
        SECURITY_LEVEL(Mail.SECURITY_LEVEL_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.setSecurityLevel(ComponentUtil.findOptionalIntegerFromObject(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getSecurityLevel();
            }

            @Override
            public void remove(Mail mail) {
                mail.setSecurityLevel(null);
            }
        },
        EXPIRATION_PERIOD(Mail.EXPIRATION_PERIOD_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.setExpirationPeriod(ComponentUtil.findOptionalLongFromObject(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getExpirationPeriod();
            }

            @Override
            public void remove(Mail mail) {
                mail.setExpirationPeriod(null);
            }
        },
        UUID(Mail.UUID_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.setUuid(ComponentUtil.toString(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getUuid();
            }

            @Override
            public void remove(Mail mail) {
                mail.setUuid(null);
            }
        },
        CREATED_DATE(Mail.CREATED_DATE_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.setCreatedDate(ComponentUtil.findOptionalLongFromObject(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getCreatedDate();
            }

            @Override
            public void remove(Mail mail) {
                mail.setCreatedDate(null);
            }
        },
        DRAVANIX_SERVER_URL(Mail.DRAVANIX_SERVER_URL_PROPERTY) {
            @Override
            public void set(Mail mail, Object value) {
                mail.setDravanixServerUrl(ComponentUtil.toString(value));
            }

            @Override
            public Object get(Mail mail) {
                return mail.getDravanixServerUrl();
            }

            @Override
            public void remove(Mail mail) {
                mail.setDravanixServerUrl(null);
            }
        };

        private static final Map<String, PropertyStrategy> STRATEGIES_BY_KEY = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        static {
            for (PropertyStrategy strategy : values()) {
                strategy.keys.forEach(key -> STRATEGIES_BY_KEY.put(key, strategy));
            }
        }

        private final List<String> keys;

        PropertyStrategy(String... keys) {
            this.keys = List.of(keys);
        }

        /**
         * @return The strategy for the key, or null if the key is no mail field
         */
        static PropertyStrategy forKey(String propertyKey) {
            return STRATEGIES_BY_KEY.get(propertyKey);
        }

        /**
         * Adds a single file or every element of a collection or array. Route files are added as
         * they are, paths and java.io files as file system files, and strings are read as a route
         * file in JSON or else as a path.
         */
        private static void addFiles(Mail mail, Object value) {
            if (value == null) {
                return;
            }
            if (value instanceof Collection<?> collection) {
                collection.forEach(element -> addFiles(mail, element));
            } else if (value instanceof Object[] array) {
                Arrays.stream(array).forEach(element -> addFiles(mail, element));
            } else if (value instanceof RouteFile routeFile) {
                mail.setFile(routeFile);
            } else if (value instanceof Path path) {
                mail.setFile(new FileSystemFile(path));
            } else if (value instanceof File file) {
                mail.setFile(new FileSystemFile(file.toPath()));
            } else if (value instanceof String string) {
                mail.setFile(new FileConverter().toRouteFile(string));
            } else {
                throw new IllegalArgumentException("Can not add a value of type " + value.getClass().getName() + " as file to a mail");
            }
        }
    }

    /**
     * Handles any key that is not a mail field as an entry of the additional properties.
     */
    record AdditionalPropertyStrategy(String propertyKey) implements MailStrategy {

        @Override
        public void set(Mail mail, Object value) {
            mail.setAdditionalProperty(propertyKey, value);
        }

        @Override
        public Object get(Mail mail) {
            return mail.getAdditionalProperties().get(propertyKey);
        }

        @Override
        public void remove(Mail mail) {
            mail.getAdditionalProperties().remove(propertyKey);
        }
    }
}
