/*
 * Writes and reads back the tagged text lines of a task log: source and destination summaries,
 * source and destination database settings, start, retry and end markers, and one status line per
 * task. Each build method prefixes a fixed tag and each parse method checks for the same tag
 * before reading fields, so a build/parse pair must keep the same tag and field order. Task lines
 * carry an item segment in braces, then the task type after "@", then colon-separated fields.
 * Parsing one rebuilds a stand-alone task of a chosen base class with its item and status. All
 * members are static and no state is kept between calls.
 */
package com.norrolix.dts.core.log;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;
import com.norrolix.dts.plugin.support.task.BaseTask;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateTask;

import java.util.List;

public class TaskLogMsgFormater {
	public final static String SOURCE_SUMARY = "[SOURCE] ";
	public final static String DEST_SUMARY = "[DEST] ";
	
	public final static String TASK = "[TASK]";
	public final static String TASK_START = "START";
	public final static String TASK_END = "END";
	public final static String TASK_CANCEL = "CANCEL";
	public final static String TASK_FAIL = "FAIL";
	public final static String TASK_RUNNING = "RUNNING";
	public final static String START = "[START]";
	public final static String END = "[END]";
	public final static String RETRY = "[RETRY]";
	
	public final static String COUNT = "COUNT=";
	public final static String TIME = "TIME=";
	public final static String COPIED = "COPIED=";
	public final static String SUBOBJ = "SUBOBJ=";
	public final static String DIFF_ROW = "DIFFROW=";
	
	
	public final static String SOURCE_DB_CONFIG = "[SOURCEDB] ";
	public final static String DEST_DB_CONFIG = "[DESTDB]";
	
	public static String buildSourceSumary(String sumary) {
		return SOURCE_SUMARY + sumary;
	}
	
	/**
	 * Returns null for any line without the source tag, so callers can try each parser in turn on
	 * the same line.
	 */
	public static String parseSourceSumary(String line) {
		if(line.startsWith(SOURCE_SUMARY)) {
			return line.substring(SOURCE_SUMARY.length());
		}
		return null;
	}
	
	public static String buildDestSumary(String sumary) {
		return DEST_SUMARY + sumary;
	}
	
	public static String parseDestSumary(String line) {
		if(line.startsWith(DEST_SUMARY)) {
			return line.substring(DEST_SUMARY.length());
		}
		return null;
	}
	
	/**
	 * Writes version, charset, page size and case flag as four comma-separated fields. Newlines
	 * are stripped from the version so the record stays on one log line.
	 */
	public static String BuildSourceDbConfig(EstimateDbConfigParam sourceDb) {
		StringBuilder sb = new StringBuilder();
		sb.append(sourceDb.getVersion().replace("\n", "")).append(",");
		sb.append(sourceDb.getCharSet()).append(",");
		sb.append(sourceDb.getPageSize()).append(",");
		sb.append(sourceDb.isCaseSensitive());
		return SOURCE_DB_CONFIG + sb.toString();
	}
	
	public static EstimateDbConfigParam parseSourceDbConfig(String line) {
		if(line.startsWith(SOURCE_DB_CONFIG)) {
			// A version that itself contains a comma splits into more than four fields, and the
			// line then yields null.
			String[] dbConfigString = line.substring(SOURCE_DB_CONFIG.length()).split(",");
			if(dbConfigString.length == 4) {
				EstimateDbConfigParam dbConfigParam = new EstimateDbConfigParam();
				dbConfigParam.setVersion(dbConfigString[0]);
				dbConfigParam.setCharSet(dbConfigString[1]);
				// A page size field that is not an integer makes Integer.valueOf throw
				// NumberFormatException.
				dbConfigParam.setPageSize(Integer.valueOf(dbConfigString[2]));
				dbConfigParam.setCaseSensitive(Boolean.valueOf(dbConfigString[3]));
				return dbConfigParam;
			}
		}
		return null;
	}
	
	/**
	 * An empty version is left out entirely, so a destination line may have only three fields.
	 * parseDestDbConfig accepts both shapes.
	 */
	public static String BuildDestDbConfig(EstimateDbConfigParam destDb) {
		StringBuilder sb = new StringBuilder();
		if(StringUtil.isNotEmpty(destDb.getVersion())) {
			sb.append(destDb.getVersion().replace("\n", "")).append(",");
		}
		sb.append(destDb.getCharSet()).append(",");
		sb.append(destDb.getPageSize()).append(",");
		sb.append(destDb.isCaseSensitive());
		return DEST_DB_CONFIG + sb.toString();
	}
	
