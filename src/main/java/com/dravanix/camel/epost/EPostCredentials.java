/*
 * Lombok data bean for credential fields; Jackson ignores the name property on both reading and
 * writing, so JSON never fills or contains it.
 */
package com.dravanix.camel.epost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties("name")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EPostCredentials {
  private String name;
  private String vendorID;
  private String ekp;
  private String secret;
  private String password;
}
