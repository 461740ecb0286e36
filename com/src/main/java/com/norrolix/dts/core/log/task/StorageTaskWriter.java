/*
 * Runs a background thread that takes task records from a bounded in-memory queue, groups them
 * into batches and appends each batch to a DirectoryFileQueue. For each batch it also writes an
 * "index position count" line to a separate directory file. Callers only enqueue, through addQueue
 * or addRetryTask; file writes happen on the writer thread, in run while it polls and in
 * clearQueue when it stops. A batch is flushed when the queue goes quiet, the batch reaches the
 * flush size, a minute has passed or an end marker arrives. A retry entry rewrites a task in place
 * at its recorded directory entry and, on success, lowers the count of the matching index line by
 * one. The constructor's isNew flag chooses between starting over and appending after the last
 * indexed batch.
 */
package com.norrolix.dts.core.log.task;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.cache.queue.DirectoryFileQueue;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskDirectory;
import com.norrolix.dts.plugin.support.task.BaseTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 任务基类，用来写入任务数据
 *
 */
public class StorageTaskWriter extends Thread implements Closeable {
	/**
	 * Bounded hand-off between producer threads and the writer thread; its capacity comes from
	 * getQueueCapacity, so addQueue blocks once the queue is full.
	 */
	protected LinkedBlockingQueue<Object> queue;
	/** 队列轮询等待时间，单位秒 */
	public static int FLUSH_FREQ = 10;
	/**
	 * Pending batch; in the shown code only the writer thread touches it (run, clearQueue, flush),
	 * and flush empties it only after the index line is built.
	 */
	protected List<Object> buffer = new ArrayList<>();
	protected DirectoryFileQueue<Object> fileQueue = null;
    private volatile boolean stop = false;
    private OutputStreamWriter directoryWriter;
    /**
     * Set by the writer thread and read by waitEnd on other threads, hence volatile; it is
     * reassigned on every poll, so a later non-marker item clears it again.
     */
    private volatile boolean end = false;
    /**
     * 60000 ms: a non-empty buffer is flushed at least this often while items keep arriving.
     */
    private static long MAX_FLUSH_INTERVAL = 1000 * 60;	//最大刷新间隔，单位毫秒
    private long lastFlushTime = -1;
    private String path; //fileQueue中文件路径
    private String directory;
    /**
     * Selects the storage layout: put/skip for this older one-record-at-a-time layout,
     * putList/skipList otherwise.
     */
    private boolean oldWrite = false;// 兼容旧版ITEM逐行写入

	/**
	 * With isNew true, both files are deleted before the queue is created. Otherwise the existing
	 * queue is reopened and positioned after the batch named by the last directory line. The
	 * directory writer appends, so old index lines are kept, and start runs last, after every
	 * field is set.
	 */
	public StorageTaskWriter(String path, String directory, boolean oldWrite, boolean isNew) throws Exception {
		this.path = path;
        this.directory = directory;
        this.oldWrite = oldWrite;
        this.queue = new LinkedBlockingQueue<>(getQueueCapacity());
        File taskFile = new File(path);
        if (taskFile.exists() && isNew) {
            FileUtil.delete(taskFile);
		}
        File directoryFile = new File(directory);
        if (directoryFile.exists() && isNew) {
			FileUtil.delete(directoryFile);
		}
		if(isNew) {
			fileQueue = new DirectoryFileQueue<>(path);
		} else {
			fileQueue = new DirectoryFileQueue<>(path);
			openFileAtEnd();
		}
        directoryWriter = new OutputStreamWriter(new FileOutputStream(directory, true));
		setName("DMDTS-" + getThreadName() + "-THREAD");
		start();
	}
	
	protected String getThreadName() {
		return "TASK-WRITER";
	}

	/**
	 * Flush size and queue capacity are hooks that subclasses may override; the defaults are 100
	 * records and 2048 entries.
	 */
	protected int getFlushSize() {
		return 100;
	}

	protected int getQueueCapacity() {
		return 2048;
	}
	
	public boolean isStop() {
		return stop;
	}

	@Override
	public void close() {
		// Only raises the flag: the thread notices it once the current poll returns, up to
		// FLUSH_FREQ seconds later, and then drains the queue in clearQueue.
		stop = true;
	}

	@Override
	public void run() {
		try {
            Object task = null;
            lastFlushTime = System.currentTimeMillis();
			while (!stop) {
				try {
                    // A null result means the queue stayed empty for FLUSH_FREQ seconds, which
                    // counts as idle and lets needFlush write whatever is buffered.
                    task = queue.poll(FLUSH_FREQ, TimeUnit.SECONDS);
                    // End markers are never buffered; they only set end.
                    if (task != null && !((BaseLogData) task).isEnd()) {
                        buffer.add(task);
                    }
                    // needFlush runs after every poll, including null polls and end markers.
                    end = isEnd(task);
                    //怎么判断何时刷缓存
					if (needFlush(task, end)) {
                        flush();
                        lastFlushTime = System.currentTimeMillis();
					}
				} catch (InterruptedException e) { }
			}
		} finally {
			// However the loop ends, leftover items are written and the files are closed.
			clearQueue();
		}
	}

