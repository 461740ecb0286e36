/*
 * Parses the payload as a list of lists of DatabaseUser and saves each non-empty inner list
 * through the inherited dbDao. After the base response handling, every user is passed to
 * DMAAlertCheckListener. The parsed lists are kept in a field that both methods share.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseUserProcessor extends DatabaseListProcessor {

	private List<List<DatabaseUser>> dbUsersList;

	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String payload = msg.payload;
		dbUsersList = JsonUtil.array2FromJson(payload, DatabaseUser.class);
		for (List<DatabaseUser> dbUsers : dbUsersList) {
			// Null or empty inner lists are skipped, so the DAO always gets at least one user. For
			// example, [[a,b],[],null] gives one save call.
			if (dbUsers != null && dbUsers.size() > 0) {
				dbDao.saveDatabaseUser(dbUsers);
			}
		}
		return true;
	}

	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		if (dbUsersList != null) {
			for (List<DatabaseUser> dbUsers : dbUsersList) {
				// Null inner lists are skipped here too. Empty ones simply add nothing.
				if (dbUsers == null)
					continue;
				for (DatabaseUser dbUser : dbUsers) {
					DMAAlertCheckListener.addGatherData(dbUser);
				}
			}
		}
	}
}
