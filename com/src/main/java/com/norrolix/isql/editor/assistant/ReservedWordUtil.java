/*
 * Holds fixed upper-case SQL word lists that the editor assistant uses to thin out a keyword list,
 * plus a separate list of keywords that contain underscores. Class loading fills EXCLUED_KW_LIST
 * through the static block. The category lists are built on the first call to their getter and
 * then cached in static fields, so every caller shares the same list instances. removeResvdWord
 * edits the caller's list in place: it first drops the type and aggregate-function names, and only
 * if more than 200 words remain does it also drop the category lists. main runs a helper that
 * reads word files and prints Java add statements in the form used by the getters' bodies.
 */
package com.norrolix.isql.editor.assistant;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 排除一些关键字，复用保留字和非保留字的数据。
 */
public class ReservedWordUtil {

	/**
	 * Filled by getSchnameResvdWordList on its first call and reused afterwards; it holds the
	 * single word AUTHORIZATION.
	 */
	private static List<String > schnameResvdWordList = null;     //架构名
	/**
	 * Filled by getVariableResvdWordList on first use; stays null until then, so read it through
	 * the getter rather than directly.
	 */
	private static List<String > variableResvdWordList = null;    //变量名
	/**
	 * Filled by getIntervalNresvdWordList with the six interval units from YEAR to SECOND, each
	 * stored in upper case.
	 */
	private static List<String > intervalNresvdWordList = null;  	
	/**
	 * The largest category list, built by getNewNoneReservedWordList; removeResvdWord removes it
	 * as a whole once the keyword list is still above 200 entries.
	 */
	private static List<String > newNoneReservedWordList = null;
	/**
	 * Filled by getAliasResvdWordList with join, set-operator and clause words such as LEFT, JOIN
	 * and WHERE.
	 */
	private static List<String> aliasResvdWordList = null;	
	
	/**
	 * Public and mutable, so other code can read or replace it; removeResvdWord relies on it being
	 * non-null. The "= null" initializer must stay above the static block: Java runs static
	 * initializers in textual order, so a later "= null" would wipe the list the block had just
	 * built.
	 */
	public static List<String> EXCLUED_KW_LIST = null;   //ISQL需过滤的关键字，都是一些类型和函数
	/**
	 * Stays null until getResvdWordWithUnderLineList is first called; code that reads the field
	 * directly before that call sees null.
	 */
	public static List<String> KW_WITH_UNDERLINE_LIST = null;   //带下划线的关键字
	
	static {
		// Runs once when the class is initialised, so EXCLUED_KW_LIST is ready before any static
		// method of this class can use it.
		initExcluedKwList();
	}
	
	/**
	 * Builds the list of data-type names and aggregate function names that removeResvdWord always
	 * strips. All entries are upper case, and List.contains is case-sensitive, so only upper-case
	 * keywords match.
	 */
	private static void initExcluedKwList(){
		// Guard against rebuilding. When called from the static block the field is still null, so
		// the list is always built on class load.
		if( EXCLUED_KW_LIST != null ){
			return ;
		}
		
		// Built in a local list and published only at the end, so within this thread the field
		// never points to a half-filled list.
		List<String> keyWords = new ArrayList<String>() ;
		
		keyWords.add("CHAR") ;
		keyWords.add("CHARACTER") ;
		keyWords.add("VARCHAR") ;
		keyWords.add("VARCHAR2") ;
		keyWords.add("NUMERIC") ;
		keyWords.add("DECIMAL") ;
		keyWords.add("NUMBER") ;		
		keyWords.add("DEC") ;
		keyWords.add("BIT") ;
		keyWords.add("INTEGER") ;
		keyWords.add("INT") ;
		keyWords.add("BIGINT") ;
		keyWords.add("TINYINT") ;
		keyWords.add("BYTE") ;
		keyWords.add("SMALLINT") ;
		keyWords.add("BINARY") ;
		keyWords.add("VARBINARY") ;
		keyWords.add("FLOAT") ;
		keyWords.add("DOUBLE") ;
		keyWords.add("REAL") ;
		keyWords.add("DATE") ;
		keyWords.add("TIME") ;
		keyWords.add("TIMESTAMP") ;
		keyWords.add("DATETIME") ;
		keyWords.add("TEXT") ;
		keyWords.add("IMAGE") ;
		keyWords.add("LONGVARCHAR") ;
		keyWords.add("LONGVARBINARY") ;
		keyWords.add("BLOB") ;
		keyWords.add("CLOB") ;
		keyWords.add("INTERVAL") ;
		keyWords.add("BFILE") ;
		keyWords.add("BOOL") ;
		keyWords.add("BOOLEAN") ;
		keyWords.add("CURSOR") ;
		
		//分组函数
		keyWords.add("COUNT") ;
		keyWords.add("AVG") ;
		keyWords.add("MAX") ;
		keyWords.add("MIN") ;
		keyWords.add("SUM") ;		
		
		// Stores the complete list. From here on removeResvdWord can test membership with
		// EXCLUED_KW_LIST.contains.
		EXCLUED_KW_LIST = keyWords;		
	}
	