	protected boolean isEnd(Object task) {
        if (task != null && ((BaseLogData) task).isEnd()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否执行记录缓冲区数据
	 * 执行条件:1、缓存区有记录 
	 *        2、日志队列中没有要处理的日志 
	 *        3、缓存区中日志数量超过flush_size值 
	 *        4、刷新距上次刷新时间超过了MAX_FLUSH_INTERVAL 
	 *        5、类似结束标识之类的
	 * @param log
	 * @param end
	 * @return
	 */
	protected boolean needFlush(Object log, boolean end) {
		// Example: with 40 items buffered and a new item just polled, it flushes only if 60 s have
		// passed since the last flush; at 100 items, on a null poll or on an end marker it
		// flushes. An empty buffer never flushes.
		if(buffer.size() > 0 && (log == null 
				|| buffer.size() >= getFlushSize() 
				|| System.currentTimeMillis() - lastFlushTime >= MAX_FLUSH_INTERVAL 
				|| end)) {
			return true;
		}
		return false;
	}

    /**
     * Sets stop so that run's loop also ends, then drains the rest without waiting, flushing in
     * chunks of getFlushSize. Errors while draining are swallowed so that the directory writer and
     * fileQueue are still released.
     */
    protected void clearQueue() {
        try {
            stop = true;
            Object task = null;
            while ((task = queue.poll()) != null) {
                if (task != null && !((BaseLogData) task).isEnd()) {
                    buffer.add(task);
                }
                if (buffer.size() >= getFlushSize()) {
                    flush();
                }
            }
            if (buffer.size() > 0) {
                flush();
            }
        } catch (Throwable ex) {
            //Error when dispose log write, ignore
        }
		MiscUtil.close(directoryWriter);
        if (fileQueue != null) {
            fileQueue.dispose();
            fileQueue = null;
        }
        directoryWriter = null;
    }
    
    /**
     * Writes the whole buffer as one batch, then appends "index position count": the first two
     * numbers come from put/putList, and count is the number of records in the batch. buffer must
     * be non-empty, since get(0) is read first. On an exception the trace is printed and the
     * buffer is left uncleared.
     */
    @SuppressWarnings("unchecked")
	protected void flush() {
        try {
            // Only the first element decides the branch: a retry batch writes its RetryTask
            // entries with no index line, then plain tasks in the same batch are written normally.
            if (buffer.get(0) instanceof RetryTask) {
                for (Iterator<Object> it = buffer.iterator(); it.hasNext();) {
                    Object object = it.next();
                    if (object instanceof RetryTask) {
                        retryTaskWrite(((RetryTask) object).getObject(), ((RetryTask) object).success());
                        it.remove();
                    }
                }
                // A batch made only of retries adds no index line.
                if (buffer.isEmpty()) {
                    return;
                }
                // Retry writes reposition and dispose fileQueue, so it is placed after the last
                // indexed batch again before the remaining plain tasks are appended.
                openFileAtEnd();
            }
            // With CLEAR_ITEM, each task writes a serialized copy of its item. The copy is
            // cleared, except for compare tasks with result 1 while CLEAR_DIFF_ITEM is off: there
            // the copy keeps its data and the shared item goes through clearItem instead.
            if (Constant.CLEAR_ITEM) {
                for (Object object : buffer) {
                    if (object instanceof StorageTask && ((StorageTask) object).getItem() != null) {
                        StorageTask task = (StorageTask) object;
                        BaseItem item = task.getItem();
                        BaseItem taskItem = (BaseItem) deepColne(item);
                        // 非比较SQL,未比对数据直接清理后写入
                        if (!(task.getPluginType() == PluginType.COMPARE.ordinal() && !Constant.CLEAR_DIFF_ITEM
                                && task.getResult() == 1)) {
                            taskItem.clear();
                            task.setItem(taskItem);
                        } else {
                            clearItem(item);
                            task.setItem(taskItem);
                        }
                    }
                }
            }
            int[] pos = null;
            if (oldWrite) {
                pos = fileQueue.put(buffer);
            } else {
                pos = fileQueue.putList(buffer);
            }
            // Without CLEAR_ITEM the items are written as they are, and only after the write does
            // each task count toward clearing its shared item.
            if (!Constant.CLEAR_ITEM) {
                for (Object object : buffer) {
                    if (object instanceof StorageTask) {
                        BaseItem item = ((StorageTask) object).getItem();
                        if (item != null) {
                            clearItem(item);
                        }
                    }
                }
            }
            // Example: pos {3, 1024} with 100 records gives the line "3 1024 100", which
            // buildTaskdIDirectory later reads back as index, position and length.
            String index = pos[0] + " " + pos[1] + " " + buffer.size() + SystemUtil.LINE_SEPARATOR;
            buffer.clear();
            directoryWriter.write(index);
            directoryWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Sleeps in FLUSH_FREQ-second steps until end is seen, for at most maxCount steps; a maxCount
	 * of 0 or less still sleeps once. Example: maxCount 3 with no end marker returns after about
	 * 30 s.
	 */
	public void waitEnd(int maxCount) {
		int count = 0;
		while (!end) {
			try {
				TimeUnit.SECONDS.sleep(FLUSH_FREQ);
			} catch (Exception e) { }
			count++;
			if(maxCount <= 0 || count >= maxCount) {
				break;
			}
		}
	}

    /**
     * The blocking put runs while holding the monitor, so when the queue is full other callers of
     * addQueue or addRetryTask wait as well; on interrupt the item is not queued.
     */
    public synchronized void addQueue(Object Task) {
		try {
			queue.put(Task);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	protected synchronized void addRetryTask(Object object, boolean success) {
		try {
			// Wrapping lets flush tell a retry apart from a normal record.
			queue.put(new RetryTask(object, success));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites one BaseTask at its recorded directory entry; objects that are not BaseTask are
	 * ignored. A task with no entry is appended as a new one-record batch when success is false,
	 * and dropped when success is true. After an in-place rewrite, only success continues on to
	 * adjust the directory file.
	 */
	protected void retryTaskWrite(Object object, boolean success) {
		if(!(object instanceof BaseTask)) {
			return;
		}
		BaseTask task = (BaseTask) object;
		try {
			if(fileQueue == null) {
				fileQueue = new DirectoryFileQueue<>(path);
			}
			TaskDirectory taskDirectory = task.getTaskDirectory();
			if(taskDirectory == null) {
				if(!success) {
                    doWriteNewTask(task);
				}
				return;
			}
			fileQueue.openFile(task.getTaskDirectory().getIndex(), task.getTaskDirectory().getPosition());
			fileQueue.put(task.getStorageTask(), success);
		} catch (Exception e) {
			
		} finally {
			fileQueue.dispose();
		}
		if(!success) {
			return;
		}
		// 写回直接覆盖成功时写入的缓冲区
		try {
			TaskDirectory taskDirectory = task.getTaskDirectory();
			// Each index line covers positions from its own position up to the next line's
			// position within the same index; the last line has no upper bound.
			List<String> lines = FileUtil.readLines(new File(directory));
			if(lines.size() == 0) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			TaskDirectory oldTaskDirectory = buildTaskdIDirectory(lines.get(0));
			TaskDirectory thisTaskDirectory = null;
			for (int i = 1; i < lines.size(); i++) {
				thisTaskDirectory = buildTaskdIDirectory(lines.get(i));
				if(thisTaskDirectory == null) {
					continue;
				}
				// Example: lines "0 0 100" and "0 5000 100" with a task at index 0, position 1200.
				// The first line's range [0, 5000) holds it, so that line becomes "0 0 99" and
				// every later line is copied unchanged.
				if(taskDirectory.getIndex() == oldTaskDirectory.getIndex()
						&& taskDirectory.getPosition() >= oldTaskDirectory.getPosition()
						&& taskDirectory.getPosition() < thisTaskDirectory.getPosition()) {
					lines.remove(i-1);
					lines.add(i-1, oldTaskDirectory.getIndex() + " "
							+ oldTaskDirectory.getPosition() + " "
							+ (oldTaskDirectory.getLength() - 1));
					sb.append(lines.get(i-1) + StringUtil.LINE_SEPARATOR);
					for (int j = i; j < lines.size(); j++) {
						sb.append(lines.get(j) + StringUtil.LINE_SEPARATOR);
					}
					FileUtil.writeText(new File(directory), sb.toString());
					return;
				}
				sb.append(lines.get(i-1) + StringUtil.LINE_SEPARATOR);
				oldTaskDirectory = thisTaskDirectory;
			}
			// Tail case: the last parsed line (or the first, when it is the only one) is checked
			// with no upper bound; if it does not match, the final line is copied as read.
			if(taskDirectory.getIndex() == oldTaskDirectory.getIndex()
					&& taskDirectory.getPosition() >= oldTaskDirectory.getPosition()) {
				sb.append(oldTaskDirectory.getIndex() + " "
						+ oldTaskDirectory.getPosition() + " "
						+ (oldTaskDirectory.getLength() - 1) + StringUtil.LINE_SEPARATOR);
			} else {
				sb.append(lines.get(lines.size() - 1) + StringUtil.LINE_SEPARATOR);
			}
			FileUtil.writeText(new File(directory), sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes and reopens the append writer, so later index writes still reach the file.
			MiscUtil.close(directoryWriter);
			try {
				// The file was rewritten outside this writer, so a new append stream is opened and
				// later index lines land after the rewritten content.
				directoryWriter = new OutputStreamWriter(new FileOutputStream(directory, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Appends a task that never had a directory entry as a one-record batch after the last indexed
	 * batch. Items are handled as in flush, except that the copy's end count is first set equal to
	 * its task count.
	 */
	private void doWriteNewTask(BaseTask task) throws Exception {
		openFileAtEnd();
        StorageTask storageTask = task.getStorageTask();
        if (Constant.CLEAR_ITEM && storageTask.getItem() != null) {
            // item备份
            BaseItem taskItem = (BaseItem) deepColne(storageTask.getItem());
            taskItem.setEndTaskCount(taskItem.getTaskCount());
            taskItem.clear();
            storageTask.setItem(taskItem);
        }
        int[] pos = null;
		pos = fileQueue.putList(Arrays.asList(new Object[]{storageTask}));
        if (!Constant.CLEAR_ITEM) {
            BaseItem item = storageTask.getItem();
            if (item != null) {
                clearItem(item);
            }
        }
        // 只写入了一条任务
        String index = pos[0] + " " + pos[1] + " " + 1 + SystemUtil.LINE_SEPARATOR;
        directoryWriter.write(index);
        directoryWriter.flush();
	}
	
	/**
	 * Reads the last directory line, opens fileQueue for writing at that batch's index and
	 * position, then calls skip or skipList to match the oldWrite layout. An empty directory file
	 * leaves fileQueue where it was.
	 */
	private void openFileAtEnd() throws Exception {
		File directoryFile = new File(directory);
		List<String> lines = FileUtil.readLines(directoryFile);
		if(lines.size() == 0) {
			return;
		}
		TaskDirectory taskDirectory = buildTaskdIDirectory(lines.get(lines.size()-1));
		fileQueue.openWrite(taskDirectory.getIndex(), taskDirectory.getPosition());
		// 兼容旧版queue文件中存储方式为逐条写入
		if(oldWrite) {
			fileQueue.skip();
		} else {
			fileQueue.skipList();
		}
	}

	/**
	 * Splits on whitespace and needs exactly three fields, otherwise it returns null. Example: "2
	 * 640 37" gives index 2, position 640, length 37. Non-numeric fields throw
	 * NumberFormatException.
	 */
	private TaskDirectory buildTaskdIDirectory(String message) {
		String [] taskIndex = message.split("\\s+");
		if(taskIndex.length != 3) {
			return null;
		}
		TaskDirectory taskDirectory = new TaskDirectory();
		taskDirectory.setIndex(Integer.valueOf(taskIndex[0]));
		taskDirectory.setPosition(Integer.valueOf(taskIndex[1]));
		taskDirectory.setLength(Integer.valueOf(taskIndex[2]));
		return taskDirectory;
	}

    /**
     * An item shared by several tasks is cleared only when the last of them is written: each call
     * adds one to its end count, and clear runs once that equals the task count. Example: a task
     * count of 3 clears on the third call.
     */
    protected void clearItem(BaseItem item) {
        if (item == null) {
            return;
        }
        item.setEndTaskCount(item.getEndTaskCount() + 1);
        if (item.getEndTaskCount() != item.getTaskCount()) {
            return;
        }
        item.clear();
    }

    /**
     * Queue entry that carries a task and its outcome; flush sends it to retryTaskWrite instead of
     * into the batch.
     */
    class RetryTask extends BaseLogData {
	
		private static final long serialVersionUID = -1735575638855836774L;
		private Object object;
		private boolean success;
		
		public RetryTask(Object object, boolean success) {
			this.object = object;
			this.success = success;
		}

		public Object getObject() {
			return object;
		}

		public boolean success() {
			return success;
		}
		
	}

    public void retry() {
		// Has the same effect as close: the thread drains its queue and closes its files.
		stop = true;
	}

    /**
     * Copies through Java serialization, so the object graph must be Serializable; any failure
     * returns null instead of throwing.
     */
    private Object deepColne(Object data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = null;
        ObjectOutputStream obs = null;
        ByteArrayInputStream ios = null;
        ObjectInputStream ois = null;
        try {
            out = new ByteArrayOutputStream();
            obs = new ObjectOutputStream(out);
            obs.writeObject(data);
            ios = new ByteArrayInputStream(out.toByteArray());
            ois = new ObjectInputStream(ios);
            return ois.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            MiscUtil.close(out);
            MiscUtil.close(obs);
            MiscUtil.close(ios);
            MiscUtil.close(ois);
        }
    }
}
