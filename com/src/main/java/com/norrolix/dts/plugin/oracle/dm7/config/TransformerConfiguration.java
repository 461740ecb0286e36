/*
 * Oracle-to-DM transformer configuration that inherits everything from the base configuration
 * unchanged.
 */
package com.norrolix.dts.plugin.oracle.dm7.config;

import com.norrolix.dts.core.config.BaseTransformerConfiguration;

public class TransformerConfiguration extends BaseTransformerConfiguration {

}
