/*
 * Decides, without side effects, whether a cached UserContext may serve a new request for a given
 * user; UserContextFactory calls it inside ConcurrentHashMap.compute for both of its caches.
 * Beyond the field rules, a request that gives neither username nor address is never served from
 * the cache.
 */
package com.dravanix.sdk.base.spi;

import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.UserContext;

import java.util.Objects;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;

/**
 * Centralizes the rules for whether an existing {@link UserContext} can be reused for a requested
 * user instead of creating a new context.
 *
 * <p>A cached context is considered reusable only if password and secupass of the <em>current
 * request</em> exactly match the corresponding fields of the <em>cached</em> user, while
 * username and address that the request does <em>not</em> supply are intentionally not compared.</p>
 *
 * <p>The field-by-field evaluation is as follows:</p>
 * <ul>
 *   <li>{@link UserContext#getUser()} (cached): the previously authenticated user whose
 *       credentials/secrets the lookup is performed against.</li>
 *   <li>{@link DRAVANIXUser#getPassword() email/archive password}: mandatory --
 *       must match the cached value exactly.</li>
 *   <li>{@link DRAVANIXUser#getSecuPass() secupass}: mandatory --
 *       must match the cached value exactly.</li>
 *   <li>{@link DRAVANIXUser#getUsername() username}: optional --
 *       only compared if the request actually supplies one; must then match the cached username.</li>
 *   <li>{@link DRAVANIXUser#getAddress() address}: optional --
 *       only compared if the request actually supplies one; must then match the cached address.</li>
 * </ul>
 */
@UtilityClass
final class UserContextReusabilityCheck {

    /**
     * Decides whether the given cached context can be reused to service a request for
     * {@code requestedUser}.
     *
     * @param cachedContext the context found in cache, or {@code null} if none exists
     *     ({@code null} -> not reusable, a new context must be built)
     * @param requestedUser the user identity supplied by the current request
     * @return {@code true} if the cached context can be reused, {@code false} otherwise
     */
    static boolean canReuseCachedContext(
            UserContext cachedContext,
            @NonNull
            DRAVANIXUser requestedUser) {

        // No cached context to reuse.
        if (cachedContext == null ) {
            // Lombok's @NonNull has already thrown NullPointerException for a null requestedUser
            // before this point.
            return false;
        }
        
        // at least one of 'username' and 'address' has to be provided, and the provided ones must match
        if ( StringUtils.isBlank(requestedUser.getUsername()) &&
                     StringUtils.isBlank(requestedUser.getAddress()) ) {
            // Without either value, the optional checks below would pass without comparing
            // anything, so password and secuPass alone would decide reuse. Example: username ""
            // and address null give false even when both passwords match.
            return false;
        }

        // Mandatory check: must exactly match the credentials the context was authenticated with.
        DRAVANIXUser cachedUser = cachedContext.getUser();

        //email / archive password ( == password )
        if (!Objects.equals(cachedUser.getPassword(), requestedUser.getPassword()) ) {
            // Objects.equals treats two nulls as equal, so a cached user without a password
            // matches a request without one; null against "" counts as different.
            return false;
        }

        //secupass ( == secuPass )
        if (!Objects.equals(cachedUser.getSecuPass(), requestedUser.getSecuPass()) ) {
            return false;
        }

        // Optional checks: only enforced when the request actually supplies the value; skipped when
        // the request left it blank (nothing to verify against).
        if (!requestClaimMatchesCache(requestedUser.getUsername(), cachedUser.getUsername())) {
            // Example: cached username "u1" and requested "u1" pass, requested "u2" fails, and a
            // blank request skips the comparison.
            return false;
        }

        // The address follows the same rule, so a request with a blank username and an address
        // equal to the cached one passes both checks.
        if (!requestClaimMatchesCache(requestedUser.getAddress(), cachedUser.getAddress())) {
            return false;
        }

        return true;
    }

    /**
     * Returns {@code true} when the request leaves the checked field empty (nothing to enforce) or when
     * the request value is identical to the cached value. {@code false} means the request tried to
     * use a different identity and the cached context must not be reused.
     */
    private static boolean requestClaimMatchesCache(String requestedValue, String cachedValue) {
        // isBlank treats null, empty and whitespace-only values as absent, so "  " skips the
        // comparison. equals is case-sensitive, so "Ab" and "ab" count as different.
        return StringUtils.isBlank(requestedValue) || requestedValue.equals(cachedValue);
    }
}
