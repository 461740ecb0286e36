/*
 * Declares a lookup that returns a site's database details as rows.
 */
package com.norrolix.monitor.service;

import com.norrolix.common.persistence.model.SQLRow;

public interface IDatabaseService {

	public SQLRow[] getDatabase(Long siteId);

}
