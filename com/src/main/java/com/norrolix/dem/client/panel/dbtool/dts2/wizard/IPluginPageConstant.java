/*
 * Translates between the numeric codes used by the DTS wizard pages and their display labels,
 * icons and hex colors, and refreshes one task row in an open DTS pane. Most methods come in
 * pairs: one turns an int code into a Chinese label, and the other parses the label back, so both
 * sides of each pair must be edited together. Item types, estimate results, task statuses and diff
 * types each have their own code table, while the three colors are shared across them.
 * refreshDtsNode is the one method that reads and changes client state, through the panes
 * registered in the main entry point.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard;

import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.pane.BasePane;
import com.norrolix.dem.client.pane.DtsesPane;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformStrategy;
import com.google.gwt.core.client.GWT;

import java.util.List;

public class IPluginPageConstant {

	/**
	 * Codes 0 and 1 share the table icon, and 8 and 11 share the synonym icon. Any other code,
	 * including 3, 23, 24 and -2, yields null, so callers must handle a missing icon.
	 */
	public static String getImg(int itemType) {
		switch (itemType) {
		case 0:
		case 1:
			return Images.TABLE;
		case 2:
			return Images.VIEW;
		case 4:
			return Images.SEQUENCE;
		case 5:
			return Images.PROCEDURE;
		case 6:
			return Images.FUNCTION;
		case 7:
			return Images.PACKAGE;
		case 8:
		case 11:
			return Images.SYNONYM;
		case 9:
			return Images.CLASS;
		case 12:
			return Images.TRIGGER;
		case 14:
			return Images.MATERIALIZED_VIEW;
		case 15:
			return Images.CUSTOM_TYPE;
		case 17:
			return Images.DIRECTORY;
		case 19:
			return Images.CONTEXT;
		case 20:
			return Images.JOB;
		case 21:
			return Images.PROGRAM;
		case 22:
			return Images.SCHEDULE;
		default:
			break;
		}
		return null;
	}
	
    /**
     * This mapping is not one-to-one: 0 and 1 give the same table label, and 21 and 24 give the
     * same program label. Unknown codes give an empty string, not null.
     */
    public static String getItemTypeStr(int itemType){
    	switch (itemType) {
		case -2:
			return "所有类型";
		case 0:
			return "表";
		case 1:
			return "表";
		case 2:
			return "视图";
		case 3:
			return "模式";
		case 4:
			return "序列";
		case 5:
			return "存储过程";
		case 6:
			return "函数";
		case 7:
			return "包";
		case 8:
			return "模式同义词";
		case 9:
			return "类";
		case 11:
			return "公共同义词";
		case 12:
			return "触发器";
		case 14:
			return "物化视图";
		case 15:
			return "自定义类型";
		case 17:
			return "目录";
		case 19:
			return "上下文";
		case 20:
			return "作业";
		case 21:
			return "程序";
		case 22:
			return "调度";
		case 23:
			return "SQL";
		case 24:
			return "程序";
		default:
			return "";
		}
    }
    
    /**
     * Where a label is shared, one code is chosen: the table label gives 1, never 0, and the
     * program label gives 24, never 21. Unrecognised text falls back to -2, the same value as the
     * all-types label. A null argument throws NullPointerException from the String switch.
     */
    public static int getItemTypeByStr(String itemType) {
    	switch (itemType) {
		case "所有类型":
			return -2;
		case "表":
			return 1;
		case "视图":
			return 2;
		case "模式":
			return 3;
		case "序列":
			return 4;
		case "存储过程":
			return 5;
		case "函数":
			return 6;
		case "包":
			return 7;
		case "模式同义词":
			return 8;
		case "类":
			return 9;
		case "公共同义词":
			return 11;
		case "触发器":
			return 12;
		case "物化视图":
			return 14;
		case "自定义类型":
			return 15;
		case "目录":
			return 17;
		case "上下文":
			return 19;
		case "作业":
			return 20;
		case "程序":
			return 24;
		case "SQL":
			return 23;
		default:
			return -2;
		}
    }
    
  	/**
  	 * The mode type is sent as its enum ordinal, so reordering DtsModeType constants changes what
  	 * the server receives. destPath is appended as given, without URL encoding. For id 5, the
  	 * second DtsModeType constant, destPath a and clearDir true, the URL ends in
  	 * dts2?id=5&type=1&destPath=a&clearDir=true.
  	 */
  	public static String getUploaderUrl(long pluginId, DtsModeType type, String destPath, boolean clearDir) {
  		return new StringBuilder(String.valueOf(GWT.getModuleBaseURL())).append("dts2").append("?id=").append(pluginId).append("&type=").append(type.ordinal()).append("&destPath=").append(destPath).append("&clearDir=").append(clearDir).toString();
  	}

  	public static String getEstimateResultStr(int estimateResult) {
  		switch (estimateResult) {
		case 0:
			return "兼容状态未知";
		case 1:
			return "完全兼容";			
		case 2:
			return "转换后兼容";			
		case 3:
			return "不兼容";			
		default:
			return "";
		}
  	}
  	
  	/**
  	 * This is the inverse of getEstimateResultStr, but unknown text gives -2. getEstimateResultStr
  	 * and getEstimateResultColor both turn -2 into an empty string.
  	 */
  	public static int getEstimateResult(String status) {
  		switch (status) {
		case "完全兼容":
			return 1;			
		case "转换后兼容":
			return 2;			
		case "不兼容":
			return 3;			
		case "兼容状态未知":
			return 0;
		default:
			return -2;
		}
  	}
  	
	/**
	 * Returns TaskStatus ordinals rather than the enum, so the result matches the ints taken by
	 * getTaskStatusStr and getTaskStatusColor. Only three statuses have labels; any other text
	 * gives -1.
	 */
	public static int getTaskStatus(String statusName) {
		switch (statusName) {
		case "成功":
			return TaskStatus.FINISHED.ordinal();
		case "失败":
			return TaskStatus.ERROR.ordinal();
		case "取消":
			return TaskStatus.CANCELED.ordinal();
		default:
			return -1;
		}
	}
	
	/**
	 * Statuses other than finished, canceled and error get an empty label.
	 */
	public static String getTaskStatusStr(int taskStatus) {
		if (taskStatus == TaskStatus.FINISHED.ordinal()) {
			return "成功";			
		}
		if (taskStatus == TaskStatus.CANCELED.ordinal()) {
			return "取消";		
		}
		if (taskStatus == TaskStatus.ERROR.ordinal()) {
			return "失败";		 
		}
		return "";
	}
	
	/**
	 * Uses the same palette as getEstimateResultColor: finished shares the green with fully
	 * compatible, canceled shares the pale yellow with compatible after conversion, and error
	 * shares the red with incompatible.
	 */
	public static String getTaskStatusColor(int taskStatus) {
		if (taskStatus == TaskStatus.FINISHED.ordinal()) {
			return "#82B366";			
		}
		if (taskStatus == TaskStatus.CANCELED.ordinal()) {
			return "#cacaaa";		
		}
		if (taskStatus == TaskStatus.ERROR.ordinal()) {
			return "#B85450";		 
		}
		return "";
	}
  	
  	/**
  	 * Unknown compatibility (0) gets the orange that getDiffColor uses for an unknown diff. Codes
  	 * outside 0 to 3 give an empty string.
  	 */
  	public static String getEstimateResultColor(int status) {
  		switch (status) {
		case 1:
			return "#82B366";			
		case 2:
			return "#cacaaa";			
		case 3:
			return "#B85450";			
		case 0:
			return "#FFB366";
		default:
			return "";
		}
  	}
  	
  	/**
  	 * The checks run in priority order and the first match wins. A temporary table is labeled
  	 * temporary even if it is also partitioned, and db types 19 and 33 are tested before
  	 * isHugeTable. Anything not matched is labeled an ordinary table. table must be non-null.
  	 */
  	public static String getTableType(Table table) {
  		if (table.getTempType()==1||table.getTempType()==(byte)1) {
  			return "临时表";  		
  		}else if (table.getTableDbType() == 13) {
  			return "外部表";
  		}else
  		if (table.getTableDbType()==19||table.getTableDbType()==33) {
  			return "HUGE表";
  		}else if (table.isHugeTable()) {
  			return "HUGE分区表";
  		}else
  		if (table.getIsPart()||table.getTableDbType()==6||table.getTableDbType()==7||table.getTableDbType()==8||table.getTableDbType()==7||table.getTableDbType()==11||table.getTableDbType()==12) {
  			return "分区表";
  		}else {
  			return "普通表";
  		}
  	}
  	
  	/**
  	 * Covers both the transform options and the compare options of TransformStrategy. Any constant
  	 * without a case gives an empty string, and a null strategy throws NullPointerException from
  	 * the enum switch.
  	 */
  	public static String getStrategyName(TransformStrategy strategy) {
  		switch (strategy) {
		case TRANSFORM_TABLES:
			return "表";			
		case TRANSFORM_VIEWS:
			return "视图";			
		case TRANSFORM_MVIEWS:
			return "物化视图";			
		case TRANSFORM_SEQUENCES:
			return "序列";			
		case TRANSFORM_PROCEDURE_FUNCTIONS:
			return "存储过程/函数";			
		case TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS:
			return "触发器";			
		case TRANSFORM_PACKAGES:
			return "包";			
		case TRANSFORM_CLASSES:
			return "类";			
		case TRANSFORM_SYNONYM:
			return "同义词";			
		case TRANSFORM_TYPES:
			return "自定义类型";	
		case TRANSFORM_DIRECTORIES:
			return "目录";	
		case TRANSFORM_SYNONYM_PUBLICS:
			return "公共同义词";	
		case TRANSFORM_CONTEXTES:
			return "上下文";	
		case TRANSFORM_JOBS:
			return "作业";	
		case TRANSFORM_PROGRAMS:
			return "程序";	
		case TRANSFORM_SCHEDULES:
			return "调度";
		case CREATE:			
			return "创建模式";

		case COMPARE_IGNORE_CASE:
			return "忽略大小写匹配";			
		case COMPARE_DEFINE:
			return "对比定义";			
		case COMPARE_DDL:
			return "直接对比CREATE脚本";	
			
		case COMPARE_COLUMNS:
			return "对比列";
			
		case COMPARE_COLUMN_COUNT:
			return "对比列数";			
		case COMPARE_COLUMN_TYPE_COMPATIBILITY:
			return "对比列类型";			
		case COMPARE_COLUMN_PRECISION_SCALE:
			return "对比列精度和标度";	
		case COMPARE_COLUMN_DEFAULT:
			return "对比列默认值";	
		case COMPARE_COLUMN_NULLABLE:
			return "对比列非空属性";	
		case COMPARE_COLUMN_IDENTITY:
			return "对比列自增属性";	
		case COMPARE_PK:
			return "对比主键";	
		case COMPARE_FK:
			return "对比外键";							
		case COMPARE_UK:
			return "对比唯一约束";					
		case COMPARE_CK:
			return "对比CHECK约束";					
		case COMPARE_INDEX:
			return "对比索引";					
		case COMPARE_COMMENT:
			return "对比注释";					
		
		case COMPARE_DATA:
			return "对比数据";					
		
		case COMPARE_SEQ_START:
			return "对比起始值";					
		case COMPARE_SEQ_INCREMENT:
			return "对比增量";					
		case COMPARE_SEQ_MIN:
			return "对比最小值";					
		case COMPARE_SEQ_MAX:
			return "对比最大值";					
		case COMPARE_SEQ_CUR:
			return "对比当前值";					
		case COMPARE_SEQ_CYCLE:
			return "对比循环";					
		case COMPARE_SEQ_CACHE:
			return "对比高速缓存";					
		case COMPARE_SEQ_ORDER:
			return "对比顺序";		
			
		case IGNORE_CASE_WHEN_COMPARE_NAME:
			return "对比属性名称忽略大小写";	
		default:
			return "";
		}
  	}
  	
  	/**
  	 * The diff codes are 0 only in source, 1 differs, 2 only in destination, 3 same and 4 unknown.
  	 * getCompareDiffImg and getDiffColor use the same codes.
  	 */
  	public static String getDiffTypeStr(int diffType) {
  		switch (diffType) {
		case 0:
			return "仅源中存在";			
		case 1:
			return "不一致";			
		case 2:
			return "仅目的中存在";			
		case 3:
			return "一致";			
		case 4:
			return "未知";
		default:
			return "";
		}
  	}
	/**
	 * Returns on the first large object column. An empty array gives false.
	 */
	public static boolean hasLob(Column[] columns) {
		for (Column c : columns) {
			if (isLob(c)) {
				return true;				
			}
		}
		return false;
	}

	public static boolean isLob(Column c) {
		// JDBC type codes of large object columns
		switch (c.getColumnType()) {
		case 2004://BLOB
		case 2005://CLOB
		case -4://LONGVARBINARY
		case -1://LONGVARCHAR
		case -16://LONGNVARCHAR
		case 2011://NCLOB
			return true;
		default:
			return false;
		}
	}
	
	  /**
	   * Finds the open DTS pane whose mode type matches, updates the row with the given id in
	   * place, and redraws only that row. Every pane under DemModule.DTS is cast to DtsesPane and
	   * every table element to DtsMode, so any other kind there throws ClassCastException. Nothing
	   * happens if no pane is open, none matches, or no row has the id.
	   */
	  public static void refreshDtsNode (DtsModeType type, long id, long runningExecuteId, TaskExecutorResult lastExecuteResult) {
		  List<BasePane> panes = DemMain.demMain.getModulePanes(DemModule.DTS);
	    	if (panes == null || panes.size() == 0) {
	    		return;
	    	}
	    	DtsesPane samePane = null;
	    	for (BasePane pane : panes) {
	    		if (type == ((DtsesPane) pane).getType()) {
	    			samePane = (DtsesPane) pane;
	    			break;
	    		}
	    	}
	    	if (samePane == null) {
				return;
			}
	    	
	    	// Only the first row with a matching id is updated. Both setters run before
	    	// refreshElement, so the redrawn row shows the new running id and last result
	    	// together.
	    	for (Object elem: samePane.table.getElements() ) {
	    		if (((DtsMode) elem).getId() == id) {
	    			((DtsMode) elem).setRunningExecuteId(runningExecuteId);
	    			((DtsMode) elem).setLastExecuteResult(lastExecuteResult);
		    		samePane.table.refreshElement(elem);
		    		return;
				}
			}
	    }
	  
	  /**
	   * Code 4 and any unlisted code share the unknown icon, so this method never returns null,
	   * unlike getImg.
	   */
	  public static String getCompareDiffImg(int diffType) {
		  switch (diffType) {
		case 0:
			return Images.DTC_ONLY_SOURCE;			
		case 1:
			return Images.DTC_DIFF;			
		case 2:
			return Images.DTC_ONLY_DEST;			
		case 3:
			return Images.DTC_SAME;			
		case 4:
			return Images.DTC_UNKNOWN;
		default:
			return Images.DTC_UNKNOWN;
		}
	  }
	  
	  /**
	   * Only 3 and 4 get their own colors. Codes 0, 1 and 2, and any invalid code, all fall into
	   * the red branch.
	   */
	  public static String getDiffColor(int diffType){
		  if (diffType ==4) {//未知
			  return "#FFB366";
		  }else
		  if (diffType ==3) {//同
			  return "#82B366";
		  } else {
			return "#B85450";
		}
	  }
}
