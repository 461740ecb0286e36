/*
 * Sends task records to two StorageTaskWriter threads, each with its own queue file and directory
 * file. Finished tasks go to a writer using the oldWrite layout, and failed tasks to one using the
 * list layout. Each write enqueues the task's StorageTask, not the task itself.
 */
package com.norrolix.dts.core.log.task;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.plugin.support.task.BaseTask;

/**
 * 任务日志保存
 *
 */
public class TaskWriter implements ITaskWriter{
	private StorageTaskWriter finishTaskWriter;
	private StorageTaskWriter failTaskWriter;
	
	public TaskWriter(String finishTaskDirectoryPath, String finishTaskPath, String failTaskDirectoryPath, String failTaskPath, boolean isNew) throws Exception {
		finishTaskWriter = new StorageTaskWriter(finishTaskPath, finishTaskDirectoryPath, true, isNew) {
			@Override
			protected String getThreadName() {
				return "FINISH-TASK-WRITER";
			}
		};
		failTaskWriter = new StorageTaskWriter(failTaskPath, failTaskDirectoryPath, false, isNew) {
			@Override
			protected String getThreadName() {
				return "FAIL-TASK-WRITER";
			}
		};
	}
	
    @Override
    public void writeFinishTask(Object task) {
    	finishTaskWriter.addQueue(((BaseTask)task).getStorageTask());
	}

    @Override
    public void writeFailTask(Object task) {
		failTaskWriter.addQueue(((BaseTask)task).getStorageTask());
    }

    @Override
    public void writeEnd() {
    	// One end marker goes to both writers; each sets its end flag for waitEnd and flushes its
    	// buffer if it is non-empty.
    	BaseLogData data = new BaseLogData();
		data.setEnd(true);
		if(finishTaskWriter != null) {
			finishTaskWriter.addQueue(data);
		}
		if(failTaskWriter != null) {
			failTaskWriter.addQueue(data);
		}
    }

    @Override
    public void close() {
		// Only signals both threads to stop; each one drains its queue afterwards on its own
		// thread.
		MiscUtil.close(finishTaskWriter);
		MiscUtil.close(failTaskWriter);
	}

	@Override
	public void redoTaskWrite(Object task, boolean success) {
		// 回写队列文件
		try {
			// Retries always go to the fail writer, whatever success is, and that writer rewrites
			// the entry in its own queue and directory files.
			failTaskWriter.addRetryTask(task, success);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
