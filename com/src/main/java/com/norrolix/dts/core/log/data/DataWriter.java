/*
 * Writes BaseLogData records to files of serialized objects, optionally gzip-compressed, on top of
 * the queue-and-flush machinery of BaseWriter. Callers enqueue through logData, this class
 * supplies queue capacity, flush size and the flush and end rules, and BaseWriter calls flushLog
 * with the buffered entries. Each flush writes the batch as one array object and switches to a new
 * file once the current one exceeds maxFileSize.
 */
package com.norrolix.dts.core.log.data;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.dts.core.log.BaseWriter;
import com.norrolix.dts.core.model.BaseLogData;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.zip.GZIPOutputStream;

public class DataWriter extends BaseWriter {
	/**
	 * Byte limit for one file; zero or negative disables switching to new files in
	 * needCreateNewFile.
	 */
	public int maxFileSize = -1;
	private boolean compress;
	protected ObjectOutputStream logWriter;

	public DataWriter(String path, int maxFileSize, String threadName, boolean compress) {
		super(path, threadName);
		this.maxFileSize = maxFileSize;
		this.compress = compress;
	}
	
	@Override
	protected int getQueueCapacity() {
		return 2048;
	}
	
	@Override
	protected int getFlushSize() {
		return 100;
	}
	
	@Override
	protected boolean needFlush(Object log, boolean end) {
		// A force-write record triggers a flush on its own, besides the base rule; flushLog then
		// drops it rather than writing it.
		if (super.needFlush(log, end) || (log != null && ((BaseLogData)log).isForceWrite())) 
			return true;
		return false;
	}
	
	@Override
	protected boolean isEnd(Object log) {
		if (log != null && ((BaseLogData)log).isEnd())
			return true;
		return false;
	}
	
	@Override
	protected void clearQueue() {
		super.clearQueue();
	    MiscUtil.close(logWriter);
	    logWriter = null;
	}
	
	@Override
	protected void flushLog(Queue<Object> buffer) {
		// If opening the file fails, the write below fails too, and the catch leaves logWriter
		// null so the next flush opens a file again.
		if (logWriter == null || needCreateNewFile()) {
			if (logWriter != null)
			    MiscUtil.close(logWriter);
			
			createNewFile(logFile);
			try {
				if (compress) {
					logWriter = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(curFile)));
				} else {
					logWriter = new ObjectOutputStream(new FileOutputStream(curFile));
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
		
		try {
			Object log = null;
			List<BaseLogData> logs = new ArrayList<BaseLogData>();
			while((log = buffer.poll()) != null) {
				// Force-write records only trigger the flush and are not persisted; an end record
				// calls close() and is not written either.
				if (((BaseLogData)log).isForceWrite()) continue;
				
				if (isEnd(log)) {
					close();
				}
				else{
					logs.add((BaseLogData)log);
				}
			}
			// The batch goes out as one BaseLogData[], possibly empty; reset() clears the stream's
			// back-reference table so later batches are written afresh and the table does not keep
			// growing.
			logWriter.writeObject(logs.toArray(new BaseLogData[0]));
			logWriter.flush();
			logWriter.reset();
		} catch(Exception e) {
			MiscUtil.close(logWriter);
			logWriter = null;
		}
	}
	
	public synchronized void logData(Object data) {
		addQueue(data);
	}
	
	protected boolean needCreateNewFile() {
		// True when no log file is set yet, or when a positive limit is exceeded, e.g. maxFileSize
		// 1000000 with the current file at 1000001 bytes.
		if (logFile == null || (maxFileSize > 0 && curFile.length() > maxFileSize)) {
			return true;
		} else {
			return false;
		}
	}
}
