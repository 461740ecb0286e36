/*
 * Gives the site table one sort key per row for a single column. It looks up the DatabaseSite
 * behind the record and returns the value for the column number fixed at construction. The
 * fieldName passed by the grid is ignored.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;

class DashboardSiteSortNormalizer implements SortNormalizer {
	@Override
	public Object normalize(ListGridRecord record, String fieldName) {
		DatabaseSite site = (DatabaseSite) table.getElement(record);

		// The column comes from the constructor, so each sortable column needs its own normalizer
		// instance.
		switch (colNum) {
		case 0:
			return site.getVisibleName();
		case 1:
			return site.connStatus;
		case 2:
			// For columns 2 to 11, a site that is not alive returns -1 instead of its metric, so
			// all such sites share one key.
			if (site.isAlive())
				return site.grade.getScore();
			else
				return -1;
		case 3:
			if (site.isAlive())
				return site.getRunTime();
			else
				return -1;
		case 4:
			if (site.isAlive())
				return site.getSessTotal();
			else
				return -1;
		case 5:
			if (site.isAlive())
				return site.getTps();
			else
				return -1;
		case 6:
			if (site.isAlive())
				return site.getCpuDbUseRate();
			else
				return -1;
		case 7:
			if (site.isAlive())
				return site.getMemDbUseRate();
			else
				return -1;
		case 8:
			if (site.isAlive())
				return site.getFi();
			else
				return -1;
		case 9:
			if (site.isAlive())
				return site.getFo();
			else
				return -1;
		case 10:
			if (site.isAlive())
				return site.getNi();
			else
				return -1;
		case 11:
			if (site.isAlive())
				return site.getNo();
			else
				return -1;
		// Every column outside 0 to 11 gets the same constant key, so its rows compare equal.
		default:
			return "--";
		}
	}

	final DatabaseSiteTable table;
	private final int colNum;

	DashboardSiteSortNormalizer(DatabaseSiteTable table, int colNum) {
		this.table = table;
		this.colNum = colNum;
	}

}
