/*
 * Supplies an InputStream on demand through a serializable function.
 */
package com.dravanix.sdk.base.model;

import java.io.InputStream;
import java.io.Serializable;

@FunctionalInterface
public interface InputStreamResolver extends Serializable {

    InputStream resolveInputStream();

}