	/**
	 * 按动作名从关键字列表中去除对应类别的保留字。
	 */
	private static List<String> subResvdWord(List<String> keyWordList, List<String> actionNameList){
		// Each lower-case action name selects one category list, and the checks are independent.
		// Several names can combine, and unknown names are ignored. For example,
		// ["alias_resvd_word_low", "schname_resvd_word_low"] removes LEFT, RIGHT, JOIN and so on,
		// and also AUTHORIZATION.
		if( actionNameList.contains( "schname_resvd_word_low" ) ){
			// removeAll deletes every occurrence of each listed word from keyWordList, including
			// duplicates. It does not change the cached category list passed as the argument.
			keyWordList.removeAll( getSchnameResvdWordList() ) ;			
		}
		if( actionNameList.contains( "variable_resvd_word_low" ) ){
			keyWordList.removeAll( getVariableResvdWordList() ) ;			
		}
		// Interval units are removed here unconditionally, whereas removeResvdWord removes them
		// only when all six are present.
		if( actionNameList.contains( "interval_nresvd_word_low" ) ){
			keyWordList.removeAll( getIntervalNresvdWordList() ) ;
		}
		if( actionNameList.contains( "new_none_reserved_word_low" ) ){
			keyWordList.removeAll( getNewNoneReservedWordList() ) ;
		}
		if( actionNameList.contains( "alias_resvd_word_low" ) ){
			keyWordList.removeAll( getAliasResvdWordList() ) ;			
		}
		// Returns the same list object it was given, now modified, and not a copy. keyWordList
		// must be a modifiable list.
		return keyWordList;
	}
		
	
	/**
	 * Lazy getter: the list is created and filled only on the first call, and later calls return
	 * the same cached instance.
	 */
	private static List<String> getSchnameResvdWordList(){
		if(schnameResvdWordList==null){			
			schnameResvdWordList = new ArrayList<String>() ;
			schnameResvdWordList.add( "AUTHORIZATION" ) ;			
		}
		return schnameResvdWordList ;
	}
	
	/**
	 * Same lazy pattern as the other getters. The fourteen words are filled once, and the cached
	 * list is shared by subResvdWord and removeResvdWord.
	 */
	private static List<String> getVariableResvdWordList() {
		if(variableResvdWordList==null){
			variableResvdWordList = new ArrayList<String>() ;			
		    variableResvdWordList.add( "TYPE" ) ;
		    variableResvdWordList.add( "SUBTYPE" ) ;
		    variableResvdWordList.add( "MAP" ) ;
		    variableResvdWordList.add( "INSTANTIABLE" ) ;
		    variableResvdWordList.add( "CONSTRUCTOR" ) ;
		    variableResvdWordList.add( "OVERRIDING" ) ;
		    variableResvdWordList.add( "PRAGMA" ) ;
		    variableResvdWordList.add( "CLOSE" ) ;
		    variableResvdWordList.add( "OPEN" ) ;
		    variableResvdWordList.add( "LOCK" ) ;
		    variableResvdWordList.add( "STAT" ) ;
		    variableResvdWordList.add( "FORALL" ) ;
		    variableResvdWordList.add( "DISABLE" ) ;
		    variableResvdWordList.add( "ENABLE" ) ;
		}
		return variableResvdWordList;
	}

	/**
	 * Lazily builds the interval unit words. removeResvdWord uses this list both in a containsAll
	 * test and as the set of words to remove.
	 */
	private static List<String> getIntervalNresvdWordList() {
		if(intervalNresvdWordList==null){
			intervalNresvdWordList = new ArrayList<String>() ;			
		    intervalNresvdWordList.add( "YEAR" ) ;
		    intervalNresvdWordList.add( "MONTH" ) ;
		    intervalNresvdWordList.add( "DAY" ) ;
		    intervalNresvdWordList.add( "HOUR" ) ;
		    intervalNresvdWordList.add( "MINUTE" ) ;
		    intervalNresvdWordList.add( "SECOND" ) ;
		}
		return intervalNresvdWordList;
	}
	
	/**
	 * Lazily builds alias-related words. removeResvdWord removes them only if every one of them is
	 * present in the keyword list.
	 */
	private static List<String> getAliasResvdWordList(){
		if(aliasResvdWordList==null){
			aliasResvdWordList = new ArrayList<String>() ;						
			aliasResvdWordList.add( "LEFT" ) ;
			aliasResvdWordList.add( "RIGHT" ) ;
			aliasResvdWordList.add( "EXCEPT" ) ;
			aliasResvdWordList.add( "MINUS" ) ;
			aliasResvdWordList.add( "INTERSECT" ) ;
			aliasResvdWordList.add( "CROSS" ) ;
			aliasResvdWordList.add( "FULL" ) ;
			aliasResvdWordList.add( "INNER" ) ;
			aliasResvdWordList.add( "JOIN" ) ;
			aliasResvdWordList.add( "NATURAL" ) ;
			aliasResvdWordList.add( "WHERE" ) ;
			aliasResvdWordList.add( "BULK" ) ;
			aliasResvdWordList.add( "OFFSET" ) ;
			aliasResvdWordList.add( "MOD" ) ;
			aliasResvdWordList.add( "SEED" ) ;
			aliasResvdWordList.add( "SAMPLE" ) ;
			aliasResvdWordList.add( "PIVOT" ) ;
			aliasResvdWordList.add( "ONLINE" ) ;
			aliasResvdWordList.add( "UNPIVOT" ) ;
		}
		return aliasResvdWordList;
	}
	
