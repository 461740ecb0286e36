/*
 * Sets up the XML reader of the transform file before tasks run, dispatches tasks so that ordered
 * data-copy tasks follow the file's own schema and table sequence, and drops the reader
 * afterwards. All three methods work on the XMLTransformFile taken from the plugin metadata. Its
 * next-schema and next-table cursor is moved forward only by nextTable calls during dispatch. The
 * base class calls beforeTasksStarted first, then doDispatchTasks, then afterTasksFinished, which
 * resets the cursor on success and always clears the document.
 */
package com.norrolix.dts.plugin.xml.dm7.transformer;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLStreamReader;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.XMLTransformFile;
import com.norrolix.dts.core.transformer.TransformerExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.TaskContainer;
import com.norrolix.dts.plugin.support.task.TaskGroup;
import com.norrolix.dts.plugin.xml.dm7.task.CopyDataTask;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Function		:  XML转换器执行器 
 */
public class XMLTransformerExecutor extends TransformerExecutor {
    
	  /**
     * {@inheritDoc}
     * @see com.norrolix.dts.core.transformer.TransformerExecutor#beforeTasksStarted(java.util.List)
     */
    protected void beforeTasksStarted(List<ITask> tasks) {
        // The base class preparation runs before the XML reader is attached.
        super.beforeTasksStarted(tasks);
        
        TransformerMetaData metaData = (TransformerMetaData) pluginer.getMetaData();
        XMLTransformFile xmlFile = (XMLTransformFile) metaData.getTransformFile();
        // A reader is built only when none is set yet, so a document that is already present is
        // reused rather than reopened.
        if (xmlFile.getDocument() == null) {
            // 生成XML文档
            XMLStreamReader xmlStreamReader = XMLHandlerFactory.getXMLStreamReader(
                    xmlFile.getFileName(), xmlFile.getEncoding());
            // The cipher goes onto the reader before the reader is stored, so all later reads
            // through the document use it.
            xmlStreamReader.setCipher(xmlFile.getCipher());
            xmlFile.setDocument(xmlStreamReader);
        }
    }
    
