/*
 * Turns the site's Database record from IDatabaseDao into seven two-column rows for display, each
 * pairing a localized label from Messages with a value. Archive mode becomes one of two localized
 * words, and instance status and mode go through Property's text lookups. The other values are
 * placed exactly as the getters return them.
 */
package com.norrolix.monitor.service.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.Property;
import com.norrolix.monitor.service.IDatabaseService;

@Service
public class DatabaseService implements IDatabaseService {

	/**
	 * One DAO, obtained from DaoFactory when the service is created and shared by every call.
	 */
	IDatabaseDao dao = DaoFactory.getDao(IDatabaseDao.class);

	@Override
	public SQLRow[] getDatabase(Long siteId) {
		Database database = dao.getDatabase(siteId);
		// Row order is fixed: name, creation time, archive mode, last checkpoint, status, mode,
		// total size. Column 0 holds the label and column 1 the value.
		SQLRow[] sqlRows = new SQLRow[7];
		sqlRows[0] = new SQLRow(2);
		sqlRows[0].setValue(0, Messages.getMessage("database.name"));
		sqlRows[0].setValue(1, database.getName());
		sqlRows[1] = new SQLRow(2);
		sqlRows[1].setValue(0, Messages.getMessage("database.createtime"));
		sqlRows[1].setValue(1, database.getCreateDate());
		sqlRows[2] = new SQLRow(2);
		sqlRows[2].setValue(0, Messages.getMessage("database.arch.mode"));
		sqlRows[2].setValue(1, database.isArchiveMode() ? Messages.getMessage("database.arch.mode.arch") : Messages.getMessage("database.arch.mode.noarch"));
		sqlRows[3] = new SQLRow(2);
		sqlRows[3].setValue(0, Messages.getMessage("database.lastchkp"));
		sqlRows[3].setValue(1, database.getLastCheckPointTime());
		sqlRows[4] = new SQLRow(2);
		sqlRows[4].setValue(0, Messages.getMessage("database.status"));
		sqlRows[4].setValue(1, Property.getInstanceStatusText(database.getInstanceStatus()));
		sqlRows[5] = new SQLRow(2);
		sqlRows[5].setValue(0, Messages.getMessage("database.mode"));
		sqlRows[5].setValue(1, Property.getInstanceModeText(database.getInstanceMode()));
		sqlRows[6] = new SQLRow(2);
		sqlRows[6].setValue(0, Messages.getMessage("database.totalsize"));
		sqlRows[6].setValue(1, database.getTotalSize());
		return sqlRows;
	}
	
}
