/*
 * Carries the ini files gathered for a database, each stored as an IniFile with a numeric file
 * type, text content and a contentMd5 string. The whole list is reported as resource type "DB"
 * with data type 52, and IniFile.getFileName turns a type code into its file name.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.io.Serializable;
import java.util.List;

public class DatabaseIniFiles extends BaseGatherData {
	private static final long serialVersionUID = 4138909268182553066L;

	public static class IniFile implements Serializable {
		private static final long serialVersionUID = 449726364574827L;
		
		/**
		 * These four codes are the only ones getFileName recognises; setFileType accepts any int.
		 */
		public static final int FILE_TYPE_DM_INI = 1;
		public static final int FILE_TYPE_DMARCH_INI = 2;
		public static final int FILE_TYPE_MP_INI = 3;
		public static final int FILE_TYPE_SQLLOG_INI = 4;
		
		private int fileType;
		private String content;
		private String contentMd5;
		
		/**
		 * Maps a type code to its file name, so FILE_TYPE_MP_INI (3) gives "mp.ini". Any other
		 * code, including an unset 0, gives the empty string.
		 */
		public static String getFileName(int fileType){
			switch (fileType) {
			case FILE_TYPE_DM_INI:
				return "dm.ini";
			case FILE_TYPE_DMARCH_INI:
				return "dmarch.ini";
			case FILE_TYPE_MP_INI:
				return "mp.ini";
			case FILE_TYPE_SQLLOG_INI:
				return "sqllog.ini";
			default:
				return "";
			}
		}
		
		public int getFileType() {
			return fileType;
		}
		public void setFileType(int fileType) {
			this.fileType = fileType;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getContentMd5() {
			return contentMd5;
		}
		public void setContentMd5(String contentMd5) {
			this.contentMd5 = contentMd5;
		}
	}
	
	private List<IniFile> iniFiles;

	@Override
	public String getResType() {
		return "DB";
	}

	@Override
	public int getDataType() {
		return 52;
	}

	public List<IniFile> getIniFiles() {
		return iniFiles;
	}

	public void setIniFiles(List<IniFile> iniFiles) {
		this.iniFiles = iniFiles;
	}
}
