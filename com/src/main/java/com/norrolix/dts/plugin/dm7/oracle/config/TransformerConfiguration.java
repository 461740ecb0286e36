/*
 * Adds no members, so it behaves exactly like BaseTransformerConfiguration.
 */
package com.norrolix.dts.plugin.dm7.oracle.config;

import com.norrolix.dts.core.config.BaseTransformerConfiguration;

public class TransformerConfiguration extends BaseTransformerConfiguration {
}
