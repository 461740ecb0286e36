/*
 * Holds one snapshot of backup progress as plain mutable fields: a path, a start time, remaining
 * text, total, read and written sizes, a percentage, and average, minimum, maximum and current
 * read and write figures. DrmanDLL.dll_drman_get_backup_monitor returns instances of it. Setters
 * store values without checks and getters return them unchanged, so a field never set stays null
 * or zero. toString reports only the percentage and remaining text.
 */
package com.norrolix.console.backup;

import java.math.BigDecimal;
import java.util.Date;

public class BackupMonitor {
    private String path;
    private java.util.Date startTime;
    private String remaining;
    private long totalSize;
    /**
     * Read as a percentage, since toString puts "%" right after it; for example, 42.5 prints as
     * "42.5%".
     */
    private BigDecimal pcnt;
    private long readSize;
    private long writeSize;
    /**
     * Declared together; each stays null until its setter runs, unlike the long sizes, which
     * default to 0.
     */
    private BigDecimal avgRead, minRead, maxRead, curRead;
    private BigDecimal avgWrite, minWrite, maxWrite, curWrite;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getRemaining() {
		return remaining;
	}

	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public BigDecimal getPcnt() {
		return pcnt;
	}

	public void setPcnt(BigDecimal pcnt) {
		this.pcnt = pcnt;
	}

	public long getReadSize() {
		return readSize;
	}

	public void setReadSize(long readSize) {
		this.readSize = readSize;
	}

	public long getWriteSize() {
		return writeSize;
	}

	public void setWriteSize(long writeSize) {
		this.writeSize = writeSize;
	}

	public BigDecimal getAvgRead() {
		return avgRead;
	}

	public void setAvgRead(BigDecimal avgRead) {
		this.avgRead = avgRead;
	}

	public BigDecimal getMinRead() {
		return minRead;
	}

	public void setMinRead(BigDecimal minRead) {
		this.minRead = minRead;
	}

	public BigDecimal getMaxRead() {
		return maxRead;
	}

	public void setMaxRead(BigDecimal maxRead) {
		this.maxRead = maxRead;
	}

	public BigDecimal getCurRead() {
		return curRead;
	}

	public void setCurRead(BigDecimal curRead) {
		this.curRead = curRead;
	}

	public BigDecimal getAvgWrite() {
		return avgWrite;
	}

	public void setAvgWrite(BigDecimal avgWrite) {
		this.avgWrite = avgWrite;
	}

	public BigDecimal getMinWrite() {
		return minWrite;
	}

	public void setMinWrite(BigDecimal minWrite) {
		this.minWrite = minWrite;
	}

	public BigDecimal getMaxWrite() {
		return maxWrite;
	}

	public void setMaxWrite(BigDecimal maxWrite) {
		this.maxWrite = maxWrite;
	}

	public BigDecimal getCurWrite() {
		return curWrite;
	}

	public void setCurWrite(BigDecimal curWrite) {
		this.curWrite = curWrite;
	}

    @Override public String toString() {
        StringBuilder str = new StringBuilder("Completed: ");
        // StringBuilder.append prints a null pcnt or remaining as "null". For example, pcnt 42.5
        // with remaining "00:01:10" gives "Completed: 42.5%, remaining: 00:01:10".
        str.append(pcnt).append("%, remaining: ").append(remaining);

        return str.toString();
    }
}
