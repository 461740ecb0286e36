/*
 * Loads and saves system configuration held as name/value rows of dem.admin_config. The mail
 * password value is encrypted in storage and decrypted on load. saveConfig writes every item
 * through an update-or-insert block in one batch, then resets DEM.config to the saved config.
 */
package com.norrolix.dem.server.dao.admin.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.config.Config;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.admin.ISYSConfigDao;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

@Service
public class SYSConfigDao extends BaseDao implements ISYSConfigDao {

	/**
	 * With the safe filter type, names matching 'SMS_%' or 'MAIL_%' are left out. Only columns 3
	 * and 4 (name and value) are read. A row whose name has no entry in the new DemConfig's items
	 * is skipped.
	 */
	@Override
	public DemConfig getConfig(SYSConfigFilter filter) {
		String sql = "select gname, seq, name, val, description, info from dem.admin_config ";
		if (filter.getFilterType() == SYSConfigFilter.FILTER_TYPE_SAFE) {
			sql += " where name not like 'SMS_%' and name not like 'MAIL_%'";
		}
		sql += " order by gname, seq";
		ResultSetProcessor<DemConfig> rsp = new ResultSetProcessor<DemConfig>() {

			@Override
			public DemConfig process(ResultSet rs) throws SQLException {
				DemConfig demConfig = new DemConfig();
				while (rs.next()) {
					String name = rs.getString(3);
					String value = rs.getString(4);
					if (DEM.config.mail_password.name.equalsIgnoreCase(name)) {
						value = StringUtil.decrypt(value);
					}
					if (demConfig.items.get(name) != null) {
						demConfig.items.get(name).setValueFromString(value);
					}
				}
				return demConfig;
			}
		};
		return select(sql, rsp);
	}

	@Override
	public void saveConfig(DemConfig config) {
		// Each item binds eight values: the name for the select, then value and name for the
		// update, then group, iinfo, name, value and desc for the insert, so iinfo is stored in
		// seq. The insert runs only when the select raises no_data_found.
		String sql = "declare num varchar; begin select val into num from dem.admin_config where name = ?; update dem.admin_config set val = ? where name = ?; exception when no_data_found then insert into dem.admin_config (gname, seq, name, val, description) values(?, ?, ?, ?, ?); end;";
		final List<Object[]> paramList = new ArrayList<Object[]>();
		config.items.forEach(new BiConsumer<String, Config.Item<?>>() {
			@Override
			public void accept(String name, Config.Item<?> item) {
				if (DEM.config.mail_password.name.equalsIgnoreCase(item.name)) {
					// For the mail password, the encrypted value is bound in both the update and
					// the insert positions.
					paramList.add(new Object[] { item.name, StringUtil.encrypt(item.getValueAsString()), item.name, item.group,
							item.iinfo, item.name, StringUtil.encrypt(item.getValueAsString()), item.desc });
				} else {
					paramList.add(new Object[] { item.name, item.getValueAsString(), item.name, item.group, item.iinfo, item.name,
							item.getValueAsString(), item.desc });
				}
			}
		});
		executeBatch(sql, paramList);
		// Runs only after executeBatch returns, so an exception from the batch leaves DEM.config
		// unchanged.
		DEM.config.reset(config);
	}

}
