/*
 * Passes the cipher list straight through from a DAO that is fetched from DaoFactory when each
 * service instance is built.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ICipherService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ICipherDao;
import com.norrolix.manager.model.Cipher;

import java.util.List;

/**
 * Service that lists ciphers through ICipherDao; the session argument is unused.
 */
public class CipherService extends BaseToolService implements ICipherService {
	
	private ICipherDao cipherDao = DaoFactory.getDao(ICipherDao.class);
	
	@Override
	public List<Cipher> getCiphers(HttpSession httpSession) {
		// The list is returned unfiltered, whereas Backup2Service.getEncriptCipherNames keeps only
		// types 1 and 2.
		return cipherDao.getCiphers();
	}
}
