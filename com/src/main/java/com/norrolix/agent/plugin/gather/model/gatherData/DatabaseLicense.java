/*
 * Holds a database's license details in public fields; DatabaseInfo stores one, and getSummary
 * turns it into a single line.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;

public class DatabaseLicense implements Serializable {
	private static final long serialVersionUID = 6493717168244107516L;
	
	public String seriesNo;
	public String serverSeries;
	public String expiredDate;
	public String authorizedCustomer;
	public long authorizedUserNumber;
	public int liveDays;
	
	public String getSummary(){
		// When CStringUtil.isEmpty reports no expiry date, a fixed label takes its place.
		return this.authorizedCustomer + " ~ " + (CStringUtil.isEmpty(this.expiredDate) ? "永久有效" : this.expiredDate);
	}
	
}
