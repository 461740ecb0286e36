/*
 * Builds display rows for a performance-tuning view: one pass reads thread parameters, the other
 * reads CPU, memory and disk figures. Both methods read through one DAO and return three-column
 * SQLRow objects. Thread rows hold name, current value and localized description. System rows hold
 * a localized label, a total and a free amount.
 */
package com.norrolix.monitor.service.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.monitor.dao.IPerformanceTuningDao;
import com.norrolix.monitor.model.SysInfo;
import com.norrolix.monitor.service.IPerformanceTuningService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Service
public class PerformanceTuningService implements IPerformanceTuningService {
	
	/**
	 * Fetched from DaoFactory once per service instance during field initialization, then shared
	 * by both methods.
	 */
	IPerformanceTuningDao dao = DaoFactory.getDao(IPerformanceTuningDao.class);

	@Override
	public List<SQLRow> getThreadPara() throws Exception {
		List<SQLRow> sqlRows = new ArrayList<SQLRow>();
		// This array fixes the order of the returned rows, and every name other than
		// WORKER_THREADS gets the stack-size description in the branch below.
		String[] threadParas = {"WORKER_THREADS", "WORK_THRD_STACK_SIZE"};
		for (String threadPara : threadParas) {
			SQLRow sqlRow = new SQLRow(3);
			sqlRow.setValue(0, threadPara);
			sqlRow.setValue(1, dao.getParaValue(1,threadPara));
			// Case-insensitive match, so only the worker-threads entry takes the first description
			// key.
			if("WORKER_THREADS".equalsIgnoreCase(threadPara)){
				sqlRow.setValue(2, Messages.getMessage("thread.para.desc.workthreads"));
			}else{
				sqlRow.setValue(2, Messages.getMessage("thread.para.desc.workheap"));
			}
			sqlRows.add(sqlRow);
		}
		return sqlRows;
	}

	@Override
	public SQLRow[] getSysInfo() {
		// Called with a null argument, and the result and its driver lists are used without a null
		// check.
		SysInfo sysInfo = dao.getSysInfo(null);
		// The pattern "###" prints no fraction digits and no grouping separators, so 2047.7
		// formats as "2048".
		DecimalFormat valueFormater = new DecimalFormat("###");
		// Four fixed rows plus one per drive, so two drive names give six rows, with drives at
		// indices 4 and 5.
		SQLRow[] sqlRows = new SQLRow[4+sysInfo.getDriverNames().size()];
		sqlRows[0] = new SQLRow(3);
		sqlRows[0].setValue(0, Messages.getMessage("sysinfo.cpu"));
		sqlRows[0].setValue(1, sysInfo.getN_cpu());
		// The CPU row has no free amount, so its third column is an empty string.
		sqlRows[0].setValue(2, "");
		sqlRows[1] = new SQLRow(3);
		sqlRows[1].setValue(0, Messages.getMessage("sysinfo.physicalmemory"));
		sqlRows[1].setValue(1, valueFormater.format(sysInfo.getTotal_phy_size()));
		sqlRows[1].setValue(2, valueFormater.format(sysInfo.getFree_phy_size()));
		sqlRows[2] = new SQLRow(3);
		sqlRows[2].setValue(0, Messages.getMessage("sysinfo.virtualmemory"));
		sqlRows[2].setValue(1, valueFormater.format(sysInfo.getTotal_vir_size()));
		sqlRows[2].setValue(2, valueFormater.format(sysInfo.getFree_vir_size()));
		sqlRows[3] = new SQLRow(3);
		sqlRows[3].setValue(0, Messages.getMessage("sysinfo.disk.info"));
		sqlRows[3].setValue(1, valueFormater.format(sysInfo.getTotal_disk_size()));
		sqlRows[3].setValue(2, valueFormater.format(sysInfo.getFree_disk_size()));
		// The name, total and free lists are read at the same index, so they must be equally long
		// and in the same drive order.
		for (int i = 0; i < sysInfo.getDriverNames().size(); i++) {
			sqlRows[4+i]= new SQLRow(3);
			// The label is the localized disk text, a space, then the drive name.
			sqlRows[4+i].setValue(0, new StringBuilder(String.valueOf(Messages.getMessage("sysinfo.disk"))).append(" ").append(sysInfo.getDriverNames().get(i)).toString());
			sqlRows[4+i].setValue(1, valueFormater.format(sysInfo.getDriver_total_sizes().get(i)));
			sqlRows[4+i].setValue(2, valueFormater.format(sysInfo.getDriver_free_sizes().get(i)));
		}
		return sqlRows;
	}

}
