/*
 * Holds one form key paired with the value to fill into it.
 */
package com.dravanix.camel.config.component.formfill;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SingleFormFillConfiguration {
	private String formKey;
	private String value;
}
