/*
 * Alerts on tablespace data files whose size crosses the threshold. The overridden compare walks
 * each tablespace's file list, compares each file's size after dividing it by 1024, and records
 * name and size triples in alertFileList. getAlertMsg reads that list, so it returns null until
 * compare has found a match.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTsStat;

import java.util.ArrayList;
import java.util.List;

public class DBTsFileChecker extends AlertRuleChecker {
	
	/**
	 * (表空间名，文件名， 文件大小MB) 
	 */
	List<String[]> alertFileList = new ArrayList<String[]>(); 

	@SuppressWarnings("unchecked")
	@Override
	protected boolean compare(Object realValue, Object alertValue1, Object alertValue2) {
		// Reset on each evaluation so that only the current data's files appear in the message.
		alertFileList.clear();
		
		List<DatabaseTs> tsList = (List<DatabaseTs>)realValue;
		for(DatabaseTs ts : tsList) {
			List<DatabaseDf> fileList = ts.getDfList();
			
			if(fileList == null) {
				continue;
			}
			
			for(DatabaseDf file : fileList) {
				// Integer division truncates, so a raw size of 1536 is compared and printed as 1.
				int totalSize = (int)(file.getTotalSize() / 1024);
				if(super.compare(totalSize, alertValue1, alertValue2)){
						alertFileList.add(new String[]{ts.getName(), file.getName(), String.valueOf(totalSize)});
				}
			}
		}	
		
		if(alertFileList.size() > 0)
			return true;
		return false;
	}
	
	@Override
	public String getAlertMsg() {
		if (alertFileList == null || alertFileList.size() == 0) {
			return null;
		}
		
		StringBuffer str = new StringBuffer(256);
		str.append(rule.getRuleItem().name + rule.getOpAndValue());
		
		str.append(", 告警文件包括[ ");
		for (String[] file : alertFileList) { 
			// With tablespace TS1, file f1.dbf and size 2, this appends "TS1-f1.dbf(2MB); ".
			str.append(file[0] + "-" + file[1] + "(" + file[2] + "MB); ");
		}
		str.append("]");
		
		return str.toString();
	}

	@Override
	public Object getRealValue() {
		if (gatherData instanceof DatabaseTsStat) {
			DatabaseTsStat dbTsStat = (DatabaseTsStat) gatherData;
			return dbTsStat.getTsList();
		} else {
			return null;
		}
	}

}
