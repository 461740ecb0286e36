/*
 * Uses the base transformer configuration unchanged for the DM-to-DM transformer.
 */
package com.norrolix.dts.plugin.dm7.dm7.config;

import com.norrolix.dts.core.config.BaseTransformerConfiguration;

public class TransformerConfiguration extends BaseTransformerConfiguration {

}
