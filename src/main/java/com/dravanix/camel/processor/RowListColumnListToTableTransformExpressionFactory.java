/*
 * Creates header-based or index-based table expressions whose key column is resolved for each
 * exchange by a caller-supplied lambda.
 */
package com.dravanix.camel.processor;

import javax.annotation.Nonnull;

import org.apache.camel.Exchange;

public class RowListColumnListToTableTransformExpressionFactory {

    /**
     * The provider is called on every evaluation and must return the key column's exact header
     * text.
     */
    public static BaseRowListColumnListToTableTransformExpression<String> createHeaderBased(KeyColumnProvider keyColumnProvider) {
        return new HeaderBasedRowListColumnListToTableTransformExpression() {
            @Override
            @Nonnull
            public String getKeyColumn(Exchange exchange) {
                return keyColumnProvider.getKeyColumn(exchange);
            }
        };
    }

    /**
     * The provider must return a one-based column number, because the expression subtracts one
     * before using it.
     */
    public static BaseRowListColumnListToTableTransformExpression<Integer> createIndexBased(KeyColumnIndexProvider keyColumnIndexProvider) {
        return new IndexBasedRowListColumnListToTableTransformExpression() {
            @Override
            @Nonnull
            public Integer getUserKeyColumnIndex(Exchange exchange) {
                return keyColumnIndexProvider.getKeyColumnIndex(exchange);
            }
        };
    }

    /**
     * Callback giving the key column's header name for an exchange.
     */
    @FunctionalInterface
    public interface KeyColumnProvider {
        String getKeyColumn(Exchange exchange);
    }

    /**
     * Callback giving the one-based key column index for an exchange.
     */
    @FunctionalInterface
    public interface KeyColumnIndexProvider {
        Integer getKeyColumnIndex(Exchange exchange);
    }

}
