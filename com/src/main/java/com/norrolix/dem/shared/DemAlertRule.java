/*
 * Defines a catalogue of monitoring alert rules. Each DemAlertRule instance builds a fixed set of
 * rule items as field initialisers, and each item's constructor registers itself in the owner's
 * itemMap under its numeric id, in declaration order. The item kinds differ in how they validate a
 * threshold given as a string: no-value items accept anything, integer items parse and
 * range-check, and string items check length and membership in an allowed list. The resource-type
 * filter and the user-defined test both work against this per-instance registry.
 */
package com.norrolix.dem.shared;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DemAlertRule implements Serializable{
	private static final long serialVersionUID = -6128170986422826874L;
	
	/**
	 * This must stay above every item field, because Java runs field initialisers in textual order
	 * and the item constructors put into this map; the LinkedHashMap keeps iteration in
	 * declaration order, and a repeated id would replace the earlier entry.
	 */
	public Map<Integer, RuleItem> itemMap=new LinkedHashMap<Integer, RuleItem>(32);
	
	//主机监控
	public DemAlertRule.NoValueRuleItem mfConnError=new NoValueRuleItem(this,new String[]{"MF"},1001,"主机连接异常");
	/**
	 * Percentage rules accept 0 to 100 inclusive, so "100" passes check and "101" is rejected.
	 */
	public DemAlertRule.IntRuleItem mfCpuUsedRate=new IntRuleItem(this,new String[]{"MF"},1002,"主机CPU使用率",0,100,"%");
	public DemAlertRule.IntRuleItem mfMemUsedRate=new IntRuleItem(this,new String[]{"MF"},1003,"主机内存使用率",0,100,"%");
	
	public DemAlertRule.IntRuleItem mfDiskUsedRate=new IntRuleItem(this,new String[]{"MF"},1004,"主机磁盘使用率",0,100,"%");
	
	/**
	 * This id is one of the five that isUserDefineRule reports as user-defined, along with 1006,
	 * 2102, 2303 and 2304.
	 */
	public DemAlertRule.IntRuleItem mfUD=new IntRuleItem(this,new String[] {"MF"},1005,"主机自定义监控",0,Integer.MAX_VALUE,"");
	public DemAlertRule.IntRuleItem mfUDElapsedTime=new IntRuleItem(this,new String[] {"MF"},1006,"主机自定义监控执行耗时",0,Integer.MAX_VALUE,"ms");

	public DemAlertRule.IntRuleItem mfSwapUsedRate=new IntRuleItem(this,new String[]{"MF"},1007,"主机交换区使用率",0,100,"%");
	
	public DemAlertRule.NoValueRuleItem mfCore=new NoValueRuleItem(this,new String[]{"MF"},1009,"主机进程Core告警");
	
	//数据库
	public DemAlertRule.NoValueRuleItem dbConnError=new NoValueRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB","DCS","DRS","DRAS","DSS","ASM","CSS","CSSM","MONITOR","WATCHER"},2001,"连接异常");
	/**
	 * Each item stores the array reference it is given, so these resource-type lists are compared
	 * by containsResourceType exactly as written here.
	 */
	public DemAlertRule.IntRuleItem dbCpuUsedRate=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB","DCS","DRS","DRAS","DSS","ASM","CSS","CSSM","MONITOR","WATCHER"},2002,"CPU使用率",0,100,"%");
	public DemAlertRule.IntRuleItem dbMemUsedRate=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB","DCS","DRS","DRAS","DSS","ASM","CSS","CSSM","MONITOR","WATCHER"},2003,"内存使用率",0,100,"%");
	
	public DemAlertRule.IntRuleItem dbFioRead=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB","DCS","DRS","DRAS","DSS","ASM","CSS","CSSM","MONITOR","WATCHER"},2004,"文件IO读",0,Integer.MAX_VALUE,"Bps");
	public DemAlertRule.IntRuleItem dbFioWrite=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB","DCS","DRS","DRAS","DSS","ASM","CSS","CSSM","MONITOR","WATCHER"},2005,"文件IO写",0,Integer.MAX_VALUE,"Bps");
	public DemAlertRule.IntRuleItem dbTask=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2006,"等待任务数",0,Integer.MAX_VALUE,"");
	public DemAlertRule.NoValueRuleItem dbBakFail=new NoValueRuleItem(this,new String[]{"DB","DDFS_DB"},2007,"备份失败");
	
	public DemAlertRule.NoValueRuleItem dbModeUpdate=new NoValueRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2008,"状态或模式变更");
	
	public DemAlertRule.IntRuleItem dbTsFileSize=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2100,"数据文件大小",0,Integer.MAX_VALUE,"MB");
	public DemAlertRule.IntRuleItem dbTsUsedRate=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2101,"表空间使用率",0,100,"%");
	public DemAlertRule.IntRuleItem dbTableRowCount=new IntRuleItem(this,new String[]{"DB","MP","SP","DDFS_DB"},2102,"表数据行数",0,Integer.MAX_VALUE,"");
	
	public DemAlertRule.IntRuleItem dbSessTotal=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2201,"总会话数",0,Integer.MAX_VALUE,"");
	public DemAlertRule.IntRuleItem dbActiveSessTotal=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2202,"活动会话数",0,Integer.MAX_VALUE,"");
	public DemAlertRule.NoValueRuleItem dbSQLError=new NoValueRuleItem(this,new String[]{"DB","MP","SP","DDFS_DB"},2301,"执行SQL出错");
	public DemAlertRule.IntRuleItem dbSQLTimeout=new IntRuleItem(this,new String[]{"DB","MP","SP","DDFS_DB"},2302,"执行SQL超时",0,Integer.MAX_VALUE,"ms");
	public DemAlertRule.IntRuleItem dbSQLUD=new IntRuleItem(this,new String[]{"DB","MP","SP","DDFS_DB"},2303,"自定义SQL",0,Integer.MAX_VALUE,"");
	public DemAlertRule.IntRuleItem dbSQLUDElapsedTime=new IntRuleItem(this,new String[]{"DB","MP","SP","DDFS_DB"},2304,"自定义SQL执行耗时",0,Integer.MAX_VALUE,"ms");
	
	public DemAlertRule.NoValueRuleItem dbDeadLock=new NoValueRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2401,"死锁");
	public DemAlertRule.NoValueRuleItem dbLoginError=new NoValueRuleItem(this,new String[]{"DB","MP","SP","DDFS_DB"},2402,"用户异常登录");
	
	/**
	 * The threshold must be non-empty, at most 127 characters, and equal, ignoring case, to one of
	 * the three log-level strings.
	 */
	public DemAlertRule.StringRuleItem dbRunLog=new StringRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2403,"运行日志",127,new String[] {com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog.LOG_LEVEL_FATAL_STR,com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog.LOG_LEVEL_ERROR_STR,com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog.LOG_LEVEL_WARN_STR});

	public DemAlertRule.IntRuleItem dbTranLogFileFreeSize=new IntRuleItem(this,new String[]{"DB","MP","BP","DDFS_DB"},2404,"事务日志文件空闲大小",0,Integer.MAX_VALUE,"MB");
	public DemAlertRule.IntRuleItem dbTranLogFileCurlsnSubFilelsn=new IntRuleItem(this,new String[]{"DB","MP","BP","DDFS_DB"},2405,"事务日志文件CUR_LSN与FILE_LSN差值",0,Integer.MAX_VALUE,"");
	public DemAlertRule.IntRuleItem dbTranLogFileFilelsnSubCkptlsn=new IntRuleItem(this,new String[]{"DB","MP","BP","DDFS_DB"},2406,"事务日志文件FILE_LSN与CKPT_LSN差值",0,Integer.MAX_VALUE,"");
	public DemAlertRule.IntRuleItem dbTrxWaitCount=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2407,"等待事务数",0,Integer.MAX_VALUE,"");
	public DemAlertRule.IntRuleItem dbTrxWaitTime=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2408,"等待事务时长",0,Integer.MAX_VALUE,"ms");
	
	public DemAlertRule.NoValueRuleItem dbArchStatus=new NoValueRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2500,"归档状态");
	public DemAlertRule.IntRuleItem dbArchWaiting=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2501,"归档等待任务数",0,Integer.MAX_VALUE,"");
	public DemAlertRule.IntRuleItem dbArchAvgWaitTime=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2502,"归档任务平均等待时间",0,Integer.MAX_VALUE,"ms");
	public DemAlertRule.IntRuleItem dbArchFileIncreaseRate=new IntRuleItem(this,new String[]{"DB","MP","SP","BP","DDFS_DB"},2503,"归档文件增长速率",0,Integer.MAX_VALUE,"Bps");
	
	//进程
	public DemAlertRule.NoValueRuleItem processConnError=new NoValueRuleItem(this,com.norrolix.common.osservice.dm.Typeable.PROCESS_TYPES,3001,"进程连接异常");
	/**
	 * All five process items receive the same PROCESS_TYPES array reference rather than separate
	 * arrays.
	 */
	public DemAlertRule.IntRuleItem processCpuUsedRate=new IntRuleItem(this,com.norrolix.common.osservice.dm.Typeable.PROCESS_TYPES,3002,"进程CPU使用率",0,100,"%");
	public DemAlertRule.IntRuleItem processMemUsedRate=new IntRuleItem(this,com.norrolix.common.osservice.dm.Typeable.PROCESS_TYPES,3003,"进程内存使用率",0,100,"%");
	public DemAlertRule.IntRuleItem processFioIps=new IntRuleItem(this,com.norrolix.common.osservice.dm.Typeable.PROCESS_TYPES,3004,"进程文件IO读",0,Integer.MAX_VALUE,"Bps");
	public DemAlertRule.IntRuleItem processFioOps=new IntRuleItem(this,com.norrolix.common.osservice.dm.Typeable.PROCESS_TYPES,3005,"进程文件IO写",0,Integer.MAX_VALUE,"Bps");

	public DemAlertRule() {
	}
	
	/**
	 * Base rule with an id, a display name and the resource types it applies to; subclasses decide
	 * how check validates a value, signalling rejection by throwing an Exception whose message
	 * names the rule.
	 */
	public static abstract class RuleItem implements Serializable{
		private static final long serialVersionUID = 2465431886877224546L;
		
		public DemAlertRule owner;
		public int id;
		public String name;
		public String[] resourceTypes;
		
		/**
		 * The no-argument constructor leaves owner null and registers nothing, so isUserDefineRule
		 * cannot be called on such an instance until owner is set.
		 */
		public RuleItem() {}
		public RuleItem(DemAlertRule owner,String[] resourceTypes,int id,String name) {
			this.owner=owner;
			this.id=id;
			this.name=name;
			this.resourceTypes=resourceTypes;
			// Runs while the owner's field initialisers are still executing, so the item is
			// registered before later items exist.
			this.owner.itemMap.put(id, this);
		}
		
		public abstract boolean check(String value) throws Exception;
		
		/**
		 * Compares ids against five specific items of the same owner, so a rule counts as
		 * user-defined only when its id matches one of them.
		 */
		public boolean isUserDefineRule() {
			return id==owner.mfUD.id||id==owner.mfUDElapsedTime.id||
					id==owner.dbTableRowCount.id||id==owner.dbSQLUD.id||
					id==owner.dbSQLUDElapsedTime.id;
		}
		
		/**
		 * A null or empty filter matches every rule. Otherwise the rule matches if any requested
		 * type equals any of its own types, for example ["MF"] matches mfCpuUsedRate but not
		 * dbTask.
		 */
		public boolean containsResourceType(java.util.List<String> resTypeList) {
			if(resTypeList==null||resTypeList.size()==0)
				return true;
			for(String resType:resTypeList) {
				for(String resourceType:resourceTypes) {
					if(com.norrolix.common.cutil.CStringUtil.equals(resourceType, resType))
						return true;
				}
			}
			return false;
		}
	}
	
	public static class NoValueRuleItem extends RuleItem{
		private static final long serialVersionUID = 9045168595388289791L;

		public NoValueRuleItem() {}
		public NoValueRuleItem(DemAlertRule owner,String[] resourceTypes,int id,String name) {
			super(owner,resourceTypes,id,name);
		}
		/**
		 * These rules only signal that an event happened, so any value, including null, is
		 * accepted.
		 */
		public boolean check(String value) throws Exception {
			return true;
		}
	}
	
	public static class IntRuleItem extends RuleItem{
		private static final long serialVersionUID = 8878831707982522887L;

		public static final String UNITS_INT="";
		public static final String UNITS_PERCENT="%";
		public static final String UNITS_MS="ms";
		public static final String UNITS_BPS="Bps";
		public static final String UNITS_MB="MB";
		
		public int minValue,maxValue;
		public String unit;
		
		public IntRuleItem() {}
		public IntRuleItem(DemAlertRule owner,String[] resourceTypes,int id,String name,int minValue,int maxValue,String unit) {
			super(owner,resourceTypes,id,name);
			this.maxValue=maxValue;
			this.minValue=minValue;
			this.unit=unit;
		}
		/**
		 * "85" on a 0–100 rule returns true; "120" throws the range message; "abc" or null makes
		 * parseInt throw NumberFormatException, which is swallowed so the code falls through to
		 * the parse-error exception. The range exception is not a NumberFormatException, so it
		 * propagates unchanged.
		 */
		public boolean check(String value) throws Exception {
			try {
				int intValue=Integer.parseInt(value);
				if(intValue<minValue||intValue>maxValue)
					throw new Exception(name+"的阀值范围为:["+minValue+", "+maxValue+"]!");
				return true;
			} catch (NumberFormatException e) {
			}
			throw new Exception(name+"的值解析异常!");
		}
		public String getValueHover() {
			// A switch on a null String throws NullPointerException; the "ms" and "MB" units fall
			// to the default and return null.
			switch(this.unit) {
				case UNITS_BPS:
					return "B/s";
				case UNITS_INT:
					return "int值";
				case UNITS_PERCENT:
					return "百分比(%)";
				default:
					return null;
			}
		}
		/**
		 * equalsIgnoreCase returns false for a null unit, so a null unit falls through and null is
		 * returned.
		 */
		public String getUnitsDesc() {
			if(UNITS_PERCENT.equalsIgnoreCase(this.unit)) {
				return "%";
			}else if(UNITS_INT.equalsIgnoreCase(this.unit)) {
				return "";
			}else {
				return this.unit;
			}
		}
		
		/**
		 * Formatting and conversion are delegated to CUnitUtil with this rule's unit, so a rule's
		 * unit string must be one CUnitUtil understands.
		 */
		public String format(Object value) {
			return com.norrolix.common.gwt.util.CUnitUtil.format(value, this.unit);
		}
		
		public String convertValue(String strValue) {
			return com.norrolix.common.gwt.util.CUnitUtil.convertValue(strValue, this.unit);
		}
	}
	
	public static class StringRuleItem extends RuleItem{
		private static final long serialVersionUID = -3492019993836620950L;
		
		public int maxLength;
		public String[] rangeValues;
		
		public StringRuleItem() {}
		public StringRuleItem(DemAlertRule owner,String[] resourceTypes,int id,String name,int maxLength,String[] rangeValues) {
			super(owner,resourceTypes,id,name);
			this.maxLength=maxLength;
			this.rangeValues=rangeValues;
		}
		/**
		 * Checks run in order: emptiness, length, then membership. A too-long value is reported as
		 * such even if it would not be in the list. A null or empty rangeValues accepts any
		 * non-empty value within the length limit.
		 */
		public boolean check(String value) throws Exception {
			if(CStringUtil.isEmpty(value))
				throw new Exception(name+"值不能为空!");
			if(value.length()>this.maxLength)
				throw new Exception(name+"值超过了最大长度:"+this.maxLength+"!");
			
			if(this.rangeValues==null||this.rangeValues.length==0)
				return true;
				
			for(int i=0;i<this.rangeValues.length;i++) {
				if(value.equalsIgnoreCase(this.rangeValues[i])) {
					return true;
				}
			}
			// Builds the allowed list for the error text; with rangeValues {"A","B"} and value "c"
			// the message shows "[A, B]".
			StringBuilder buff=new StringBuilder(128);
			for(int i=0;i<this.rangeValues.length;i++) {
				if(i!=0)
					buff.append(", ");
				buff.append(this.rangeValues[i]);
			}
			throw new Exception(name+"的阀值范围为:["+buff.toString()+"]!");
		}
	}
	
}
