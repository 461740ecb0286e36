/*
 * Declares loading system configuration into a DemConfig, optionally filtered, and saving one
 * back.
 */
package com.norrolix.dem.server.dao.admin;

import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.shared.DemConfig;

public interface ISYSConfigDao {
	
	DemConfig getConfig(SYSConfigFilter filter);
	
	void saveConfig(final DemConfig demConfig);

}
