/*
 * Keeps secrets such as passwords out of the mail. A secret is an additional property whose key
 * starts with "mail.secret.". At the end of every component the secrets are moved from the mail into
 * message headers of the same name, so they are neither logged nor written with the mail's JSON, but
 * still reach later components: the delivery sender reads "mail.secret.SendDeliveryPassword", and
 * the HTTP producer reads "mail.secret.HttpAuthSecret" for its dynamic authentication.
 */
package com.dravanix.camel.model.datatype.mail;

import com.dravanix.camel.component.util.ComponentUtil;
import com.dravanix.sdk.base.api.util.PasswordUtil;

import java.util.Iterator;
import java.util.Map;

import org.apache.camel.Body;
import org.apache.camel.Message;
import org.springframework.stereotype.Component;

@Component
public class MailSecretsHandler {

    /**
     * Prefix of every secret property key, and of the header the secret is moved to.
     */
    public static final String SECRET_PROPERTY_PREFIX = "mail.secret.";

    /**
     * The secret that the HTTP producer sends as the value of its authentication header.
     */
    public static final String HTTP_AUTH_SECRET = SECRET_PROPERTY_PREFIX + "HttpAuthSecret";

    /**
     * @param propertyKey The key of a mail property, for example the name of a multipart field
     * @return True, if the key names a secret, ignoring case of the prefix
     */
    public static boolean isSecretProperty(String propertyKey) {
        return propertyKey != null
                && propertyKey.regionMatches(true, 0, SECRET_PROPERTY_PREFIX, 0, SECRET_PROPERTY_PREFIX.length());
    }

    /**
     * Moves every secret property of the mail into a header with the same name. A header that is
     * already set with that name is overwritten.
     */
    public void handleAllSecrets(@Body Mail mail, Message message) {
        Iterator<Map.Entry<String, Object>> properties = mail.getAdditionalProperties().entrySet().iterator();
        while (properties.hasNext()) {
            Map.Entry<String, Object> property = properties.next();
            if (isSecretProperty(property.getKey())) {
                message.setHeader(property.getKey(), property.getValue());
                properties.remove();
            }
        }
    }

    /**
     * Finds the secret for the HTTP authentication, either in its header or, if it has not been
     * moved there yet, in the mail of the body. An encrypted value is decrypted.
     *
     * @return The plain secret, or null if none is set
     */
    public String findHttpAuthSecret(Message message) {
        Object secret = message.getHeader(HTTP_AUTH_SECRET);
        if (secret == null && message.getBody() instanceof Mail mail) {
            secret = mail.getAdditionalProperties().get(HTTP_AUTH_SECRET);
        }
        return PasswordUtil.decryptPasswordIfCipher(ComponentUtil.toString(secret));
    }
}
