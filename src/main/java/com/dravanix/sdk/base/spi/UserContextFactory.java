/*
 * Hands out one UserContext per server URI and user identifier, and one ImpersonatingUserContext
 * per URI, identifier and target email, kept in two concurrent caches on a lazily created
 * singleton. Each lookup builds a key, then keeps or replaces the cached context inside
 * ConcurrentHashMap.compute according to UserContextReusabilityCheck, so changed credentials yield
 * a new context under the same key. The class also owns one base OkHttpClient from which SDK HTTP
 * clients are derived.
 */
package com.dravanix.sdk.base.spi;

import com.dravanix.sdk.base.api.util.URIUtil;
import com.dravanix.sdk.base.model.DRAVANIXUser;
import com.dravanix.sdk.base.model.ImpersonatingUserContext;
import com.dravanix.sdk.base.model.UserContext;
import com.dravanix.sdk.base.model.dto.UserDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

/**
 * This singleton factory caches UserContexts...
 */
@Slf4j
public class UserContextFactory {
  
  /**
   * Monitor that guards lazy creation of the singleton in getInstance.
   */
  private static final Object lock = new Object[0];

  private static UserContextFactory instance;

  private static final OkHttpClient PARENT_HTTP_CLIENT;

  /**
   * @return A new builder based on the shared configuration for DRAVANIX SDK HTTP clients.
   */
  public static OkHttpClient.Builder newSharedHttpClientBuilder() {
    // Builders from OkHttp's newBuilder share the parent's connection pool and dispatcher, so
    // every client derived here reuses them.
    return PARENT_HTTP_CLIENT.newBuilder();
  }
  
  static {
    
    PARENT_HTTP_CLIENT = new OkHttpClient.Builder().build();
  }

  /* ConcurrentHashMap == Hashtable in terms of synchronization */
  protected final ConcurrentMap<CacheKey, UserContext> contextCache;

  protected final ConcurrentMap<ImpersonatingCacheKey, ImpersonatingUserContext> impersonatingContextCache;

  /**
   * Records give value-based equals and hashCode, so two keys with an equal URI and identifier
   * find the same entry.
   */
  protected record CacheKey(URI uri, String identifier) {}

  protected record ImpersonatingCacheKey(URI uri, String identifier, String targetUserEmail) {}

  /**
   * Singleton getter, ensuring no two {@link UserContextFactory} instances exist and thus any UserContext is put
   * into exactly one cache.
   * @return singleton instance
   */
  @SuppressFBWarnings(value = "MS_EXPOSE_REP", justification = "Returns the singleton; its internal cache is not exposed publicly")
  public static UserContextFactory getInstance() {
    // Every call takes the lock, not only the first, so the factory is created once and the
    // assigned instance is visible to all threads.
    synchronized (lock) {
      if (instance == null) {
        instance = new UserContextFactory();
      }
      return instance;
    }
  }

  @SuppressFBWarnings(justification = "generated code")
  private UserContextFactory() {
    this.contextCache = new ConcurrentHashMap<>();
    this.impersonatingContextCache = new ConcurrentHashMap<>();
  }

  /**
   * Contexts already returned stay usable by whoever holds them; later lookups simply no longer
   * find them.
   */
  public void clearCache() {
    this.contextCache.clear();
    this.impersonatingContextCache.clear();
  }

  /**
   * Return a new {@link UserContext} or a reused instance from previous {@link UserContext} creation.
   * 
   */
  public UserContext getUserContext(DRAVANIXUser user, URI uri) {
    // The key uses the URI after URIUtil.guessAndUpdatePortFromProtocol, while a new context is
    // built from the URI as given.
    CacheKey cacheKey = new CacheKey(URIUtil.guessAndUpdatePortFromProtocol(uri), user.getIdentifier());

    // compute runs the check and any replacement atomically for this key, so concurrent callers
    // with the same key do not build two contexts. A context the check rejects is overwritten and
    // never returned.
    return this.contextCache.compute(
        cacheKey,
        (key, existingContext)
            -> UserContextReusabilityCheck.canReuseCachedContext(existingContext, user)
            ? existingContext
            : new UserContext(user, uri));
  }
  
  public UserContext getUserContextWithDTO(UserDTO user, URI uri) {
    // Because the DTO goes through the mapper, its password fields pass through
    // PasswordUtil.decryptPasswordIfCipher before the reuse check compares them.
    DRAVANIXUser tmpUser = BaseSDKDTOMapper.INSTANCE.userDTOToUser(user);
    return getUserContext(tmpUser, uri);
  }

  /**
   * Return a new {@link ImpersonatingUserContext} or a reused instance from previous
   * {@link ImpersonatingUserContext} creation.
   * 
   */
  public ImpersonatingUserContext getImpersonatingUserContext(DRAVANIXUser user, URI uri, String targetAccountOwnerEmail,
      String targetAccountPassword,
      String targetAccountSecuPass) {
    // The target email is also part of the key, so one user impersonating two accounts gets two
    // separate cached contexts.
    ImpersonatingCacheKey cacheKey = new ImpersonatingCacheKey(URIUtil.guessAndUpdatePortFromProtocol(uri),
        user.getIdentifier(),
        targetAccountOwnerEmail);

    // Using compute instead of computeIfAbsent, because computeIfAbsent has slightly different behaviour...
    // Specifically, computeIfAbsent only triggers a remapping if the key is absent, while compute
    // does that regardless of whether the key exists or not. For an initial user context creation,
    // both variants will work fine.
    return this.impersonatingContextCache.compute(
        cacheKey,
        (key, existingContext)
            -> UserContextReusabilityCheck.canReuseCachedContext(existingContext, user)
            ? existingContext
            : new ImpersonatingUserContext(user, uri, targetAccountOwnerEmail, targetAccountPassword,
                targetAccountSecuPass));
  }
  
  public ImpersonatingUserContext getImpersonatingUserContextWithDTO(UserDTO user, URI uri,
      String targetAccountOwnerEmail,
      String targetAccountPassword,
      String targetAccountSecuPass) {
    DRAVANIXUser tmpUser = BaseSDKDTOMapper.INSTANCE.userDTOToUser(user);
    return getImpersonatingUserContext(tmpUser, uri, targetAccountOwnerEmail, targetAccountPassword, targetAccountSecuPass);                        
  }
}
