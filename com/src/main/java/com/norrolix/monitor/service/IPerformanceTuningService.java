/*
 * Declares lookups for thread parameter rows and system information rows, with the first allowed
 * to throw.
 */
package com.norrolix.monitor.service;

import com.norrolix.common.persistence.model.SQLRow;

import java.util.List;

public interface IPerformanceTuningService {
	public List<SQLRow> getThreadPara() throws Exception;
	public SQLRow[] getSysInfo();
}
