/*
 * Signals that no user matched a lookup. It extends IllegalArgumentException, so it is unchecked
 * and can carry a cause or none.
 */
package com.dravanix.camel.component.admin.user.exception;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.NoArgsConstructor;

@NoArgsConstructor(onConstructor_ = @SuppressFBWarnings(justification = "generated code"))
public class UserNotFoundException extends IllegalArgumentException {

	public UserNotFoundException(Throwable t) {
		super(t);
	}

}