	/**
	 * Lazily builds the large word list. Some entries, such as AVG, BIGINT and DATE, also appear
	 * in EXCLUED_KW_LIST; removing them a second time is harmless, because removeAll simply skips
	 * words that are already gone.
	 */
	private static List<String> getNewNoneReservedWordList() {
		// Built once; callers get the shared instance, so adding to it here changes what
		// removeResvdWord and subResvdWord strip from then on.
		if(newNoneReservedWordList==null){
			newNoneReservedWordList = new ArrayList<String>() ;
			newNoneReservedWordList.add( "ACROSS" ) ;
			newNoneReservedWordList.add( "ABORT" ) ;
			newNoneReservedWordList.add( "ROWID" ) ;
			newNoneReservedWordList.add( "ACTION" ) ;
			newNoneReservedWordList.add( "AFTER" ) ;
			newNoneReservedWordList.add( "ALLOW_DATETIME" ) ;
			newNoneReservedWordList.add( "ALLOW_IP" ) ;
			newNoneReservedWordList.add( "ANALYZE" ) ;
			newNoneReservedWordList.add( "ARCHIVEDIR" ) ;
			newNoneReservedWordList.add( "ARCHIVELOG" ) ;
			newNoneReservedWordList.add( "ARCHIVESTYLE" ) ;
			newNoneReservedWordList.add( "AT" ) ;
			newNoneReservedWordList.add( "ATTACH" ) ;
			newNoneReservedWordList.add( "AUTO" ) ;
			newNoneReservedWordList.add( "AVG" ) ;
			newNoneReservedWordList.add( "BACKUP" ) ;
			newNoneReservedWordList.add( "BACKUPDIR" ) ;
			newNoneReservedWordList.add( "BACKUPINFO" ) ;
			newNoneReservedWordList.add( "BAKFILE" ) ;
			newNoneReservedWordList.add( "BEFORE" ) ;
			newNoneReservedWordList.add( "BIGINT" ) ;
			newNoneReservedWordList.add( "DEVICE" ) ;
			newNoneReservedWordList.add( "PARMS" ) ;
			newNoneReservedWordList.add( "TRACE" ) ;
			newNoneReservedWordList.add( "FILE" ) ;
			newNoneReservedWordList.add( "BINARY" ) ;
			newNoneReservedWordList.add( "BIT" ) ;
			newNoneReservedWordList.add( "BITMAP" ) ;
			newNoneReservedWordList.add( "BLOB" ) ;
			newNoneReservedWordList.add( "BLOCK" ) ;
			newNoneReservedWordList.add( "BOOLEAN" ) ;
			newNoneReservedWordList.add( "CACHE" ) ;
			newNoneReservedWordList.add( "CASCADE" ) ;
			newNoneReservedWordList.add( "CASCADED" ) ;
			newNoneReservedWordList.add( "CATALOG" ) ;
			newNoneReservedWordList.add( "CHAIN" ) ;
			newNoneReservedWordList.add( "CALCULATE" ) ;
			newNoneReservedWordList.add( "CHARACTER" ) ;
			newNoneReservedWordList.add( "CIPHER" ) ;
			newNoneReservedWordList.add( "CLOB" ) ;
			newNoneReservedWordList.add( "COMMITED" ) ;
			newNoneReservedWordList.add( "COMPILE" ) ;
			newNoneReservedWordList.add( "DUMP" ) ;
			newNoneReservedWordList.add( "JOB" ) ;
			newNoneReservedWordList.add( "COMPRESS" ) ;
			newNoneReservedWordList.add( "COMPRESSED" ) ;
			newNoneReservedWordList.add( "CONNECT_BY_IS_CYCLE" ) ;
			newNoneReservedWordList.add( "CONNECT_BY_IS_LEAF" ) ;
			newNoneReservedWordList.add( "CONNECT_IDLE_TIME" ) ;
			newNoneReservedWordList.add( "COUNT" ) ;
			newNoneReservedWordList.add( "COUNTER" ) ;
			newNoneReservedWordList.add( "CTLFILE" ) ;
			newNoneReservedWordList.add( "CYCLE" ) ;
			newNoneReservedWordList.add( "DANGLING" ) ;
			newNoneReservedWordList.add( "DATAFILE" ) ;
			newNoneReservedWordList.add( "DATE" ) ;
			newNoneReservedWordList.add( "DATETIME" ) ;
			newNoneReservedWordList.add( "DBFILE" ) ;
			newNoneReservedWordList.add( "DEBUG" ) ;
			newNoneReservedWordList.add( "DEC" ) ;
			newNoneReservedWordList.add( "DEFERRABLE" ) ;
			newNoneReservedWordList.add( "DEFERRED" ) ;
			newNoneReservedWordList.add( "DELETING" ) ;
			newNoneReservedWordList.add( "DELTA" ) ;
			newNoneReservedWordList.add( "DEREF" ) ;
			newNoneReservedWordList.add( "DETACH" ) ;
			newNoneReservedWordList.add( "DISCONNECT" ) ;
			newNoneReservedWordList.add( "DOWN" ) ;
			newNoneReservedWordList.add( "EACH" ) ;
			newNoneReservedWordList.add( "ENCRYPT" ) ;
			newNoneReservedWordList.add( "ENCRYPTION" ) ;
			newNoneReservedWordList.add( "ESCAPE" ) ;
			newNoneReservedWordList.add( "EVENTINFO" ) ;
			newNoneReservedWordList.add( "EXCLUSIVE" ) ;
			newNoneReservedWordList.add( "EXTERNAL" ) ;
			newNoneReservedWordList.add( "EXTERNALLY" ) ;
			newNoneReservedWordList.add( "FAILED_LOGIN_ATTEMPS" ) ;
			newNoneReservedWordList.add( "FILEGROUP" ) ;
			newNoneReservedWordList.add( "FILLFACTOR" ) ;
			newNoneReservedWordList.add( "FORCE" ) ;
			newNoneReservedWordList.add( "FREQUENCE" ) ;
			newNoneReservedWordList.add( "GLOBAL" ) ;
			newNoneReservedWordList.add( "GLOBALLY" ) ;
			newNoneReservedWordList.add( "HASH" ) ;
			newNoneReservedWordList.add( "HEXTORAW" ) ;
			newNoneReservedWordList.add( "IDENTIFIED" ) ;
			newNoneReservedWordList.add( "IDENTITY_INSERT" ) ;
			newNoneReservedWordList.add( "IMAGE" ) ;
			newNoneReservedWordList.add( "INCREASE" ) ;
			newNoneReservedWordList.add( "INCREMENT" ) ;
			newNoneReservedWordList.add( "INITIAL" ) ;
			newNoneReservedWordList.add( "INITIALLY" ) ;
			newNoneReservedWordList.add( "INNERID" ) ;
			newNoneReservedWordList.add( "INSERTING" ) ;
			newNoneReservedWordList.add( "INSTEAD" ) ;
			newNoneReservedWordList.add( "INTEGER" ) ;
			newNoneReservedWordList.add( "INTENT" ) ;
			newNoneReservedWordList.add( "ISOLATION" ) ;
			newNoneReservedWordList.add( "KEY" ) ;
			newNoneReservedWordList.add( "LABEL" ) ;
			newNoneReservedWordList.add( "LOCAL" ) ;
			newNoneReservedWordList.add( "LOCALLY" ) ;
			newNoneReservedWordList.add( "LOGFILE" ) ;
			newNoneReservedWordList.add( "LOGOUT" ) ;
			newNoneReservedWordList.add( "LONG" ) ;
			newNoneReservedWordList.add( "LONGVARBINARY" ) ;
			newNoneReservedWordList.add( "LONGVARCHAR" ) ;
			newNoneReservedWordList.add( "MANUAL" ) ;
			newNoneReservedWordList.add( "MATCH" ) ;
			newNoneReservedWordList.add( "MATCHED" ) ;
			newNoneReservedWordList.add( "MAX" ) ;
			newNoneReservedWordList.add( "MAXSIZE" ) ;
			newNoneReservedWordList.add( "MAXVALUE" ) ;
			newNoneReservedWordList.add( "MERGE" ) ;
			newNoneReservedWordList.add( "MIN" ) ;
			newNoneReservedWordList.add( "MINEXTENTS" ) ;
			newNoneReservedWordList.add( "MINVALUE" ) ;
			newNoneReservedWordList.add( "MODE" ) ;
			newNoneReservedWordList.add( "MODIFY" ) ;
			newNoneReservedWordList.add( "MONEY" ) ;
			newNoneReservedWordList.add( "MOUNT" ) ;
			newNoneReservedWordList.add( "NO" ) ;
			newNoneReservedWordList.add( "NOARCHIVELOG" ) ;
			newNoneReservedWordList.add( "NOAUDIT" ) ;
			newNoneReservedWordList.add( "NOCACHE" ) ;
			newNoneReservedWordList.add( "NOMAXVALUE" ) ;
			newNoneReservedWordList.add( "NOMINVALUE" ) ;
			newNoneReservedWordList.add( "NOORDER" ) ;
			newNoneReservedWordList.add( "NOT_ALLOW_DATETIME" ) ;
			newNoneReservedWordList.add( "NOT_ALLOW_IP" ) ;
			newNoneReservedWordList.add( "NOWAIT" ) ;
			newNoneReservedWordList.add( "NUMBER" ) ;
			newNoneReservedWordList.add( "NUMERIC" ) ;
			newNoneReservedWordList.add( "OFF" ) ;
			newNoneReservedWordList.add( "OFFLINE" ) ;
			newNoneReservedWordList.add( "CORRUPT" ) ;
			newNoneReservedWordList.add( "ONLY" ) ;
			newNoneReservedWordList.add( "OPTION" ) ;
			newNoneReservedWordList.add( "OUTER" ) ;
			newNoneReservedWordList.add( "OVERLAPS" ) ;
			newNoneReservedWordList.add( "CONSTANT" ) ;
			newNoneReservedWordList.add( "PAGE" ) ;
			newNoneReservedWordList.add( "PARTIAL" ) ;
			newNoneReservedWordList.add( "PARTITIONS" ) ;
			newNoneReservedWordList.add( "PASSWORD_GRACE_TIME" ) ;
			newNoneReservedWordList.add( "PASSWORD_LIFE_TIME" ) ;
			newNoneReservedWordList.add( "PARALLEL" ) ;
			newNoneReservedWordList.add( "CPU_PER_CALL" ) ;
			newNoneReservedWordList.add( "CPU_PER_SESSION" ) ;
			newNoneReservedWordList.add( "MEM_SPACE" ) ;
			newNoneReservedWordList.add( "READ_PER_CALL" ) ;
			newNoneReservedWordList.add( "READ_PER_SESSION" ) ;
			newNoneReservedWordList.add( "PASSWORD_LOCK_TIME" ) ;
			newNoneReservedWordList.add( "PASSWORD_POLICY" ) ;
			newNoneReservedWordList.add( "PASSWORD_REUSE_MAX" ) ;
			newNoneReservedWordList.add( "PASSWORD_REUSE_TIME" ) ;
			newNoneReservedWordList.add( "PRECISION" ) ;
			newNoneReservedWordList.add( "PRESERVE" ) ;
			newNoneReservedWordList.add( "RAWTOHEX" ) ;
			newNoneReservedWordList.add( "READ" ) ;
			newNoneReservedWordList.add( "REAL" ) ;
			newNoneReservedWordList.add( "REBUILD" ) ;
			newNoneReservedWordList.add( "RELATED" ) ;
			newNoneReservedWordList.add( "RENAME" ) ;
			newNoneReservedWordList.add( "REPEATABLE" ) ;
			newNoneReservedWordList.add( "REPLACE" ) ;
			newNoneReservedWordList.add( "RESTORE" ) ;
			newNoneReservedWordList.add( "RESTRICT" ) ;
			newNoneReservedWordList.add( "PLACING" ) ;
			newNoneReservedWordList.add( "ROLE" ) ;
			newNoneReservedWordList.add( "ROLLFILE" ) ;
			newNoneReservedWordList.add( "ROOT" ) ;
			newNoneReservedWordList.add( "ROWCOUNT" ) ;
			newNoneReservedWordList.add( "RULE" ) ;
			newNoneReservedWordList.add( "SALT" ) ;
			newNoneReservedWordList.add( "SCOPE" ) ;
			newNoneReservedWordList.add( "SERERR" ) ;
			newNoneReservedWordList.add( "SERIALIZABLE" ) ;
			newNoneReservedWordList.add( "SESSION_PER_USER" ) ;
			newNoneReservedWordList.add( "SHARE" ) ;
			newNoneReservedWordList.add( "SHUTDOWN" ) ;
			newNoneReservedWordList.add( "SIBLINGS" ) ;
			newNoneReservedWordList.add( "SMALLINT" ) ;
			newNoneReservedWordList.add( "SNAPSHOT" ) ;
			newNoneReservedWordList.add( "SOUND" ) ;
			newNoneReservedWordList.add( "SPATIAL" ) ;
			newNoneReservedWordList.add( "SPLIT" ) ;
			newNoneReservedWordList.add( "SQL" ) ;
			newNoneReservedWordList.add( "STARTUP" ) ;
			newNoneReservedWordList.add( "STATEMENT" ) ;
			newNoneReservedWordList.add( "STORAGE" ) ;
			newNoneReservedWordList.add( "STRING" ) ;
			newNoneReservedWordList.add( "STYLE" ) ;
			newNoneReservedWordList.add( "SUBSTRING" ) ;
			newNoneReservedWordList.add( "SUCCESSFUL" ) ;
			newNoneReservedWordList.add( "SUM" ) ;
			newNoneReservedWordList.add( "SUSPEND" ) ;
			newNoneReservedWordList.add( "SYNC" ) ;
			newNoneReservedWordList.add( "SYS_CONNECT_BY_PATH" ) ;
			newNoneReservedWordList.add( "TEMPORARY" ) ;
			newNoneReservedWordList.add( "TEXT" ) ;
			newNoneReservedWordList.add( "THEN" ) ;
			newNoneReservedWordList.add( "TIES" ) ;
			newNoneReservedWordList.add( "TIME" ) ;
			newNoneReservedWordList.add( "TIMES" ) ;
			newNoneReservedWordList.add( "TIMESTAMP" ) ;
			newNoneReservedWordList.add( "TINYINT" ) ;
			newNoneReservedWordList.add( "TRANSACTION" ) ;
			newNoneReservedWordList.add( "TRIGGERS" ) ;
			newNoneReservedWordList.add( "TRUNCSIZE" ) ;
			newNoneReservedWordList.add( "UNCOMMITED" ) ;
			newNoneReservedWordList.add( "UNDER" ) ;
			newNoneReservedWordList.add( "UNLIMITED" ) ;
			newNoneReservedWordList.add( "UP" ) ;
			newNoneReservedWordList.add( "UPDATING" ) ;
			newNoneReservedWordList.add( "VALUE" ) ;
			newNoneReservedWordList.add( "VARBINARY" ) ;
			newNoneReservedWordList.add( "VARCHAR" ) ;
			newNoneReservedWordList.add( "VARCHAR2" ) ;
			newNoneReservedWordList.add( "STDDEV" ) ;
			newNoneReservedWordList.add( "VARIANCE" ) ;
			newNoneReservedWordList.add( "VARYING" ) ;
			newNoneReservedWordList.add( "VSIZE" ) ;
			newNoneReservedWordList.add( "WORK" ) ;
			newNoneReservedWordList.add( "WRITE" ) ;
			newNoneReservedWordList.add( "SEQUENCE" ) ;
			newNoneReservedWordList.add( "SERVER" ) ;
			newNoneReservedWordList.add( "TIMER" ) ;
			newNoneReservedWordList.add( "WEEK" ) ;
			newNoneReservedWordList.add( "ONCE" ) ;
			newNoneReservedWordList.add( "ZONE" ) ;
			newNoneReservedWordList.add( "VERTICAL" ) ;
			newNoneReservedWordList.add( "LOG" ) ;
			newNoneReservedWordList.add( "NONE" ) ;
			newNoneReservedWordList.add( "LOB" ) ;
			newNoneReservedWordList.add( "ERROR" ) ;
			newNoneReservedWordList.add( "BACKUPSET" ) ;
			newNoneReservedWordList.add( "MAXPIECESIZE" ) ;
			newNoneReservedWordList.add( "BACKED" ) ;
			newNoneReservedWordList.add( "SINCE" ) ;
			newNoneReservedWordList.add( "DDL_CLONE" ) ;
			newNoneReservedWordList.add( "CUMULATIVE" ) ;
			newNoneReservedWordList.add( "NORMAL" ) ;
			newNoneReservedWordList.add( "STANDBY" ) ;
			newNoneReservedWordList.add( "TRANSACTIONAL" ) ;
			newNoneReservedWordList.add( "STORE" ) ;
			newNoneReservedWordList.add( "BRANCH" ) ;
			newNoneReservedWordList.add( "NOBRANCH" ) ;
			newNoneReservedWordList.add( "READONLY" ) ;
			newNoneReservedWordList.add( "UNBOUNDED" ) ;
			newNoneReservedWordList.add( "PRECEDING" ) ;
			newNoneReservedWordList.add( "FOLLOWING" ) ;
			newNoneReservedWordList.add( "AUTOEXTEND" ) ;
			newNoneReservedWordList.add( "WRAPPED" ) ;
			newNoneReservedWordList.add( "BTREE" ) ;
			newNoneReservedWordList.add( "CONNECT_TIME" ) ;
			newNoneReservedWordList.add( "TRXID" ) ;
			newNoneReservedWordList.add( "VERSIONS_STARTTIME" ) ;
			newNoneReservedWordList.add( "VERSIONS_ENDTIME" ) ;
			newNoneReservedWordList.add( "VERSIONS_STARTTRXID" ) ;
			newNoneReservedWordList.add( "VERSIONS_ENDTRXID" ) ;
			newNoneReservedWordList.add( "VERSIONS_OPERATION" ) ;
			newNoneReservedWordList.add( "RANDOMLY" ) ;
			newNoneReservedWordList.add( "COPY" ) ;
			newNoneReservedWordList.add( "PATH" ) ;
			newNoneReservedWordList.add( "HUGE" ) ;
			newNoneReservedWordList.add( "FILESIZE" ) ;
			newNoneReservedWordList.add( "SESSION" ) ;
			newNoneReservedWordList.add( "QUERY_REWRITE_INTEGRITY" ) ;
			newNoneReservedWordList.add( "REFRESH" ) ;
			newNoneReservedWordList.add( "MATERIALIZED" ) ;
			newNoneReservedWordList.add( "FAST" ) ;
			newNoneReservedWordList.add( "COMPLETE" ) ;
			newNoneReservedWordList.add( "DEMAND" ) ;
			newNoneReservedWordList.add( "MIRROR" ) ;
			newNoneReservedWordList.add( "NEVER" ) ;
			newNoneReservedWordList.add( "BUILD" ) ;
			newNoneReservedWordList.add( "PURGE" ) ;
			newNoneReservedWordList.add( "SYNCHRONOUS" ) ;
			newNoneReservedWordList.add( "ASYNCHRONOUS" ) ;
			newNoneReservedWordList.add( "BASE" ) ;
			newNoneReservedWordList.add( "SELF" ) ;
			newNoneReservedWordList.add( "INDEXES" ) ;
			newNoneReservedWordList.add( "EXCEPTION_INIT" ) ;
			newNoneReservedWordList.add( "AUTONOMOUS_TRANSACTION" ) ;
			newNoneReservedWordList.add( "COLLECT" ) ;
			newNoneReservedWordList.add( "INDICES" ) ;
			newNoneReservedWordList.add( "EXCEPTIONS" ) ;
			newNoneReservedWordList.add( "SAVE" ) ;
			newNoneReservedWordList.add( "RESULT" ) ;
			newNoneReservedWordList.add( "COLLATE" ) ;
			newNoneReservedWordList.add( "PAD" ) ;
			newNoneReservedWordList.add( "SPACE" ) ;
			newNoneReservedWordList.add( "EVENTS" ) ;
			newNoneReservedWordList.add( "NCHAR" ) ;
			newNoneReservedWordList.add( "NCHARACTER" ) ;
			newNoneReservedWordList.add( "NATIONAL" ) ;
			newNoneReservedWordList.add( "USE_HASH" ) ;
			newNoneReservedWordList.add( "USE_MERGE" ) ;
			newNoneReservedWordList.add( "USE_NL" ) ;
			newNoneReservedWordList.add( "USE_NL_WITH_INDEX" ) ;
			newNoneReservedWordList.add( "TIME_ZONE" ) ;
			newNoneReservedWordList.add( "DIAGNOSTICS" ) ;
			newNoneReservedWordList.add( "SIMPLE" ) ;
			newNoneReservedWordList.add( "CHARACTERISTICS" ) ;
			newNoneReservedWordList.add( "INSENSITIVE" ) ;
			newNoneReservedWordList.add( "ASENSITIVE" ) ;
			newNoneReservedWordList.add( "SENSITIVE" ) ;
			newNoneReservedWordList.add( "SCROLL" ) ;
			newNoneReservedWordList.add( "HOLD" ) ;
			newNoneReservedWordList.add( "SUBPARTITIONS" ) ;
			newNoneReservedWordList.add( "TEMPLATE" ) ;
			newNoneReservedWordList.add( "NULLS" ) ;
			newNoneReservedWordList.add( "DENSE_RANK" ) ;
			newNoneReservedWordList.add( "SYSTEM" ) ;			
			newNoneReservedWordList.add( "MEMORY" ) ;
			newNoneReservedWordList.add( "SPFILE" ) ;
			newNoneReservedWordList.add( "AUTHID" ) ;
			newNoneReservedWordList.add( "CURRENT_USER" ) ;
			newNoneReservedWordList.add( "CURRENT_SCHEMA" ) ;
			newNoneReservedWordList.add( "DEFINER" ) ;
			newNoneReservedWordList.add( "ACCESSED" ) ;
			newNoneReservedWordList.add( "INITIALIZED" ) ;
			newNoneReservedWordList.add( "LOGGING" ) ;
			newNoneReservedWordList.add( "NOLOGGING" ) ;
			newNoneReservedWordList.add( "DETERMINISTIC" ) ;
			newNoneReservedWordList.add( "TABLESPACE" ) ;
			newNoneReservedWordList.add( "COLUMNS" ) ;
			newNoneReservedWordList.add( "WAIT" ) ;
			newNoneReservedWordList.add( "SKIP" ) ;
			newNoneReservedWordList.add( "LOCKED" ) ;
			newNoneReservedWordList.add( "PARALLEL_ENABLE" ) ;
			newNoneReservedWordList.add( "AGGREGATE" ) ;
			newNoneReservedWordList.add( "SIZE" ) ;
			newNoneReservedWordList.add( "LEVEL" ) ;
			newNoneReservedWordList.add( "REPLAY" ) ;
			newNoneReservedWordList.add( "DICTIONARY" ) ;
			newNoneReservedWordList.add( "PRIVILEGE" ) ;
			newNoneReservedWordList.add( "BUFFER" ) ;
			newNoneReservedWordList.add( "MOVEMENT" ) ;
			newNoneReservedWordList.add( "ACCOUNT" ) ;
			newNoneReservedWordList.add( "UNLOCK" ) ;
			newNoneReservedWordList.add( "INCLUDING" ) ;
			newNoneReservedWordList.add( "EXCLUDING" ) ;
			newNoneReservedWordList.add( "JAVA" ) ;
			newNoneReservedWordList.add( "INVISIBLE" ) ;
			newNoneReservedWordList.add( "VISIBLE" ) ;
			newNoneReservedWordList.add( "UNUSABLE" ) ;
			newNoneReservedWordList.add( "DATA" ) ;
			newNoneReservedWordList.add( "CONSTRAINTS" ) ;
			newNoneReservedWordList.add( "OLD" ) ;
			newNoneReservedWordList.add( "MAPPED" ) ;
			newNoneReservedWordList.add( "LOGON" ) ;
			newNoneReservedWordList.add( "LOGOFF" ) ;
			newNoneReservedWordList.add( "RANGE" ) ;
			newNoneReservedWordList.add( "ARCHIVE" ) ;
			newNoneReservedWordList.add( "FIELDS" ) ;
			newNoneReservedWordList.add( "DELIMITED" ) ;
			newNoneReservedWordList.add( "RECORDS" ) ;
			newNoneReservedWordList.add( "ERRORS" ) ;
			newNoneReservedWordList.add( "LSN" ) ;
			newNoneReservedWordList.add( "INPUT" ) ;
			newNoneReservedWordList.add( "INCLUDE" ) ;
			newNoneReservedWordList.add( "EXCLUDE" ) ;
			newNoneReservedWordList.add( "DDL" ) ;
			newNoneReservedWordList.add( "DIRECTORY" ) ;
			newNoneReservedWordList.add( "LOCATION" ) ;
			newNoneReservedWordList.add( "RESULT_CACHE" ) ;
			newNoneReservedWordList.add( "PIPELINED" ) ;			
			newNoneReservedWordList.add( "MONITORING" ) ;
			newNoneReservedWordList.add( "NOMONITORING" ) ;
			newNoneReservedWordList.add( "EXTENDS" ) ;
			newNoneReservedWordList.add( "STRICT" ) ;
			newNoneReservedWordList.add( "LAX" ) ;
			newNoneReservedWordList.add( "FORMAT" ) ;
			newNoneReservedWordList.add( "JSON" ) ;
			newNoneReservedWordList.add( "KEYS" ) ;
			newNoneReservedWordList.add( "ASCII" ) ;
			newNoneReservedWordList.add( "PRETTY" ) ;
			newNoneReservedWordList.add( "WRAPPER" ) ;
			newNoneReservedWordList.add( "EMPTY" ) ;
			newNoneReservedWordList.add( "CONDITIONAL" ) ;
			newNoneReservedWordList.add( "UNCONDITIONAL" ) ;
			newNoneReservedWordList.add( "TASK" ) ;
			newNoneReservedWordList.add( "THREAD" ) ;
			newNoneReservedWordList.add( "BADFILE" ) ;
			newNoneReservedWordList.add( "ADVANCED" ) ;
			newNoneReservedWordList.add( "ROWDEPENDENCIES" ) ;
			newNoneReservedWordList.add( "NOROWDEPENDENCIES" ) ;	
		}
		return newNoneReservedWordList;
	}
	
