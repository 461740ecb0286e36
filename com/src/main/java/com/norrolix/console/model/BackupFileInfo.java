/*
 * Describes the files that make up one backup set: its directory, piece name, size limit, measured
 * read and write speeds, and four lists for pieces, data files, archive files and HUGE files. The
 * list fields may stay null. The count methods hide that by reporting 0, while the list getters
 * return the stored reference, which may be null.
 */
package com.norrolix.console.model;

import com.norrolix.agent.plugin.gather.model.backup.offline.BackupFileInfo_piece;

import java.io.Serializable;
import java.util.List;

public class BackupFileInfo implements Serializable {

	private String backupDirectory;
	// 备份集名
	private String pieceName;
	/**
	 * Starts at -1 until set; no method in this class reads it.
	 */
	private int maxSize=-1;
	private long readSpeed;
	private long writeSpeed;
	
	/**
	 * The piece type comes from the agent's offline backup model package, so this console class
	 * depends on that module.
	 */
	private List<BackupFileInfo_piece> pieces;
	private List<BackupFileInfo_dataFile> dataFiles;
	private List<BackupFileInfo_archfile> archFiles;
	private List<BackupFileInfoHugefile> hugeFiles;

	public String getBackupDirectory() {
		return backupDirectory;
	}

	public void setBackupDirectory(String backupDirectory) {
		this.backupDirectory = backupDirectory;
	}

	public String getPieceName() {
		return pieceName;
	}

	public void setPieceName(String pieceName) {
		this.pieceName = pieceName;
	}

	/**
	 * Counts by list size, and a null list gives 0. The count can therefore be 0 while the list
	 * getter returns null rather than an empty list.
	 */
	public int getDataFileNum() {
		return dataFiles == null ? 0 : dataFiles.size();
	}

	public int getPieceNum() {
		return pieces == null ? 0 : pieces.size();
	}

	public List<BackupFileInfo_piece> getPieces() {
		return pieces;
	}

	public long getReadSpeed() {
		return readSpeed;
	}

	public void setReadSpeed(long readSpeed) {
		this.readSpeed = readSpeed;
	}

	public long getWriteSpeed() {
		return writeSpeed;
	}

	public void setWriteSpeed(long writeSpeed) {
		this.writeSpeed = writeSpeed;
	}

	public void setPieces(List<BackupFileInfo_piece> pieces) {
		this.pieces = pieces;
	}

	public List<BackupFileInfo_dataFile> getDataFiles() {
		return dataFiles;
	}

	public void setDataFiles(List<BackupFileInfo_dataFile> dataFiles) {
		this.dataFiles = dataFiles;
	}

	public List<BackupFileInfo_archfile> getArchFiles() {
		return archFiles;
	}

	public void setArchFiles(List<BackupFileInfo_archfile> archFiles) {
		this.archFiles = archFiles;
	}

	public List<BackupFileInfoHugefile> getHugeFiles() {
		return hugeFiles;
	}

	public void setHugeFiles(List<BackupFileInfoHugefile> hugeFiles) {
		this.hugeFiles = hugeFiles;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	
	public int getArchNum() {
		return archFiles == null ? 0 : archFiles.size();
	}
	public int getHugeNum() {
		return hugeFiles == null ? 0 : hugeFiles.size();
	}
}
