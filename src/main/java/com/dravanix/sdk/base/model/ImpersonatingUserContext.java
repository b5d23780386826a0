/*
 * Extends UserContext so that authentication requests act on behalf of another user. It does this
 * by adding impersonation headers in the auth request hook. The target email is required, while
 * the reason and trace id are optional and are sent only when they are not blank.
 */
package com.dravanix.sdk.base.model;

import java.net.URI;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Request;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@EqualsAndHashCode(callSuper = true, onlyExplicitlyIncluded = true)
public class ImpersonatingUserContext extends UserContext {

    /**
     * Equality uses the superclass state plus this email only, so contexts that differ only in
     * reason or traceId compare equal.
     */
    @Getter
    @EqualsAndHashCode.Include
    private final String targetUserEmail;
    private final String operationalReason;
    private final String traceId;

    /**
     * Rejects a null, empty or whitespace-only target email before any request can be built.
     */
    public ImpersonatingUserContext(DRAVANIXUser user, URI uri, String targetUserEmail, String operationalReason, String traceId) {
        super(user, uri);
        if (StringUtils.isBlank(targetUserEmail)) {
            throw new IllegalArgumentException("targetUserEmail must not be blank");
        }
        this.targetUserEmail = targetUserEmail;
        this.operationalReason = operationalReason;
        this.traceId = traceId;
    }

    /**
     * Always adds the email header; the reason and trace headers are skipped when their values are
     * null or blank.
     */
    @Override
    protected void customizeAuthRequestBuilder(Request.Builder builder) {
        log.debug("Impersonating {} as tech user {} on server {}", targetUserEmail, getUser().getIdentifier(), getUri());
        builder.addHeader("X-DRAVANIX-Impersonate-Email", targetUserEmail);

        if (StringUtils.isNotBlank(operationalReason)) {
            builder.addHeader("X-DRAVANIX-Impersonate-Reason", operationalReason);
        }
        if (StringUtils.isNotBlank(traceId)) {
            builder.addHeader("X-DRAVANIX-Trace-Id", traceId);
        }
    }
}