	/**
	 * 移除类型或函数名的保留字，关键字仍然过多时再移除各类非保留字。
	 * @param keyWordList
	 */
	public static void removeResvdWord(List<String > keyWordList){
		// Matches are collected first and removed afterwards. Removing by index inside the loop
		// would shift the remaining elements while count stays fixed, which would skip entries and
		// run past the end of the list.
		List<String> removeList = new ArrayList<String>() ;
		String kw = null;
		// Taken once before the loop. This is valid because the loop only reads keyWordList, and a
		// null list throws NullPointerException here.
		int count = keyWordList.size() ;
		for( int i = 0; i < count; i++ ){
			kw = keyWordList.get(i) ;
			// Matching uses String.equals through List.contains, so "char" in lower case is kept
			// and "CHAR" is removed.
			if( EXCLUED_KW_LIST.contains(kw) ){
				removeList.add(kw) ;
			}
		}
		// removeAll drops every occurrence of each collected word. For example, two copies of
		// "INT" both disappear, even though removeList holds "INT" twice.
		keyWordList.removeAll( removeList ) ;
		
		//如果关键字仍然比较多， 再继续删除
		if( keyWordList.size() > 200 ){
			// The size is checked only once, after the type and function names are gone. For
			// example, 250 keywords of which 30 are types leaves 220, which is above 200, so this
			// block runs. If 180 remain, the block is skipped, and it is never repeated even if
			// removals here leave the list far below 200.
			keyWordList.removeAll( getNewNoneReservedWordList() ) ;
			// The large list and the AUTHORIZATION list are removed without any check. The next
			// three groups are removed only as whole sets.
			keyWordList.removeAll(getSchnameResvdWordList()) ;
			// containsAll makes each group all-or-nothing. For example, if the list holds YEAR,
			// MONTH and DAY but not HOUR, no interval unit is removed. If all six are present, all
			// six go.
			if(keyWordList.containsAll(getIntervalNresvdWordList()))
				keyWordList.removeAll(getIntervalNresvdWordList()) ;
			// Same rule for the fourteen variable words: a single missing word, such as FORALL,
			// keeps the whole group in the list.
			if(keyWordList.containsAll(getVariableResvdWordList()))
				keyWordList.removeAll(getVariableResvdWordList()) ;
			// Same rule for the alias words: LEFT and JOIN stay unless every alias word from LEFT
			// to UNPIVOT is in the list.
			if(keyWordList.containsAll(getAliasResvdWordList())) 
				keyWordList.removeAll(getAliasResvdWordList()) ;
		}
	}
	
