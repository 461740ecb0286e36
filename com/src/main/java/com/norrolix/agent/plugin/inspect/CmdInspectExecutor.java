/*
 * Prints inspection progress to the console. The constructor takes one rich console and registers
 * an inner listener that prints one line for each task event. The before and after hooks print a
 * start banner and then a colored summary. The hooks and the listener all print through that same
 * console field.
 */
package com.norrolix.agent.plugin.inspect;

import com.norrolix.common.task.ITask;
import com.norrolix.common.task.ITaskListener;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskExecutor;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.console.IRichConsole;
import com.norrolix.common.util.console.RichConsoleFactory;

import java.util.List;

/**
 * 命令行任务执行器
 *
 */
public class CmdInspectExecutor extends TaskExecutor {

    private IRichConsole richConsole;

    public CmdInspectExecutor() {
        super();
        this.richConsole = RichConsoleFactory.getRichConsole();
        this.addTaskListener(new CmdTaskListener());
    }

    @Override
    protected void beforeTasksStarted(List<ITask> tasks) {
        super.beforeTasksStarted(tasks);
        richConsole.println("Start generating inspect report...");
    }

    @Override
    protected void afterTasksFinished(boolean successful) {
        super.afterTasksFinished(successful);
        // A false flag prints only the red error line, with no timing. On success the green line
        // shows getTotalTime in milliseconds.
        if (!successful) {
            richConsole.printlnRed("Errors in generating inspect report!");
        } else {
            richConsole.printlnGreen(new StringBuilder("Finish generating inspect report. Used time: ")
                    .append(getTotalTime()).append("ms.").toString());
        }
    }

    /**
     * Inner non-static class, so every callback can reach the enclosing executor's console. Each
     * callback builds "Task <name> <status>" and pads the task name with padRight, padChar and
     * padLen so the status words line up.
     */
    class CmdTaskListener implements ITaskListener {

        private final char padChar = '.';
        private final int padLen = 50;

        @Override
        public void taskUpdated(TaskEvent evt) {
            String taskShowName = StringUtil.padRight(evt.getTask().toString(), padChar, padLen);
            richConsole.println(new StringBuilder("Task ").append(taskShowName).append(" updated.").toString());
        }

        @Override
        public void taskStarted(TaskEvent evt) {
            String taskShowName = StringUtil.padRight(evt.getTask().toString(), padChar, padLen);
            richConsole.println(new StringBuilder("Task ").append(taskShowName).append(" started.").toString());
        }

        @Override
        public void taskFailed(TaskEvent evt) {
            String taskShowName = StringUtil.padRight(evt.getTask().toString(), padChar, padLen);
            richConsole.printlnRed(new StringBuilder("Task ").append(taskShowName).append(" failed!").toString());

            // 有报错，打印出来
            richConsole.printlnRed(evt.getException());
        }

        @Override
        public void taskEnded(TaskEvent evt) {
            ITask task = evt.getTask();
            String taskShowName = StringUtil.padRight(task.toString(), padChar, padLen);
            richConsole.println(new StringBuilder("Task ").append(taskShowName).append(" finished in ")
                    .append(task.getEndTime() - task.getStartTime()).append("ms.").toString());
            // A task may leave a message under the "WARNING" data key. It is printed in yellow
            // after the finish line, and nothing extra is printed when the key is absent.
            if (task.getData("WARNING") != null)
                richConsole.printlnYellow(new StringBuilder("Warning: ").append(task.getData("WARNING")).toString());

        }

        @Override
        public void taskCanceled(TaskEvent evt) {
            String taskShowName = StringUtil.padRight(evt.getTask().toString(), padChar, padLen);
            richConsole.printlnRed(new StringBuilder("Task ").append(taskShowName).append(" canceled!").toString());
        }
    }

}
