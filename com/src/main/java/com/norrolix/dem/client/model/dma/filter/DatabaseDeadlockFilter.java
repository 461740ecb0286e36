/*
 * Deadlock filter with type codes 0 to 3 for stat, info, count and detail, a public ts field and a
 * showLastData flag that starts false.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseDeadlockFilter extends BaseDmaDataFilter {

	public static int TYPE_STAT = 0;
	
	public static int TYPE_INFO = 1;
	
	public static int TYPE_DEADLOCK_COUNT = 2;
	
	public static int TYPE_DETAIL = 3;

	public long ts;
	
	private boolean showLastData;

	public void setShowLastData(boolean showLastData) {
		this.showLastData = showLastData;
	}

	public boolean isShowLastData() {
		return showLastData;
	}

}