	public static EstimateDbConfigParam parseDestDbConfig(String line) {
		if(line.startsWith(DEST_DB_CONFIG)) {
			String[] dbConfigString = line.substring(DEST_DB_CONFIG.length()).split(",");
			if(dbConfigString.length == 4) {
				EstimateDbConfigParam dbConfigParam = new EstimateDbConfigParam();
				dbConfigParam.setVersion(dbConfigString[0]);
				dbConfigParam.setCharSet(dbConfigString[1]);
				dbConfigParam.setPageSize(Integer.valueOf(dbConfigString[2]));
				dbConfigParam.setCaseSensitive(Boolean.valueOf(dbConfigString[3]));
				return dbConfigParam;
			} else if(dbConfigString.length == 3){
				EstimateDbConfigParam dbConfigParam = new EstimateDbConfigParam();
				dbConfigParam.setCharSet(dbConfigString[0]);
				dbConfigParam.setPageSize(Integer.valueOf(dbConfigString[1]));
				dbConfigParam.setCaseSensitive(Boolean.valueOf(dbConfigString[2]));
				return dbConfigParam;
			}
		}
		return null;
	}
	
	/**
	 * For example, executeType "copy" and pluginId 5 give "[START]{5}START COPY...".
	 */
	public static String buildStart(String executeType, int pluginId) {
		return START + "{" + pluginId + "}" + TASK_START + " " + executeType.toUpperCase() + "...";
	}
	
	/**
	 * Reads the text between the first "{" and the first "}". A non-numeric value there makes
	 * Integer.parseInt throw, and a line with either brace missing gives -1.
	 */
	public static int parsePluginId(String line) {
		if(line.indexOf("{") != -1 && line.indexOf("}") != -1) {
			String typeString = line.substring(line.indexOf("{") + 1, line.indexOf("}"));
			return Integer.parseInt(typeString);
		} else {
			return -1;
		}
	}
	
	public static boolean isStart(String line) {
		return line.startsWith(START);
	}
	
	public static String buildRetryStart() {
		return RETRY + "retry ...";
	}
	
	public static boolean isRetry(String msg) {
		return msg.startsWith(RETRY);
	}
	
	public static String buildEnd(String msg) {
		return END + msg;
	}
	
	public static boolean isEnd(String msg) {
		return msg.startsWith(END);
	}

	public static String buildTaskStarted(ITask task) {

		return doBuildTaskLog(task, TASK_START);
	}

	public static String buildTaskEnded(ITask task) {

		return doBuildTaskLog(task, TASK_END);

	}

	public static String buildTaskCanceled(ITask task) {

		return doBuildTaskLog(task, TASK_CANCEL);

	}

	public static String buildTaskFailed(ITask task) {

		return doBuildTaskLog(task, TASK_FAIL);

	}

	public static String buildTaskLog(ITask task) {

		return doBuildTaskLog(task, TASK_RUNNING);
	}
	
	private static String doBuildTaskLog(ITask task, String msg) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(TASK);
		// The item segment is written only for BaseTask instances that have an item. Otherwise "@"
		// follows the tag directly.
		if((task instanceof BaseTask) && ((BaseTask)task).getItem() != null) {
			buffer.append(buildItemMsg(((BaseTask)task).getItem()));
		}
		if((task instanceof BaseTask)) {
			buffer.append("@").append(((BaseTask)task).getTaskTypeStr());
		} else {
			buffer.append("@").append(task.getClass().getSimpleName());
		}
		buffer.append(":");
		buffer.append(msg);
		
