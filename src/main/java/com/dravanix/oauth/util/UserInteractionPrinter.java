/*
 * Single-method callback that receives informational messages meant for the user.
 */
package com.dravanix.oauth.util;

public @FunctionalInterface interface UserInteractionPrinter {
  void info(String message);
}
