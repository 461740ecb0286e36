/*
 * Reads and maintains the registry of gathered-data tables in dem.dma_gather_data_table, where
 * each entry names a schema, table, timestamp column and retention time. getGatherDataTables lists
 * active entries with their space use and table comment, and the modify/apply methods rewrite
 * retention values. deleteGatherData purges rows older than an entry's retention, but only after
 * isGatherDataTable confirms the table and column pair is registered. getGatherDataTableDDL
 * returns a table's definition text.
 */
package com.norrolix.dem.server.dao.admin.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dma.GatherDataTable;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.admin.ISYSMetadataDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class SYSDataDao extends BaseDao implements ISYSMetadataDao {
	/**
	 * Returns only entries with flag = 1; an empty list when none match.
	 */
	public List<GatherDataTable> getGatherDataTables() {
		StringBuilder sb = new StringBuilder();
		// The first column is the table's used space multiplied by the PAGE/1024 expression; the
		// mapper below reads it as a long.
		sb.append("select TABLE_USED_SPACE(schema_name,table_name)*(PAGE/1024), ");
		sb.append(" id, schema_name, table_name, column_name, save_data_time, ");
		// Takes at most one comment row per table, so the description is null when the table has
		// no comment.
		sb.append(" (select top 1 comment$ from sys.systablecomments where schname = gdt.schema_name and tvname = gdt.table_name) ");
		sb.append(" from dem.dma_gather_data_table gdt where flag = 1");
		ResultSetProcessor<List<GatherDataTable>> rsp = new ResultSetProcessor<List<GatherDataTable>>() {
			public List<GatherDataTable> process(ResultSet rs) throws SQLException {
				List<GatherDataTable> list = new ArrayList<>();
				GatherDataTable gdt = null;
				while (rs.next()) {
					// Columns are read by an incrementing position, so the mapper's order must
					// match the select list exactly: space, id, schema, table, column, retention,
					// comment.
					int index = 0;
					gdt = new GatherDataTable();
					gdt.setTableUsedSpace(rs.getLong(++index));
					gdt.setId(rs.getString(++index));
					gdt.setSchemaName(rs.getString(++index));
					gdt.setTableName(rs.getString(++index));
					gdt.setColumnName(rs.getString(++index));
					gdt.setSaveDateTime(rs.getLong(++index));
					gdt.setDesc(rs.getString(++index));
					list.add(gdt);
				}
				return list;
			}
		};

		return select(sb.toString(), rsp);
	}

	/**
	 * Does nothing unless the entry's full table name and column name are registered; otherwise
	 * both statements run together in one update call.
	 */
	public void deleteGatherData(GatherDataTable gdt) {
		if (!isGatherDataTable(gdt)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Retention is treated as seconds and the cutoff as epoch milliseconds, e.g. a retention
		// of 86400 gives a cutoff one day (86,400,000 ms) before now.
		long timeValue = System.currentTimeMillis() - gdt.getSaveDateTime() * 1000;
		sb.append("delete from " + gdt.getFullTableName() + " WHERE " + gdt.getColumnName() + " < " + timeValue + ";")
				.append(SystemUtil.LINE_SEPARATOR);
		// For these four tables, a second statement removes rows in the matching detail table
		// whose parent id no longer exists after the purge, so it must follow the first delete.
		if (gdt.getFullTableName().equalsIgnoreCase("DEM.DMA_DATABASE_BACKUPSET")) {
			sb.append("delete from DEM.DMA_DATABASE_BACKUPSET_BKP WHERE BACKUPSET_ID NOT IN (SELECT DISTINCT ID from "
					+ gdt.getFullTableName() + ");");
		} else if (gdt.getFullTableName().equalsIgnoreCase("DEM.DMA_DATABASE_SERVER_LOG")) {
			sb.append(
					"delete from DEM.DMA_DATABASE_SERVER_LOG_INFO WHERE LOG_ID NOT IN (SELECT DISTINCT ID from "
							+ gdt.getFullTableName() + ");");
		} else if (gdt.getFullTableName().equalsIgnoreCase("DEM.DMA_DATABASE_SQL_LOG_FILE")) {
			sb.append(
					"delete from DEM.DMA_DATABASE_SQL_LOG_FILE_INFO WHERE ID NOT IN (SELECT DISTINCT ID from "
							+ gdt.getFullTableName() + ");");
		} else if (gdt.getFullTableName().equalsIgnoreCase("DEM.DMA_DATABASE_SQL_LOG_VIEW")) {
			sb.append(
					"delete from DEM.DMA_DATABASE_SQL_LOG_VIEW_INFO WHERE ID NOT IN (SELECT DISTINCT ID from "
							+ gdt.getFullTableName() + ");");
		}

		update(sb.toString());
	}

	private boolean isGatherDataTable(GatherDataTable gdt) {
		// Both sides are upper-cased, so the match ignores case in the schema, table and column
		// names.
		String sql = "select count(1) from dem.dma_gather_data_table where upper(schema_name || '.' || table_name) = upper(?) and upper(column_name) = upper(?)";
		ResultSetProcessor<Boolean> rsp = new ResultSetProcessor<Boolean>() {
			public Boolean process(ResultSet rs) throws SQLException {
				return rs.next() && rs.getLong(1) > 0;
			}
		};
		Boolean found = select(sql, new Object[] { gdt.getFullTableName(), gdt.getColumnName() }, rsp);
		// Treats a null result as not registered.
		return found != null && found;
	}

	/**
	 * Appends one update per entry and two parameters (retention, then id) in the same order, so
	 * placeholders and values line up across the whole batch.
	 */
	public void modifyGatherDataTables(List<GatherDataTable> gdtList) {
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder();
		for (GatherDataTable gdt : gdtList) {
			sb.append("update dem.DMA_GATHER_DATA_TABLE set SAVE_DATA_TIME =?, GMT_MODIFY=SYSDATE where id = ?")
					.append(";");
			paramList.add(gdt.getSaveDateTime());
			paramList.add(gdt.getId());
		}
		update(sb.toString(), paramList);
	}

	/**
	 * Sets the same retention on every listed id and stamps GMT_MODIFY; an empty list sends an
	 * empty statement string.
	 */
	public void applySaveDateTime(List<String> gdtIdList, long saveDateTime) {
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder();
		for (String gdtId : gdtIdList) {
			sb.append("update dem.DMA_GATHER_DATA_TABLE set SAVE_DATA_TIME =?, GMT_MODIFY=SYSDATE where id = ?")
					.append(";").append(SystemUtil.LINE_SEPARATOR);
			paramList.add(saveDateTime);
			paramList.add(gdtId);
		}
		update(sb.toString(), paramList);
	}

	/**
	 * Returns the first column of the first row, or an empty string when the query yields no row.
	 */
	public String getGatherDataTableDDL(String schemaName, String tableName) {
		String sql = "SELECT TABLEDEF(?, ?);";
		List<Object> paramList = new ArrayList<>();
		paramList.add(schemaName);
		paramList.add(tableName);

		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			public String process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getString(1);
				}
				return "";
			}
		};

		return select(sql, paramList.toArray(), rsp);
	}
}
