/*
 * Holds the retry and backoff limits for resumable uploads, as one shared instance plus optional
 * separate instances for tests. Every field is volatile and each numeric or duration setter
 * validates before writing, so readers see the latest valid value without locking. Lombok supplies
 * the getters and setEnabled. backoffFor derives an exponential wait from initialBackoff, capped
 * by maxBackoff, and takes the number of failures so far.
 */
package com.dravanix.sdk.base.api;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.time.Duration;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Process-wide, thread-safe settings that control the <b>automatic
 * retries</b> of a <b>Resumable</b> file upload.
 *
 * <p>Retries are <b>enabled by default</b> and are ideal for long-running
 * batch jobs that run unattended. In case of a transient error the DRAVANIX
 * Client SDK is able to:
 * <ul>
 *   <li><b>retry a part upload</b> that failed on the current try,</li>
 *   <li>and <b>upload parts that are reported as missing</b> during the
 *       finish step (<b>auto-provide</b>).</li>
 * </ul>
 * Each of these recovery steps is repeated only a limited number of times
 * and is separated by a wait time that increases with every attempt,
 * so a failing upload stops eventually instead of looping endlessly.
 *
 * <p>The defaults (see {@link #getMaxRetriesPerPart()},
 * {@link #getMaxMissingPartRounds()}, {@link #getInitialBackoff()}
 * and {@link #getMaxBackoff()}) are sensible for unattended use.
 * To <b>disable</b> retries entirely call
 * {@link #setEnabled(boolean) setEnabled(false)}.
 *
 * <p>This is a process-wide singleton. Access it with {@link #getInstance()}.
 */
@Getter
@Setter
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ResumableUploadSettings {

  /** {@code true}: retries (and auto-provide) are enabled by default. */
  public static final boolean DEFAULT_ENABLED = true;

  /** Enough retries to recover from short hiccups. */
  public static final int DEFAULT_MAX_RETRIES_PER_PART = 8;

  /**
   * How often a part that is reported as missing during the finish
   * step (<b>auto-provide</b>) is uploaded again and the finish is retried.
   */
  public static final int DEFAULT_MAX_MISSING_PART_ROUNDS = 3;

  /** Short pause before the first retry so the infrastructure can recover. */
  public static final Duration DEFAULT_INITIAL_BACKOFF = Duration.ofSeconds(1);

  /** Upper bound for the wait time between two retries. */
  public static final Duration DEFAULT_MAX_BACKOFF = Duration.ofSeconds(128);

  /**
   * Created eagerly when the class is initialized. getInstance always returns this object, while
   * createInstanceForTest builds separate ones through the private constructor.
   */
  private static final ResumableUploadSettings INSTANCE = new ResumableUploadSettings();

  /** Global switch. If {@code false} no retries are done at all. */
  private volatile boolean enabled = DEFAULT_ENABLED;

  /**
   * How often a single part upload is retried before the whole upload is
   * aborted. {@code 0} disables the part retries (the upload fails on the
   * first error, just like the Non-Resumable upload).
   */
  private volatile int maxRetriesPerPart = DEFAULT_MAX_RETRIES_PER_PART;

  /**
   * How often a part that is reported as missing during the finish step is
   * uploaded again. {@code 0} disables the auto-provide step.
   */
  private volatile int maxMissingPartRounds = DEFAULT_MAX_MISSING_PART_ROUNDS;

  /** Length of the wait time before the first retry. */
  private volatile Duration initialBackoff = DEFAULT_INITIAL_BACKOFF;

  /** Limit of the wait time between two retries. */
  private volatile Duration maxBackoff = DEFAULT_MAX_BACKOFF;

  /**
   * The process-wide settings.
   */
  @SuppressFBWarnings(value = "MS_EXPOSE_REP",
    justification = "Intentional singleton pattern")
  public static ResumableUploadSettings getInstance() {
    return INSTANCE;
  }

  /**
   * Creates a <b>separate</b> settings object with the given values, independent of
   * {@link #getInstance()}.
   *
   * <p>Useful for <b>tests</b>: An instance created through this method cannot be modified by other
   * parts of the SDK and stays <b>stable</b> for the whole test.<br>
   * The number of <b>auto-provide</b> rounds is {@link #DEFAULT_MAX_MISSING_PART_ROUNDS}
   * (see {@link #createInstanceForTest(boolean, int, Duration, Duration, int)}).
   */
  public static ResumableUploadSettings createInstanceForTest(
    final boolean enabled,
    final int maxRetriesPerPart,
    final Duration initialBackoff,
    final Duration maxBackoff) {

    // Delegates with DEFAULT_MAX_MISSING_PART_ROUNDS, so both overloads run the same setter
    // validation.
    return createInstanceForTest(enabled, maxRetriesPerPart, initialBackoff, maxBackoff,
      DEFAULT_MAX_MISSING_PART_ROUNDS);
  }

  /**
   * Creates a <b>separate</b> settings object with the given values, independent of
   * {@link #getInstance()}.
   *
   * <p>Useful for <b>tests</b>: An instance created through this method cannot be modified by other
   * parts of the SDK and stays <b>stable</b> for the whole test.
   */
  public static ResumableUploadSettings createInstanceForTest(
    final boolean enabled,
    final int maxRetriesPerPart,
    final Duration initialBackoff,
    final Duration maxBackoff,
    final int maxMissingPartRounds) {

    // Values go through the setters rather than direct field writes, so a negative count or a
    // null, zero or negative duration throws here just as on the shared instance. A maxBackoff
    // below initialBackoff is accepted, and backoffFor then always returns maxBackoff.
    final var instance = new ResumableUploadSettings();
    instance.setEnabled(enabled);
    instance.setMaxRetriesPerPart(maxRetriesPerPart);
    instance.setInitialBackoff(initialBackoff);
    instance.setMaxBackoff(maxBackoff);
    instance.setMaxMissingPartRounds(maxMissingPartRounds);
    return instance;
  }

  /**
   * Sets the number of part retries. {@code 0} disables the part retries.
   *
   * @throws IllegalArgumentException if the value is negative
   */
  public void setMaxRetriesPerPart(final int maxRetriesPerPart) {
    // Zero is allowed and means no part retries. Only negatives are rejected, before the field is
    // written, so a failed call leaves the old value in place.
    if (maxRetriesPerPart < 0) {
      throw new IllegalArgumentException(
        "maxRetriesPerPart must not be negative, but was: " + maxRetriesPerPart);
    }
    this.maxRetriesPerPart = maxRetriesPerPart;
  }

  /**
   * Sets the number of auto-provide rounds. {@code 0} disables the auto-provide step.
   *
   * @throws IllegalArgumentException if the value is negative
   */
  public void setMaxMissingPartRounds(final int maxMissingPartRounds) {
    // Same rule as setMaxRetriesPerPart: zero is valid, while a negative value throws and the old
    // value stays.
    if (maxMissingPartRounds < 0) {
      throw new IllegalArgumentException(
        "maxMissingPartRounds must not be negative, but was: " + maxMissingPartRounds);
    }
    this.maxMissingPartRounds = maxMissingPartRounds;
  }

  /**
   * @throws IllegalArgumentException if the duration is not positive
   */
  public void setInitialBackoff(final Duration initialBackoff) {
    // Validation runs first, so a null or non-positive value throws and the field keeps its
    // previous duration. Each field is written on its own, so a concurrent reader may see a new
    // initialBackoff together with an old maxBackoff.
    requirePositive(initialBackoff, "initialBackoff");
    this.initialBackoff = initialBackoff;
  }

  /**
   * @throws IllegalArgumentException if the duration is not positive
   */
  public void setMaxBackoff(final Duration maxBackoff) {
    requirePositive(maxBackoff, "maxBackoff");
    this.maxBackoff = maxBackoff;
  }

  /**
   * Calculates the wait time before the retry with the given number of
   * <b>already failed</b> attempts. The wait time is <b>doubled</b> with
   * every attempt, starting at {@link #getInitialBackoff()} and never
   * exceeding {@link #getMaxBackoff()}.
   *
   * @param failedAttempts how often the current try already failed
   *                       (the first retry means {@code failedAttempts = 1})
   * @return the wait time before the next try
   * @throws IllegalArgumentException if {@code failedAttempts} is smaller than 1
   */
  public Duration backoffFor(final int failedAttempts) {
    // Rejecting 0 and negatives keeps the shift distance below non-negative.
    if (failedAttempts < 1) {
      throw new IllegalArgumentException(
        "failedAttempts must be at least 1, but was: " + failedAttempts);
    }

    // The multiplier is capped, so the shift can never overflow.
    final long multiplier = 1L << Math.min(failedAttempts - 1, 30);
    // With the defaults of 1 s and 128 s, failedAttempts 1 gives 1 s, 4 gives 8 s, 8 gives 128 s,
    // and 9 gives 256 s, which is capped to 128 s. From 31 attempts on the multiplier stays at 2
    // to the 30th.
    final Duration backoff = initialBackoff.multipliedBy(multiplier);
    // The cap is applied after multiplying, so the result is the smaller of the doubled value and
    // maxBackoff.
    return backoff.compareTo(maxBackoff) > 0 ? maxBackoff : backoff;
  }

  private static void requirePositive(final Duration duration, final String name) {
    // A null duration throws NullPointerException naming the parameter, before the positivity
    // check runs.
    Objects.requireNonNull(duration, name + " must not be null");
    if (duration.isZero() || duration.isNegative()) {
      throw new IllegalArgumentException(name + " must be positive, but was: " + duration);
    }
  }

}
