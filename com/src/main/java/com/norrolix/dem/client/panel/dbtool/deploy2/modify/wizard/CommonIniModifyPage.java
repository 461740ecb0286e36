/*
 * Shared logic for ini-modify wizard pages: it picks which ini files a database has and where they
 * live, orders databases and their ini entries for display, and records which ini keys belong to
 * each database. getIniTypes and getIniPath turn a Database into file names and paths. eleAdjust
 * groups the given entries by database id, emits each database followed by its entries, then fills
 * relationMap through setRelation. In the shown code relationMap only grows, so repeated eleAdjust
 * calls add to earlier results.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard;

import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEpIni;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.panel.dbtool.deploy2.BaseDeployPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * relationMap maps a database id to the key (see iniKey) of every ini of that database and of the
 * databases that name it as primary.
 */
public abstract class CommonIniModifyPage extends BaseDeployPage<IniModifyMetaData> {
	/** databaseId:iniKey  */
	protected Map<String, Set<String>> relationMap = new HashMap<>();
	
	protected CommonIniModifyPage(String pageName, Deploy deploy) {
		super(pageName, deploy);
	}
	
	/**
	 * Key of an ini file in the pages' modify maps: host plus path, since files on different hosts
	 * can share a path.
	 */
	static String iniKey(IniModifyEpIni ini) {
		return ini.getEp().getAgentOuterIP() + ini.getPath();
	}
	
	/**
	 * Any type not matched below gets the full server set. dmdcr.ini and dmasvrmal.ini are added
	 * only when a dmdcr path is set, so such a database yields eight names and one without it
	 * yields six.
	 */
	public static String[] getIniTypes(Database db) {
		String dbType = db.getType();
		List<String> iniTypes = new ArrayList<String>(4);
		
		if ("WATCHER".equals(dbType)) {
			iniTypes.add("dmwatcher.ini");
		} else if ("MONITOR".equals(dbType)) {
			iniTypes.add("dmmonitor.ini");
		} else if ("CSS".equals(dbType)) {
			iniTypes.add("dmdcr.ini");
		} else if ("ASM".equals(dbType) || "ASMM".equals(dbType)) {
			iniTypes.add("dmdcr.ini");
		} else if ("CSSM".equals(dbType)) {
			iniTypes.add("dmcssm.ini");
		} else {
			iniTypes.add("dm.ini");
			iniTypes.add("dmarch.ini");
			iniTypes.add("mp.ini");
			iniTypes.add("dmmal.ini");
			if (CStringUtil.isNotEmpty(db.getDmdcrIniPath())) {
				iniTypes.add("dmdcr.ini");
				iniTypes.add("dmasvrmal.ini");
			}
			iniTypes.add("dmtimer.ini");
			iniTypes.add("sqllog.ini");
		}
		
		return iniTypes.toArray(new String[iniTypes.size()]);
	}
	
	public static String getIniPath(Database db, String iniType) {
		if (CStringUtil.equals(iniType, "dmdcr.ini")) {
			return db.getDmdcrIniPath();
			
		} else if (CStringUtil.contains(new String[]{"dm.ini", "dmwatcher.ini", "dmmonitor.ini", "dmcssm.ini"}, iniType)) {
			return db.getIniPath();
			
		} else {
			// dmasvrmal.ini and dmdcr_cfg.ini are located from the dmdcr.ini path, and every other
			// type from the main ini path. The file name is appended to the directory derived from
			// that path, using the separator of the database's platform.
			String path = CStringUtil.contains(new String[]{"dmasvrmal.ini", "dmdcr_cfg.ini"}, iniType) ? db.getDmdcrIniPath() : db.getIniPath();
			String fileDir = CStringUtil.getAncestorPath(path, 1, db.isWindows());
			// When no directory can be derived, an error dialog is shown and an empty string is
			// returned, not null.
			if (CStringUtil.isEmpty(fileDir)) {
				SimpleMessageDialog.openError("解析配置文件目录失败!");
				return "";
				
			} else {
				return fileDir + (db.isWindows() ? '\\' : '/') + iniType;
			}
		}
	}

	protected List<Object> eleAdjust(List<Database> dbList, Collection<IniModifyEpIni> iniList) {
		Map<String, List<IniModifyEpIni>> map = new HashMap<>();
		for (IniModifyEpIni ini : iniList) {
			String dbId = ini.getEp().getDbId();
			if (!map.containsKey(dbId)) {
				map.put(dbId, new ArrayList<>());
			}
			
			List<IniModifyEpIni> list = map.get(dbId);
			list.add(ini);
		}
		
		List<Object> objList = new ArrayList<>();
		Map<String, String> primaryIdMap = new HashMap<>();
		// Databases with no ini entries are skipped, so every database in the result is followed
		// by at least one entry, sorted by type name.
		for (Database db : Database.adjust(dbList)) {
			if (!map.containsKey(db.getId())) {
				continue;
			}
			objList.add(db);
			if (CStringUtil.isNotEmpty(db.getDbInfo().getPrimaryId())) {
				primaryIdMap.put(db.getId(), db.getDbInfo().getPrimaryId());
			}
			
			List<IniModifyEpIni> iniListById = map.get(db.getId());
			iniListById.sort(new Comparator<IniModifyEpIni>() {
				@Override
				public int compare(IniModifyEpIni o1, IniModifyEpIni o2) {
					return o1.getType().compareTo(o2.getType());
				}
			});
			objList.addAll(iniListById);
		}
		
		// This runs after the loop so primaryIdMap is complete. Primary links are known only for
		// databases that passed the filter above.
		for (IniModifyEpIni ini : iniList) {
			setRelation(ini.getEp().getDbId(), iniKey(ini), primaryIdMap);
		}
		
		return objList;
	}
	
	/**
	 * Adds the key under dbId, then recurses through the primary chain. For example, if A names B
	 * as primary and B names C, a key of A is stored under A, B and C.
	 */
	private void setRelation(String dbId, String path, Map<String, String> primaryIdMap) {
		if (!relationMap.containsKey(dbId)) {
			relationMap.put(dbId, new HashSet<>());
		}
		relationMap.get(dbId).add(path);

		if (primaryIdMap.containsKey(dbId)) {
			setRelation(primaryIdMap.get(dbId), path, primaryIdMap);
		}
	}
}
