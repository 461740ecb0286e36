/*
 * Describes the contents of one backup: its directory and piece name, plus three lists of pieces,
 * data files and archive files, any of which may be null. Count getters turn a null list into 0,
 * and toString and toDisplayString render the lists as text split by <br/>, the display form
 * adding bold section labels.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;
import java.util.List;

public class BackupFileInfo implements Serializable {
	/**
	 * 备份文件所在路径，如：/home/dmdba/backdir
	 */
	private String backupDirectory;

	private String pieceName;

	/**
	 * 备份片、数据文件、归档记录默认数量
	 */
	private int maxSize = -1;

	/**
	 * 备份片列表
	 */
	private List<BackupFileInfo_piece> pieces;

	/**
	 * 数据文件列表
	 */
	private List<BackupFileInfo_dataFile> dataFiles;
	/**
	 * 归档记录列表
	 */
	private List<BackupFileInfo_archfile> archFiles;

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
	 * Null-safe count: 0 when the list was never set, the same as for an empty list; getPieceNum
	 * and getArchNum follow the same rule.
	 */
	public int getDataFileNum() {
		return dataFiles == null ? 0 : dataFiles.size();
	}

	/**
	 * 获取备份片的数量
	 */
	public int getPieceNum() {
		return pieces == null ? 0 : pieces.size();
	}

	public List<BackupFileInfo_piece> getPieces() {
		return pieces;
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

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public int getArchNum() {
		return archFiles == null ? 0 : archFiles.size();
	}

	/**
	 * One section per non-null list, in the order pieces, data files, archive files; a null list
	 * adds nothing, while an empty one still adds its header with count 0. With two pieces the
	 * text starts "<br/><b>备份片</b>: 数量2<br/>", then each piece's toString followed by <br/>.
	 */
	public String toDisplayString() {
		StringBuffer sb = new StringBuffer(128);
		if (pieces != null) {
			sb.append("<br/>");
			sb.append(new StringBuilder("<b>备份片</b>: 数量").append(pieces.size())
					.toString()).append("<br/>");
			for (BackupFileInfo_piece piece : pieces) {
				sb.append(piece).append("<br/>");
			}
		}

		if (dataFiles != null) {
			sb.append("<br/>");
			sb.append(new StringBuilder("<b>数据文件</b>: 数量")
					.append(dataFiles.size()).toString()).append("<br/>");
			for (BackupFileInfo_dataFile dataFile : dataFiles) {
				sb.append(dataFile).append("<br/>");
			}
		}
		if (archFiles != null) {
			sb.append("<br/>");
			sb.append(new StringBuilder("<b>归档文件</b>: 数量")
					.append(archFiles.size()).toString()).append("<br/>");
			for (BackupFileInfo_archfile archFile : archFiles) {
				sb.append(archFile).append("<br/>");
			}
		}

		return sb.toString();
	}

	/**
	 * Same layout as toDisplayString but without the <b> tags around the section labels.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(128);
		if (pieces != null) {
			sb.append("<br/>");
			sb.append(new StringBuilder("备份片: 数量").append(pieces.size())
					.toString()).append("<br/>");
			for (BackupFileInfo_piece piece : pieces) {
				sb.append(piece).append("<br/>");
			}
		}

		if (dataFiles != null) {
			sb.append("<br/>");
			sb.append(new StringBuilder("数据文件: 数量").append(dataFiles.size())
					.toString()).append("<br/>");
			for (BackupFileInfo_dataFile dataFile : dataFiles) {
				sb.append(dataFile).append("<br/>");
			}
		}
		if (archFiles != null) {
			sb.append("<br/>");
			sb.append(new StringBuilder("归档文件: 数量").append(archFiles.size())
					.toString()).append("<br/>");
			for (BackupFileInfo_archfile archFile : archFiles) {
				sb.append(archFile).append("<br/>");
			}
		}

		return sb.toString();
	}
}
