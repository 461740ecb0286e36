/*
 * Reuses the DM7 SQL-file transformer configuration, adding nothing of its own.
 */
package com.norrolix.dts.plugin.oracle.sql.config;

public class TransformerConfiguration extends com.norrolix.dts.plugin.dm7.sql.config.TransformerConfiguration {

}
