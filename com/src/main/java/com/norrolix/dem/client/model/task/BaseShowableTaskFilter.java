/*
 * Turns numeric filter codes into the task statuses they select, and converts lists of item-type
 * codes to and from comma-separated strings for storage in a filter. Codes 1 to 8 choose a status
 * set for getTaskStatus. FILTER_STATUS, FILTER_NAME and the 101 to 103 codes name the kind of
 * filter, and getItemTypeList reads only FILTER_OBJECT_TYPE.
 */
package com.norrolix.dem.client.model.task;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.model.BaseFilter;

import java.util.ArrayList;
import java.util.List;

public class BaseShowableTaskFilter extends BaseFilter
{
	private static final long serialVersionUID = -6628716157926136842L;

	public static final int FILTER_STATUS = 1;

	public static final int FILTER_NAME = 2;

	public static final int FILTER_STATUS_ALL = 1;

	public static final int FILTER_STATUS_FINISHED = 2;

	public static final int FILTER_STATUS_UNFINISHED = 3;

	public static final int FILTER_STATUS_SUCESS = 4;

	public static final int FILTER_STATUS_FAILED = 5;

	public static final int FILTER_STATUS_CANCELED = 6;

	public static final int FILTER_STATUS_RUNNING = 7;

	public static final int FILTER_STATUS_WAITING = 8;

	public static final int FILTER_RESULT = 101;

	public static final int FILTER_OBJECT_TYPE = 102;

	public static final int FILTER_TASK_TYPE = 103;

	public static TaskStatus[] getTaskStatus(int filter)
	{
		switch(filter)
		{
		case FILTER_STATUS_FAILED:
			return new TaskStatus[] { TaskStatus.ERROR };
		case FILTER_STATUS_RUNNING:
			return new TaskStatus[] { TaskStatus.RUNNING };
		case FILTER_STATUS_WAITING:
			return new TaskStatus[] { TaskStatus.WAITING };
		case FILTER_STATUS_FINISHED:
			// Finished means any ended state: canceled, finished and error. Success covers only
			// FINISHED.
			return new TaskStatus[] { TaskStatus.CANCELED, TaskStatus.FINISHED, TaskStatus.ERROR };
		case FILTER_STATUS_SUCESS:
			return new TaskStatus[] { TaskStatus.FINISHED };
		case FILTER_STATUS_CANCELED:
			return new TaskStatus[] { TaskStatus.CANCELED };
		case FILTER_STATUS_UNFINISHED:
			return new TaskStatus[] { TaskStatus.RUNNING, TaskStatus.WAITING };
		}
		// Any code not listed, including FILTER_STATUS_ALL, returns an empty array rather than
		// null.
		return new TaskStatus[0];
	}

	public List<Integer> getItemTypeList(int filter, String value)
	{
		// Only the object-type filter carries an item-type list; every other kind returns null.
		if(filter == FILTER_OBJECT_TYPE)
		{
			return string2Array(value);
		}

		return null;
	}

	public static String array2String(List<Integer> itemTypeList)
	{
		// A null or empty list gives null, not "", which matches string2Array returning null for
		// empty input.
		if(itemTypeList == null || itemTypeList.size() == 0) { return null; }
		StringBuilder sb = new StringBuilder();
		for(Integer i : itemTypeList)
		{
			sb.append(i).append(",");
		}
		// Drops the trailing comma, which is safe because the list has at least one element. For
		// example, [3, 7] builds "3,7," and becomes "3,7".
		sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	private static List<Integer> string2Array(String value)
	{
		// Empty input returns null, so callers get null and never an empty list.
		if(CStringUtil.isEmpty(value)) { return null; }

		String[] types = value.split(",");
		List<Integer> typeList = new ArrayList<Integer>();
		for(String type : types)
		{
			// The reverse of array2String: "3,7" gives [3, 7]. A piece that is not a plain
			// integer, such as " 7" or "", throws NumberFormatException.
			typeList.add(Integer.valueOf(type));
		}

		return typeList;
	}
}
