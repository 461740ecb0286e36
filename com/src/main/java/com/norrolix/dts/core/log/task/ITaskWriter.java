/*
 * Declares how task outcomes (finished, failed, redone with a success flag) and an end marker are
 * written.
 */
package com.norrolix.dts.core.log.task;

import java.io.Closeable;

/**
 * 执行状态写入重做日志接口
 */
public interface ITaskWriter extends Closeable {
    void writeEnd();

    void writeFinishTask(Object sourceTask);

    void writeFailTask(Object sourceTask);

    void redoTaskWrite(Object sourceTask, boolean successed);
}