    /**
     * {@inheritDoc}
     * @see com.norrolix.dts.core.transformer.TransformerExecutor#doDispatchTasks(java.util.List, java.util.List, java.util.List, java.util.List)
     */
    protected void doDispatchTasks(List<ITask> taskContainers, List<ITask> processedTasks,
            List<ITask> asyncTasks, List<ITask> finalTasks) {
        TransformerMetaData metaData = (TransformerMetaData) pluginer.getMetaData();
        XMLTransformFile xmlFile = (XMLTransformFile) metaData.getTransformFile();
        Table[] unselectedTables = xmlFile.getUnselectedTables();
        String[] unselectedSchemas = xmlFile.getUnselectedSchemas();
        
        hasTaskStateChanged = false;
        // Tasks are flattened over two levels: a TaskContainer yields its tasks, and each
        // TaskGroup among them yields its members; any other task stands for itself.
        for (ITask taskContainer : taskContainers) {
            List<ITask> runTasks = new ArrayList<ITask>();
            if (taskContainer instanceof TaskContainer) {
                TaskContainer tc = (TaskContainer) taskContainer;
                runTasks.addAll(tc.getTasks());
            } else {
                runTasks.add(taskContainer);
            }

            for (ITask t : runTasks) {
                // Clearing shouldContinue stops dispatch at the next task boundary, at either
                // nesting level.
                if (!shouldContinue) {
                    break;
                }
                List<ITask> tasks = null;
                if (t instanceof TaskGroup) {
                    tasks = ((TaskGroup) t).getTasks();
                } else {
                    tasks = new ArrayList<ITask>();
                    tasks.add(t);
                }
                for (ITask task : tasks) {
                    if (!shouldContinue) {
                        break;
                    }
                    boolean canBeRun = true;
                    
                    // A task already in processedTasks has been run or cancelled, so it is never
                    // dispatched twice.
                    if (processedTasks.contains(task)) {
                        continue;
                    }
                    
                    // 16: 数据拷贝任务
                    if (task.getTaskType() == 16) {
                        // Each unselected schema equal to the cursor's next schema moves the
                        // cursor forward by one table.
                        for (String unselectedSchema : unselectedSchemas) {
                            if (unselectedSchema.equals(xmlFile.getNextSchema())) {
                                xmlFile.nextTable();
                            }
                        }
                        // An unselected table moves the cursor on only when both its schema and
                        // its name equal the cursor's next position.
                        for (Table unselectedTable : unselectedTables) {
                            if (unselectedTable.getSchemaName().equals(xmlFile.getNextSchema())
                                    && unselectedTable.getName()
                                            .equals(xmlFile.getNextTable())) {
                                xmlFile.nextTable();
                            }
                        }

                        CopyDataTask copyDataTask = (CopyDataTask) task;
                        copyDataTask.setSaveLobInSeperateFile(xmlFile.isSaveLobInSeperateFile());
                        TransformItem item = (TransformItem) copyDataTask.getItem();
                        Table sourceTable = item.getSourceTable();
                        /**如果不是按照顺序取出的数据，则不保存*/
                        if (!sourceTable.getSchemaName().equals(xmlFile.getNextSchema())
								|| !sourceTable.getName().equals(xmlFile.getNextTable())) {
                            if (copyDataTask.isOrder()) {
                                continue;
                            }
                        }
                        // Only ordered tasks get the XML file's data file, so they read their rows
                        // from the current cursor position.
                        if (copyDataTask.isOrder()) {
                            copyDataTask.setDataFile(xmlFile.getDataFile());
                        } 
                        // Finished dependencies are ignored, and any other status blocks the run.
                        // A cancelled or failed dependency cancels this task with a message naming
                        // that dependency, marks the task as processed and ends the check.
                        for (ITask dependentTask : task.getDependentTasks()) {
                            if (dependentTask.getTaskStatus() == TaskStatus.FINISHED) {
                                continue;
                            }
                            canBeRun = false;
                            if (dependentTask.getTaskStatus() == TaskStatus.CANCELED
                                    || dependentTask.getTaskStatus() == TaskStatus.ERROR) {
                                task.cancel(MessageFormat.format(
                                        Messages.getMessage("resulttable.tableitem.cancelDesc"),
                                        dependentTask.getTaskName()));
                                processedTasks.add(task);
                                break;
                            }
                        }
                        // The cursor still moves past a blocked ordered task's table. A
                        // still-WAITING task is turned unordered, so later passes neither skip it
                        // by position nor give it the data file.
                        if (!canBeRun && copyDataTask.isOrder()) {
                            if (copyDataTask.getTaskStatus() == TaskStatus.WAITING) {
                                copyDataTask.setOrder(false);
                            }
                            xmlFile.nextTable();
                        }
                    } else {
                        // Other task types follow the same dependency rule without touching the
                        // cursor.
                        for (ITask dependentTask : task.getDependentTasks()) {
                            if (dependentTask.getTaskStatus() != TaskStatus.FINISHED) {
                                canBeRun = false;
                                if (dependentTask.getTaskStatus() == TaskStatus.CANCELED
                                        || dependentTask.getTaskStatus() == TaskStatus.ERROR) {
                                    task.cancel(MessageFormat.format(
                                            Messages.getMessage("resulttable.tableitem.cancelDesc"),
                                            dependentTask.getTaskName()));
                                    processedTasks.add(task);
                                    break;
                                }
                            }
                        }
                    }
                    // The task is marked processed before syncRun, so it is not picked again even
                    // if running it changes task states.
                    if (canBeRun) {
                        processedTasks.add(task);

                        taskRunner.syncRun(task);
                    } 
                }
            } 
        }    
    }
    
    /**
     * {@inheritDoc}
     * @see com.norrolix.dts.core.transformer.TransformerExecutor#afterTasksFinished(boolean)
     */
    protected void afterTasksFinished(boolean successful) {
        // The base class cleanup runs before the transform file is touched.
        super.afterTasksFinished(successful);
        
        TransformerMetaData metaData = (TransformerMetaData) pluginer.getMetaData();
        XMLTransformFile xmlFile = (XMLTransformFile) metaData.getTransformFile();
        // The cursor is reset only after a successful run. The document is cleared in every case,
        // so the next beforeTasksStarted builds a fresh reader.
        if (successful) {
            xmlFile.reset();
        }
        xmlFile.setDocument(null);
    }
   


}
