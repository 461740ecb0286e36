/*
 * Serves smoke test cases to the admin client by handing each call straight to the smoke DAO,
 * which creates the case table, adds and updates cases, and counts or pages them under the given
 * filters. Ordinary cases and API cases have separate count and page calls. Running the API smoke
 * tests is handed to ApiV2Test.
 */
package com.norrolix.dem.server.service.admin;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.admin.SmokeCase;
import com.norrolix.dem.client.model.admin.SmokeCaseFilter;
import com.norrolix.dem.client.service.admin.ISmokeService;
import com.norrolix.dem.server.dao.admin.ISmokeDao;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.test.api.v2.ApiV2Test;

import java.util.List;

public class SmokeService extends BaseDemService implements ISmokeService {

    private ISmokeDao testDao = DaoFactory.getDao(ISmokeDao.class);

    @Override
    public void createSmokeCaseTable() {
        testDao.createSmokeCaseTable();
    }

    @Override
    public void addSmokeCase(SmokeCase smokeCase) {
        testDao.addSmokeCase(smokeCase);
    }

    @Override
    public void updateSmokeCase(SmokeCase smokeCase) {
        testDao.updateSmokeCase(smokeCase);
    }

    @Override
    public long getSmokeCaseCount(List<SmokeCaseFilter> filters) {
        return testDao.getSmokeCaseCount(filters);
    }

	@Override
	public List<SmokeCase> getSmokeCases(long pageSize, long pageNum, List<SmokeCaseFilter> filters) {
		// Page size, page number and filters go to the DAO unchanged; paging rules are the DAO's.
		return testDao.getSmokeCases(pageSize, pageNum, filters);
	}

    @Override
    public void runApiSmoke() {
        // Starts the API test run; it does not read from or write to the DAO here.
        ApiV2Test.run();
    }

	@Override
	public long getSmokeApiCaseCount(List<SmokeCaseFilter> filters) {
		 return testDao.getSmokeApiCaseCount(filters);
	}

	@Override
	public List<SmokeCase> getSmokeApiCases(long pageSize, long pageNum, List<SmokeCaseFilter> filters) {
		return testDao.getSmokeApiCases(pageSize, pageNum, filters);
	}
}
