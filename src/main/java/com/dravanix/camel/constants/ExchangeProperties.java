/*
 * Names the exchange property key under which a template parser is stored.
 */
package com.dravanix.camel.constants;

public interface ExchangeProperties {

    String TEMPLATE_PARSER = "TemplateParser";

}
