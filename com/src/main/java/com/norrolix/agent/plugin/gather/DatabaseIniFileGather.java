/*
 * Reports changes to each database's ini configuration files. For every live database with an ini
 * path, it looks in that path's parent directory for four file types and hashes each file found
 * with MD5. Each hash is compared against the entry of the same type in the database's ini file
 * list. Only files that are new, changed or removed go into the record, so a database with no
 * differences yields nothing, and an empty overall result becomes null.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MD5Util;

import dm.jdbc.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseIniFileGather extends BaseDatabaseGather<List<DatabaseIniFiles>> {

    @Override
    protected Freq getGatherFreq() {
        return Agent.config.gather_db_ini_file_freq.value;
    }

    @Override
    protected List<DatabaseIniFiles> doGatherData() throws Exception {
        if (dbList == null || dbList.isEmpty()) {
            return null;
        }

        List<DatabaseIniFiles> ret = new ArrayList<>(4);
        for (GatherDatabase db : dbList) {
            try {
                DatabaseIniFiles databaseIniFiles = getDatabaseIniFiles(db);
                if (databaseIniFiles != null) {
                    ret.add(databaseIniFiles);
                }
            } catch (Throwable e) {
                // A failure on one database is logged and the loop moves on to the rest.
                log.warn("获取ini配置文件失败!", e);
            }
        }
        return ret.isEmpty() ? null : ret;
    }

    @Override
    protected void beforeSendData() throws Exception {
        super.beforeSendData();
        reqMsg = new ReqMsg(52, data);
    }

    /**
     * 获取ini文件的内容
     */
    private DatabaseIniFiles getDatabaseIniFiles(GatherDatabase db) {
    	if (!db.isAlive()) {
    		return null;
    	}
    	
        if (StringUtil.isEmpty(db.getIniPath())) {
            return null;
        }
        // The four files are looked up beside the ini file, in its parent directory; a path with
        // no parent gives null.
        File dir = new File(db.getIniPath()).getParentFile();
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return null;
        }

        List<DatabaseIniFiles.IniFile> iniFiles = new ArrayList<>(4);
        for (int fileType : new int[]{1, 2, 3, 4}) {
            try {
                String fileName = DatabaseIniFiles.IniFile.getFileName(fileType);
                File file = new File(dir, fileName);
                // Holds the known entry of this type, or null when the database's list has none.
                DatabaseIniFiles.IniFile iniFileInDem = getIniFileByFileType(db.getIniFileList(), fileType);
                if (!file.exists()) {
                    // A file that has disappeared is reported only if an entry was known for it,
                    // with null MD5 and null content marking it gone; a file that is neither
                    // present nor known is skipped.
                    if (iniFileInDem != null) {
                        DatabaseIniFiles.IniFile iniFile = new DatabaseIniFiles.IniFile();
                        iniFile.setFileType(fileType);
                        iniFile.setContentMd5(null);
                        iniFile.setContent(null);
                        iniFiles.add(iniFile);
                    }
                    continue;
                }

                String md5 = MD5Util.getFileMD5String(file);
                // Content is read only when the hash differs or no entry was known; for example,
                // an unchanged file whose MD5 matches the known entry adds nothing.
                if (iniFileInDem == null || !md5.equals(iniFileInDem.getContentMd5())) {
                    DatabaseIniFiles.IniFile iniFile = new DatabaseIniFiles.IniFile();
                    iniFile.setFileType(fileType);
                    iniFile.setContentMd5(md5);
                    iniFile.setContent(FileUtil.readText(file, FileUtil.getFileEncode(file)));
                    iniFiles.add(iniFile);
                }
            } catch (Exception e) {
                // An error on one file type is logged and the remaining types are still checked.
                log.warn(e);
            }
        }

        if (iniFiles.isEmpty()) {
            return null;
        }
        DatabaseIniFiles databaseIniFiles = new DatabaseIniFiles();
        databaseIniFiles.setResID(db.getDbId());
        databaseIniFiles.setTs(System.currentTimeMillis());
        databaseIniFiles.setIniFiles(iniFiles);
        return databaseIniFiles;
    }

    private DatabaseIniFiles.IniFile getIniFileByFileType(List<DatabaseIniFiles.IniFile> iniFileList, int fileType) {
        // Returns the first entry whose type matches, or null if there is none.
        return iniFileList.stream().filter(iniFile -> iniFile.getFileType() == fileType).findFirst().orElse(null);
    }

}
