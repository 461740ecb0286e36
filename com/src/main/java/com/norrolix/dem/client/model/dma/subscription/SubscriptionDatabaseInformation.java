/*
 * Bundles one database's subscription data and renders it as an HTML fragment. Setters fill the
 * database, its info and stat snapshots, and lists of high-frequency, slow and error SQL and
 * deadlocks. toString then writes a header, an overview, the stats and one section per list, with
 * <br/> tags between lines. Nothing is rendered unless both snapshots are set, and only a live
 * database gets the body. SubscriptionGroupInformation joins these fragments.
 */
package com.norrolix.dem.client.model.dma.subscription;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.dem.client.model.dma.Database;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class SubscriptionDatabaseInformation {
	private String id;
	/**
	 * Printed in the header line; toString never reads id.
	 */
	private String name;
	/**
	 * Must be non-null whenever both databaseInfo and databaseStat are set, because toString then
	 * calls its alive checks.
	 */
	private Database database;
	
	private DatabaseInfo databaseInfo;
	private DatabaseStat databaseStat;
	/**
	 * Each list may be null; toString then prints a heading and a single blank line for that
	 * section.
	 */
	private List<DatabaseSql> hfreqSqls;
	private List<DatabaseSql> slowSqls;
	private List<DatabaseSql> errorSqls;
    private List<DatabaseDeadlock> databaseDeadlocks;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Database getDatabase() {
    	return database;
    }

	public void setDatabase(Database database) {
    	this.database = database;
    }

	public DatabaseInfo getDatabaseInfo() {
    	return databaseInfo;
    }
	
	public void setDatabaseInfo(DatabaseInfo databaseInfo) {
    	this.databaseInfo = databaseInfo;
    }
	
	public DatabaseStat getDatabaseStat() {
    	return databaseStat;
    }
	
	public void setDatabaseStat(DatabaseStat databaseStat) {
    	this.databaseStat = databaseStat;
    }
	
	public List<DatabaseSql> getHfreqSqls() {
    	return hfreqSqls;
    }
	
	public void setHfreqSqls(List<DatabaseSql> hfreqSqls) {
    	this.hfreqSqls = hfreqSqls;
    }
	
	public List<DatabaseSql> getSlowSqls() {
    	return slowSqls;
    }
	
	public void setSlowSqls(List<DatabaseSql> slowSqls) {
    	this.slowSqls = slowSqls;
    }
	
	public List<DatabaseSql> getErrorSqls() {
    	return errorSqls;
    }
	
	public void setErrorSqls(List<DatabaseSql> errorSqls) {
    	this.errorSqls = errorSqls;
    }

    public List<DatabaseDeadlock> getDatabaseDeadlocks() {
		return databaseDeadlocks;
	}

	public void setDatabaseDeadlocks(List<DatabaseDeadlock> databaseDeadlocks) {
		this.databaseDeadlocks = databaseDeadlocks;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Both snapshots must be present; otherwise the result is an empty string with no header.
		if(databaseInfo != null && databaseStat != null) {
			builder.append("==========");
			// getAliveStatus(false) supplies the bracketed status text, and database is used here
			// with no null check.
			builder.append(name + "-[" + database.getAliveStatus(false) + "]");
			builder.append("==========");
			builder.append("<br/>");
			// A database that is not alive gets only the header, with no overview, stats or SQL
			// sections.
			if(!database.isAlive()){
				return builder.toString();
			}
			builder.append(">>OVERVIEW");
			builder.append("<br/>");
			builder.append("INSTANCE NAME: " + databaseInfo.getInstanceName());
			builder.append("<br/>");
			builder.append("SVR VERSION: " + databaseInfo.getSvrVersion());
			builder.append("<br/>");
			builder.append("DB VERSION: " + databaseInfo.getDbVersion());
			builder.append("<br/>");
			builder.append("START TIME: " + databaseInfo.getStartTime());
			builder.append("<br/>");
			builder.append("STATUS: " + databaseInfo.getStatus());
			builder.append("<br/>");
			builder.append("MODE: " + databaseInfo.getMode());
			builder.append("<br/>");
			builder.append("LSN："+databaseInfo.getLsnInfo());
			builder.append("<br/>");
			// The license may be null; the Key line then shows an empty value instead of a
			// summary.
			DatabaseLicense license = databaseInfo.getLicense();
			builder.append("Key："+(license!=null ? license.getSummary() : ""));
			builder.append("<br/>");
			builder.append("<br/>");
			
			builder.append(">>STAT INFO");
			builder.append("<br/>");
			// The CPU use rate goes to formatPercent as it is, while the memory and swap percents
			// are computed from used over total.
			builder.append("CPU：" + CUnitUtil.formatPercent(databaseStat.getCpuUseRate()));
			builder.append(" ");
			// A zero total prints as 0%; without this check the double division would give
			// Infinity or NaN. Example: memUse 512 and memTotal 2048 give 512*100.0/2048 = 25.0
			// before formatting.
			if(databaseStat.getMemTotal() == 0) {
				builder.append("MEM：0%");
			} else {
				builder.append("MEM：" + CUnitUtil.formatPercent(databaseStat.getMemUse()*100.0/databaseStat.getMemTotal()));
			}
			builder.append(" ");
			// Same zero guard as memory, applied to swap use over swap total.
			if(databaseStat.getSwapTotal() == 0) {
				builder.append("SWAP：0%");
			} else {
				builder.append("SWAP：" + CUnitUtil.formatPercent(databaseStat.getSwapUse()*100.0/databaseStat.getSwapTotal()));
			}
			builder.append("<br/>");
			// File and network I/O print the input rate, then the output rate, each scaled by
			// formatSize with a Bps unit.
			builder.append("FIO：" + CUnitUtil.formatSize(databaseStat.getFioIps(), "Bps") + "/" + CUnitUtil.formatSize(databaseStat.getFioOps(), "Bps"));
			builder.append("<br/>");
			builder.append("NIO：" + CUnitUtil.formatSize(databaseStat.getNioIps(), "Bps") + "/" + CUnitUtil.formatSize(databaseStat.getNioOps(), "Bps"));
			builder.append("<br/>");
			// Sessions print as active/total, for example 3/20.
			builder.append("SESSIONS(ACTIVE/TOTAL)：" + databaseStat.getActiveSessionCount() + "/" + databaseStat.getSessionCount());
			builder.append(" ");
			builder.append("THREAD COUNT: " + databaseStat.getThreadCount());
			builder.append(" ");
			builder.append("WAITING：" + databaseStat.getWaiting());
			builder.append("<br/>");
			builder.append("TPS：" + databaseStat.getTps());
			builder.append(" ");
			builder.append("DDLPS：" + databaseStat.getDdlps());
			builder.append(" ");
			builder.append("IPS：" + databaseStat.getIps());
			builder.append(" ");
			builder.append("UPS：" + databaseStat.getUps());
			builder.append(" ");
			builder.append("DPS：" + databaseStat.getDps());
			builder.append(" ");
			builder.append("QPS：" + databaseStat.getQps());
			builder.append("<br/>");
			builder.append("<br/>");
			
			builder.append(">>HIGH FREQUENCY SQL");
			builder.append("<br/>");
			// A null list and an empty list give the same output, the heading plus one extra
			// <br/>; a filled list adds one row per SQL and then a blank line.
			if(hfreqSqls != null) {
				for(DatabaseSql sql : hfreqSqls) {
					// Each row shows the start time, the execution count in brackets and the
					// escaped SQL text. String.valueOf turns a null text into the word null, so
					// escapeHtml never receives null.
					builder.append(sql.getStartTime());
					builder.append(" ");
					builder.append("[");
					builder.append(sql.getCount());
					builder.append("]");
					builder.append(" ");
					builder.append(escapeHtml(String.valueOf(sql.getSqlText())));
					builder.append("<br/>");
				}
				builder.append("<br/>");
			} else {
				builder.append("<br/>");
			}
			builder.append(">>SLOW SQL");
			builder.append("<br/>");
			if(slowSqls != null) {
				for(DatabaseSql sql : slowSqls) {
					builder.append(sql.getStartTime());
					builder.append(" ");
					builder.append("[");
					// Slow rows show the time used with an ms suffix in place of the count.
					builder.append(sql.getTimeUsed());
					builder.append("ms]");
					builder.append(" ");
					builder.append(escapeHtml(String.valueOf(sql.getSqlText())));
					builder.append("<br/>");
				}
				builder.append("<br/>");
			} else {
				builder.append("<br/>");
			}
			builder.append(">>DEAD LOCK SQL");
			builder.append("<br/>");
			if(databaseDeadlocks != null) {
				for(DatabaseDeadlock sql : databaseDeadlocks) {
					// ts is read as milliseconds since the epoch and formatted in the default
					// locale's date-time style.
					builder.append(DateFormat.getDateTimeInstance().format(new Date(sql.ts)));
					builder.append(" ");
					builder.append(escapeHtml(String.valueOf(sql.sqlText)));
					builder.append("<br/>");
				}
				builder.append("<br/>");
			} else {
				builder.append("<br/>");
			}
			builder.append(">>ERROR SQL");
			builder.append("<br/>");
			// Error rows show the status flag string and the escaped user name in brackets. After
			// the last row no blank line is added, so the fragment ends with that row's <br/>; a
			// null list ends with one <br/>.
			if(errorSqls != null) {
				for(DatabaseSql sql : errorSqls) {
					builder.append(sql.getStartTime());
					builder.append(" ");
					builder.append("[");
					builder.append(sql.getSuFlagStr());
					builder.append(",");
					builder.append(" ");
					builder.append(escapeHtml(String.valueOf(sql.getUserName())));
					builder.append("]");
					builder.append(" ");
					builder.append(escapeHtml(String.valueOf(sql.getSqlText())));
					builder.append("<br/>");
				}
			} else {
				builder.append("<br/>");
			}
		}
		return builder.toString();
	}

	/**
	 * Replaces the five HTML-significant characters with entities, and '&' is handled as one of
	 * them, so existing entities are escaped again. Example: a<b becomes a&lt;b. A null text
	 * throws.
	 */
	private static String escapeHtml(String text) {
		// Capacity starts at the input length, and the builder grows past it when entities are
		// written.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
