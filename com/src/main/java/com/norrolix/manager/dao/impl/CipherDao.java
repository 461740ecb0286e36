package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.manager.dao.ICipherDao;
import com.norrolix.manager.model.Cipher;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Ciphers of the server from V$CIPHERS; the type tells encryption ciphers (1, 2) from hash
 * algorithms (4).
 */
@Service
public class CipherDao extends ToolJdbcDao implements ICipherDao {

	@Override
	public List<Cipher> getCiphers() {
		ResultSetProcessor<List<Cipher>> rsp = new ResultSetProcessor<List<Cipher>>() {
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException {
				List<Cipher> cipherList = new ArrayList<>();
				while (rs.next()) {
					Cipher cipher = new Cipher();
					cipher.setId(rs.getString(1));
					cipher.setName(rs.getString(2));
					cipher.setType(rs.getInt(3));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		return super.select("select distinct CYT_ID, CYT_NAME, CYT_TYPE from SYS.V$CIPHERS", rsp);
	}
}
