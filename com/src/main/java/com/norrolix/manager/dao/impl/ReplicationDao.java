package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.manager.dao.IReplicationDao;
import com.norrolix.manager.model.Mal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * MAL addresses of the server (V$DM_MAL_INI), offered as "ip/port" connection strings for links.
 */
@Service
public class ReplicationDao extends ToolJdbcDao implements IReplicationDao {

	@Override
	public List<Mal> getMal() {
		ResultSetProcessor<List<Mal>> rsp = new ResultSetProcessor<List<Mal>>() {
			@Override
			public List<Mal> process(ResultSet rs) throws SQLException {
				List<Mal> malList = new ArrayList<>();
				while (rs.next()) {
					Mal mal = new Mal();
					mal.setIp(rs.getString(1));
					mal.setMalPort(rs.getString(2));
					malList.add(mal);
				}
				return malList;
			}
		};
		return super.select(new StringBuilder("select MAL_HOST, MAL_PORT from ").append(queryV$("V$DM_MAL_INI")).toString(), rsp);
	}
}