		// task type 16 is the copy-data task
		if(task.getTaskType() == 16) {
			long rowHaveCopied = ((BaseCopyDataTask)task).getRowHaveCopied();
			// A negative copied count adds no row fields. With showNum set, 100 total rows and 40
			// copied append ":COUNT=100:COPIED=40".
			if(rowHaveCopied >= 0) {
				if(((BaseCopyDataTask)task).isShowNum()) {
					buffer.append(":").append(COUNT).append(((BaseCopyDataTask)task).getRowNum()).append(":").append(COPIED).append(rowHaveCopied);
				} else {
					buffer.append(":").append(COPIED).append(rowHaveCopied);
				}
			}
		} else if((task instanceof BaseTransformTask)) {
			if(StringUtil.isNotEmpty(((BaseTransformTask)task).getTransformerObjectMsg())) {
				buffer.append(":").append(SUBOBJ).append(((BaseTransformTask)task).getTransformerObjectMsg());
			}
		} else if((task instanceof BaseCompareTask)) {
			// Diff rows and the result are only final once the compare task has left RUNNING and
			// WAITING, so they are written only then.
			if(task.getTaskStatus() != TaskStatus.RUNNING && task.getTaskStatus() != TaskStatus.WAITING) {
				buffer.append(":").append(DIFF_ROW).append(((BaseCompareTask)task).getDiffRowCount());
				buffer.append(":").append(((BaseCompareTask)task).getResult());
			}
		} else if((task instanceof BaseEstimateTask)) {
			// The estimate result is written whenever the task is not RUNNING, which includes
			// WAITING.
			if(task.getTaskStatus() != TaskStatus.RUNNING ) {
				buffer.append(":").append(Globals.getEstimateResultName(((BaseEstimateTask)task).getEstimateStatistic().getEstimateResult()));
			}
		}
		// Duration is added only after an end time has been recorded, as end time minus start
		// time.
		if(task.getEndTime() > 0) {
			buffer.append(":").append(TIME).append(DateUtil.getTimeStr(task.getEndTime() - task.getStartTime()));
		}
		return buffer.toString();
	}

	/**
	 * claz selects which base task and item class to rebuild. The returned task only reports its
	 * type and status, and its run body does nothing.
	 */
	public static BaseTask parseTaskLog(String line, Class claz) {
		if(line.startsWith(TASK)) {
			BaseItem item = parseItem(line, claz);
			// Drops everything up to the first "}" so that ":" or "@" inside quoted object names
			// cannot be mistaken for field separators. With no "}", indexOf gives -1 and the whole
			// line is kept.
			line = line.substring(line.indexOf("}") + 1);
			int index = line.indexOf("@");
			int index2 = line.indexOf(":");
			final String taskTypeStr = line.substring(index + 1, index2);
			BaseTask task = null;
			if(claz.getName().equals(BaseTransformTask.class.getName())) {
				// Each anonymous subclass captures the parsed type string and maps it back to a
				// numeric type on every getTaskType call.
				task = new BaseTransformTask(null, item) {
					@Override
					public int getTaskType() {
						
						return getTaskTypeByStr(taskTypeStr);
					}
					@Override
					protected void doRun() throws Throwable {}
				};
			} else if(claz.getName().equals(BaseCompareTask.class.getName())) {
				task = new BaseCompareTask(null, item) {
					@Override
					public int getTaskType() {
						return getTaskTypeByStr(taskTypeStr);
					}
					@Override
					protected void doRun() throws Throwable {}
				};
			} else if(claz.getName().equals(BaseEstimateTask.class.getName())) {
				task = new BaseEstimateTask(null, item) {
					@Override
					public int getTaskType() {
						return getTaskTypeByStr(taskTypeStr);
					}
					@Override
					protected void doRun() throws Throwable {}
				};
			}
			// The status is the text after the type up to the next ":", so trailing COUNT, TIME
			// and similar fields are ignored.
			String taskStatusStr = line.substring(index2 + 1).trim();
			index = taskStatusStr.indexOf(":");
			if (index != -1) {
				taskStatusStr = taskStatusStr.substring(0, index);
			}
						
			TaskStatus taskStatus = null; 
			switch(taskStatusStr) {
				// START and RUNNING both map to RUNNING. Any unrecognised status leaves the task's
				// status null.
				case TASK_START:
					taskStatus = TaskStatus.RUNNING;
					break;
				case TASK_END:
					taskStatus = TaskStatus.FINISHED;
					break;
				case TASK_CANCEL:
					taskStatus = TaskStatus.CANCELED;
					break;
				case TASK_FAIL:
					taskStatus = TaskStatus.ERROR;
					break;
				case TASK_RUNNING:
					taskStatus = TaskStatus.RUNNING;
					break;						
			}
			task.setTaskStatus(taskStatus);
			return task;
		}
		return null;
	}
		
	/**
	 * Produces "{TYPE-\"schema.name\"}", appending ":\"destSchema.destName\"" only when the
	 * destination name differs from the source.
	 */
	private static String buildItemMsg(BaseItem item) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{").append(Globals.getItemTypeName(item.getItemType(), true));
		// Items of type 23 carry only their type name inside the braces, with no object names.
		if(item.getItemType() != 23) {
			buffer.append("-");
			String sourceName = "";
			// An empty schema adds no "." prefix, so a bare object name is written as is.
			if(StringUtil.isNotEmpty(item.getSourceSchema())) {
				sourceName += item.getSourceSchema() + ".";
			}
			sourceName += item.getSourceObjectName();
			buffer.append("\"" + SQLUtil.processDoubleQuoteOfName(sourceName) + "\"");
		
			String destName = "";
			if(StringUtil.isNotEmpty(item.getDestSchema())) {
				destName += item.getDestSchema() + ".";
			}
			destName += item.getDestObjectName();
			// Omitting an identical destination is what lets parseItem fall back to dest = source.
			if(!sourceName.equals(destName)) {
				buffer.append(":");
				buffer.append("\"" + SQLUtil.processDoubleQuoteOfName(destName) + "\"");
			}
		}
		buffer.append("}");
		return buffer.toString();
	}
	
	// Parses the "{TYPE-source:dest}" part of a task log line into an item
	private static BaseItem parseItem(String line, Class<?> claz) {
		int start = line.indexOf("{");
		int end = line.indexOf("}");
		// A "{" at position 0 is also rejected. In task lines the brace follows the "[TASK]" tag,
		// so its index is always positive there.
		if (start <= 0 || end <= 0) {
			return null;
		}
		String itemBody = line.substring(start + 1, end);
		int index = itemBody.indexOf("-");
		String itemTypeStr = index == -1 ? itemBody : itemBody.substring(0, index);
		String objName = index == -1 ? "" : itemBody.substring(index + 1);
		// With no "-" the name text is empty, so no tokens are found and null is returned. This
		// happens for items written without names.
		List<String> words = StringUtil.lex(objName, true, true, false, false);
		if (words.size() == 0) {
			return null;
		}
		String source = words.get(0);
		String dest = source;
		// Fewer than three tokens means no destination was written, so the destination stays equal
		// to the source.
		if(words.size() >= 3) {
			dest = words.get(2);
		}
		// Splits at the last "." so a schema that itself contains dots stays whole. A name
		// starting with "." (index 0) is not split.
		index = source.lastIndexOf(".");
		String sourceSchemaName = null;
		if (index > 0) {
			sourceSchemaName = source.substring(0, index);
			source = source.substring(index + 1);
		}
		index = dest.lastIndexOf(".");
		String destSchemaName = null;
		if (index > 0) {
			destSchemaName = dest.substring(0, index);
			dest = dest.substring(index + 1);
		}
		BaseItem item = null;
		// Uses the same class choice as parseTaskLog, so each rebuilt task gets its matching item
		// subtype. Any other class gets a plain BaseItem.
		if(claz.getName().equals(BaseTransformTask.class.getName())) {
			item = new TransformItem();
		} else if(claz.getName().equals(BaseCompareTask.class.getName())) {
			item = new CompareItem();
		} else if(claz.getName().equals(BaseEstimateTask.class.getName())) {
			item = new EstimateItem();
		} else {
			item = new BaseItem();
		}
		item.setSourceSchema(sourceSchemaName);
		item.setDestSchema(destSchemaName);
		item.setItemType(Globals.getItemTypeByName(itemTypeStr, true));
		// The item type must be set before this call because TransformObject.create takes it from
		// the item.
		item.setSourceObject(TransformObject.create(item.getItemType(), sourceSchemaName, source));
		
		item.setItemType(Globals.getItemTypeByName(itemTypeStr, true));
		if(item.getSourceObject() != null) {
			// The destination object starts as the source's mapped destination and is then given
			// the parsed destination name and schema.
			TransformObject destObject = item.getSourceObject().mappingDestObject();
			destObject.setName(dest);
			destObject.setSchemaName(destSchemaName);
			item.setDestObject(destObject);
		}
		return item;
	}

}
