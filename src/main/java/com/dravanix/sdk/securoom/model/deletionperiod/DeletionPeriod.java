/*
 * Immutable carrier for a deletion period counted in whole days.
 */
package com.dravanix.sdk.securoom.model.deletionperiod;

public record DeletionPeriod(int deletionPeriodInDays) {
}