	/**
	 * 含有下划线的关键字
	 */
	public static List<String> getResvdWordWithUnderLineList(){
		// Lazy initialisation of the public field. The first call fills it, and later calls return
		// the same mutable list, so a caller that edits the returned list changes it for every
		// later caller.
		if( KW_WITH_UNDERLINE_LIST == null ){
			KW_WITH_UNDERLINE_LIST = new ArrayList<String>();
			
			// These entries are kept separately from the removal lists. Some, such as PLS_INTEGER
			// and JSON_QUERY, appear in no other list in this class.
			KW_WITH_UNDERLINE_LIST.add( "CONNECT_BY_ISLEAF" );
			KW_WITH_UNDERLINE_LIST.add( "CONNECT_BY_ISCYCLE" );
			KW_WITH_UNDERLINE_LIST.add( "CONNECT_BY_ROOT" );
			KW_WITH_UNDERLINE_LIST.add( "CURRENT_USER" );
			KW_WITH_UNDERLINE_LIST.add( "CURRENT_SCHEMA" );
			KW_WITH_UNDERLINE_LIST.add( "IDENTITY_INSERT" );
			KW_WITH_UNDERLINE_LIST.add( "PLS_INTEGER" );
			
			KW_WITH_UNDERLINE_LIST.add( "SYS_CONNECT_BY_PATH" );			
			
			KW_WITH_UNDERLINE_LIST.add( "USE_HASH" );
			KW_WITH_UNDERLINE_LIST.add( "USE_MERGE" );
			KW_WITH_UNDERLINE_LIST.add( "USE_NL" );
			KW_WITH_UNDERLINE_LIST.add( "USE_NL_WITH_INDEX" );
			KW_WITH_UNDERLINE_LIST.add( "SESSION_PER_USER" );
			
			KW_WITH_UNDERLINE_LIST.add( "CONNECT_IDLE_TIME" );
			KW_WITH_UNDERLINE_LIST.add( "FAILED_LOGIN_ATTEMPS" );
			KW_WITH_UNDERLINE_LIST.add( "PASSWORD_LIFE_TIME" );
			KW_WITH_UNDERLINE_LIST.add( "PASSWORD_REUSE_TIME" );
			KW_WITH_UNDERLINE_LIST.add( "PASSWORD_REUSE_MAX" );
			KW_WITH_UNDERLINE_LIST.add( "PASSWORD_LOCK_TIME" );
			KW_WITH_UNDERLINE_LIST.add( "PASSWORD_GRACE_TIME" );
			
			KW_WITH_UNDERLINE_LIST.add( "CPU_PER_CALL" );
			KW_WITH_UNDERLINE_LIST.add( "CPU_PER_SESSION" );
			KW_WITH_UNDERLINE_LIST.add( "MEM_SPACE" );

			KW_WITH_UNDERLINE_LIST.add( "READ_PER_CALL" );
			KW_WITH_UNDERLINE_LIST.add( "READ_PER_SESSION" );
			
			KW_WITH_UNDERLINE_LIST.add( "ALLOW_IP" );
			KW_WITH_UNDERLINE_LIST.add( "NOT_ALLOW_IP" );
			KW_WITH_UNDERLINE_LIST.add( "ALLOW_DATETIME" );
			KW_WITH_UNDERLINE_LIST.add( "NOT_ALLOW_DATETIME" );
			KW_WITH_UNDERLINE_LIST.add( "PASSWORD_POLICY" );
			
			KW_WITH_UNDERLINE_LIST.add( "CONNECT_TIME" );
			
			KW_WITH_UNDERLINE_LIST.add( "VERSIONS_STARTTIME" );
			KW_WITH_UNDERLINE_LIST.add( "VERSIONS_ENDTIME" );
			KW_WITH_UNDERLINE_LIST.add( "VERSIONS_STARTTRXID" );
			KW_WITH_UNDERLINE_LIST.add( "VERSIONS_ENDTRXID" );
			KW_WITH_UNDERLINE_LIST.add( "VERSIONS_OPERATION" );
			
			KW_WITH_UNDERLINE_LIST.add( "QUERY_REWRITE_INTEGRITY" );
			KW_WITH_UNDERLINE_LIST.add( "AUTONOMOUS_TRANSACTION" );
			KW_WITH_UNDERLINE_LIST.add( "EXCEPTION_INIT" );			
			KW_WITH_UNDERLINE_LIST.add( "TIME_ZONE" );
			KW_WITH_UNDERLINE_LIST.add( "DENSE_RANK" );
			KW_WITH_UNDERLINE_LIST.add( "PARALLEL_ENABLE" );
			KW_WITH_UNDERLINE_LIST.add( "DDL_CLONE" );
			KW_WITH_UNDERLINE_LIST.add( "RESULT_CACHE" );
			
			KW_WITH_UNDERLINE_LIST.add( "JSON_QUERY" );
			KW_WITH_UNDERLINE_LIST.add( "JSON_VALUE" );
			
			// Last entry; the list is returned in insertion order, and nothing here sorts it or
			// removes duplicates.
			KW_WITH_UNDERLINE_LIST.add( "MAX_RUN_DURATION" );
		}
		// Returns the cached field itself, not a copy.
		return KW_WITH_UNDERLINE_LIST;
	}
	
	
	
		
	/**
	 * 测试用的函数
	 */
	private static void test(){
		// Each name matches both a category field and the base name of an input file, and the
		// printed lines use the same name as the receiver of add.
		List<String > fileNameList = new ArrayList<String>() ;
		fileNameList.add( "schnameResvdWordList" ) ;
		fileNameList.add( "variableResvdWordList") ;
		fileNameList.add( "intervalNresvdWordList") ;
		fileNameList.add( "newNoneReservedWordList") ;
		fileNameList.add( "aliasResvdWordList") ;
		String dirPath = "C:\\Users\\sampleuser\\Desktop\\ATS\\ResvdWord" ;
		String[] strArr = null;
		for( String rsvtName: fileNameList ){
			// The file name is the list name plus ".TXT"; for example, "aliasResvdWordList" reads
			// aliasResvdWordList.TXT from dirPath.
			File file = new File(dirPath, rsvtName+".TXT");
			// A missing file is skipped silently, so the loop still processes the remaining names.
			if( file.exists() == false ){
				continue;
			}
			try {
				// Reads the whole file into memory as lines. An IOException skips only this file,
				// because the catch is inside the loop.
				List<String> lineList = FileUtil.readLines(file);
				// The separator line marks the start of each processed file in the console output.
				System.out.println("================================");
				
				
				for( String str: lineList ){
					
					// Lines are trimmed to empty and blank lines are skipped, so blank lines in
					// the file produce no output.
					str = StringUtil.trimToEmpty(str);
					
					if( StringUtil.isEmpty(str) ){
						continue;
					}
					
					// The line is split on spaces. The next statement needs at least three tokens;
					// a line with fewer throws ArrayIndexOutOfBoundsException, which the
					// IOException catch does not handle.
					strArr = StringUtil.splitString(str, " ");
					
					
					// Prints one Java statement per line using the third token minus its first
					// three characters. For example, with rsvtName "schnameResvdWordList" and a
					// third token "abcKEY", it prints schnameResvdWordList.add("KEY");. A third
					// token shorter than three characters throws StringIndexOutOfBoundsException.
					System.out.println(rsvtName + ".add(\"" + strArr[2].substring(3) + "\");");					
				}
				// The two blank lines separate the generated statements of one file from the next
				// file's separator.
				System.out.println();
				
				System.out.println();							
				
			} catch (IOException e) {
				// Prints the stack trace and continues with the next file name instead of
				// stopping.
				e.printStackTrace();				
			}
		}
		
		
	}
	
	//测试	
	public static void main(String[] args) {
		// Entry point that only runs the file-to-statement helper; it does not call the
		// keyword-removal methods.
		test();		
	}

	

}
