/*
 * Holds one connection entry bound from the jdbc properties: bean name, JDBC URL and credentials.
 */
package com.dravanix.camel.config.jdbc;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class DataSourceConfiguration {
    private String name;
    private String jdbcUrl;
    private String username;
    private String password;
}
