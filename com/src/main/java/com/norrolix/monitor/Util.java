/*
 * Splits comma-separated text with quoted fields, describes each monitor view's columns as
 * ColumnInfo lists chosen by an int view code, and turns filter and sort settings into SQL
 * fragments. getFilterSql and getOrderSql look a column name up by number in getColumnInfos'
 * result, whose list index equals the column number, with number 0 kept for a ROWID site column in
 * most views. Filter fragments each start with a line break and " and ", and site conditions are
 * added last as one or-group. getColumnInfos reads the current session on every call, so a session
 * holding a Database must be active before filter or sort SQL is built.
 */
package com.norrolix.monitor;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.tool.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and keeps no state of its own; what varies between calls comes from the
 * arguments and the current session.
 */
public final class Util {

    /**
     * 把String用逗号分割（引号内的逗号不分割），并把分割后String中两个连续的双引号转成一个双引号
     * @param str
     * @return List<String>
     */
    public static List<String> splitLine(String str){
    	// Walks the string once, tracking quote parity; a comma outside quotes closes a field, and
    	// the text after the last separator becomes the final field. Trace for a,"b,c",d: the
    	// comma at 1 yields a, the quote at 2 opens (count 1), the comma at 4 is inside quotes and
    	// skipped, the quote at 6 closes (count 2), the comma at 7 yields "b,c", and the last
    	// index yields d.
    	List<String> result = new ArrayList<String>();
    	// Escaped pairs never change this count, so a field such as "x""y" stays open across the
    	// pair.
    	int quoteCount = 0; //引号个数，偶数个引号表示引号已闭合
    	// Index of the last separator used; starting at -1 makes the first field begin at index 0.
    	int lastSepIndex = -1;
    	int len = str.length();
    	String tmpStr;
    	for(int i=0;i<len;i++){
    		// The final index is tested before the comma and quote branches, so the last character
    		// always goes into the final field, even when it is a comma or a quote.
    		if(i==(len-1)){
    			tmpStr = str.substring(lastSepIndex+1);
    			result.add(convertDoubleQuoteToSingleQuote(tmpStr));
    		}else if(str.startsWith(",", i)){
    			// A comma only separates when every quote seen so far is closed; commas inside a
    			// quoted field stay in the field text.
    			if((quoteCount%2)==0 && i>lastSepIndex){
	    			tmpStr = str.substring(lastSepIndex+1, i);
	    			// Each field keeps its enclosing quotes, so "b,c" is stored with them; only
	    			// doubled quotes inside are collapsed here, and removeQuote strips the outer
	    			// ones when a caller needs that.
	    			result.add(convertDoubleQuoteToSingleQuote(tmpStr));
	    			lastSepIndex = i;
    			}
    		}else if(str.startsWith("\"", i)){
    			// Inside an open quote, a quote followed by another quote is an escaped quote: the
    			// second one is skipped so the pair does not close the field. Outside quotes, or
    			// when no quote follows, the quote changes the parity.
    			if((quoteCount%2)!=0 && str.startsWith("\"", i+1)){
    				i++; //跳过两个连续匹配的双引号中的第二个
    			}else{
    				quoteCount++;
    			}
    		}
    	}
    	// Empty input skips the loop and yields an empty list; any non-empty input yields at least
    	// one field.
    	return result;
    }
    
    /**
     * 去掉首尾引号
     * @param str
     * @return String
     */
    public static String removeQuote(String str){    	
    	// Only the leading quote is checked; when it is there the last character is dropped as
    	// well without being checked, so "abc" becomes abc. A lone quote would give substring(1,
    	// 0) and throw StringIndexOutOfBoundsException.
    	if(str.startsWith("\"")){
    		int quoteLen = "\"".length();    		
    		// quoteLen is 1, so exactly one character is cut from each end.
    		str = str.substring(quoteLen,str.length()-quoteLen);
    	}	
    	return str;
    }
	
	/**
	 * 把每个双引号转换成两个连续的双引号
	 */
	public static String convertSingleQuoteToDoubleQuote(String str) {
		// Works on a shrinking copy: each pass copies up to and including the next quote, adds a
		// second quote, then drops that prefix. Example: a"b"c becomes a""b""c; a string without
		// quotes comes back unchanged.
		String temp = str;
		StringBuilder result = new StringBuilder();
		int index = -1;
		while((index = temp.indexOf("\"")) != -1) { // 找到需要转换的索引
			// 往result里面添加转换后的字符串
			result.append(temp.substring(0, index + "\"".length())).append("\"");
			temp = temp.substring(index + "\"".length()); // temp跳过需要转换的字符
		}
		result.append(temp);
		return result.toString();
	}
	
    /**
     * 把两个连续的双引号转换成单个双引号
     * @param str
     * @return String
     */
    public static String convertDoubleQuoteToSingleQuote(String str) {
		String doubleQuote = "\"\"";
		// Strings of two characters or fewer come back unchanged, so an empty quoted field ""
		// keeps both quotes rather than becoming one.
		if(str.length() <= doubleQuote.length()) {
			return str;
		}
    	String temp = str;
    	StringBuilder result = new StringBuilder();
    	int index = -1;
    	// Pairs are matched left to right without overlap: a""b becomes a"b, and three quotes in a
    	// row become one quote from the pair plus the leftover single quote, two in total.
    	while((index = temp.indexOf(doubleQuote)) != -1) { // 找到需要转换的索引
    		result.append(temp.substring(0, index));
    		result.append("\"");
    		temp = temp.substring(index + doubleQuote.length());// temp跳过需要转换的字符
    	}
    	result.append(temp);
    	return result.toString();
    }

    /**
     * 生成单个过滤条件
     * @param colName 列名
     * @param opType 1:= 2:> 3:< 4:包含 5:不包含 6:<= 7:>= 8:!=
     * @param value 值
     * @return
     */
    public static String getWhereSQL(String colName, int opType, String value) {
        // Each fragment is a CRLF, and, the column, the operator and the quoted value. Example:
        // colName T.SESS_ID, opType 4, value ab gives a CRLF followed by and T.SESS_ID like
        // '%ab%'.
        StringBuilder sql = new StringBuilder();
        // Starting each fragment with a line break and and lets several fragments be concatenated
        // straight after an existing WHERE condition.
        sql.append("\r\n and ");
        sql.append(colName);
        switch (opType) {
        case 1:
            // The value always goes through SQLUtil.processSingleQuoteOfName before it is wrapped
            // in single quotes, so it is written as a quoted literal, numeric columns included.
            sql.append("= '").append(SQLUtil.processSingleQuoteOfName(value)).append('\'');
            break;
        case 2:
            sql.append("> '").append(SQLUtil.processSingleQuoteOfName(value)).append('\'');
            break;
        case 3:
            sql.append("< '").append(SQLUtil.processSingleQuoteOfName(value)).append('\'');
            break;
        case 4:
            // Contains and not-contains put % on both sides of the value, so it can match anywhere
            // in the column text.
            sql.append(" like '%").append(SQLUtil.processSingleQuoteOfName(value)).append("%'");
            break;
        case 5:
            sql.append(" not like '%").append(SQLUtil.processSingleQuoteOfName(value)).append("%'");
            break;
        case 6:
            // The two date comparisons discard the prefix built above and start over, casting the
            // column to DATETIME; the result starts with a space instead of the CRLF, so it still
            // chains with and but without the line break.
            sql = new StringBuilder();
            sql.append(new StringBuilder(" and CAST(").append(colName).append(" AS DATETIME) <= '").toString());
            sql.append(SQLUtil.processSingleQuoteOfName(value));
            sql.append('\'');
            break;
        case 7:
            sql = new StringBuilder();
            sql.append(new StringBuilder(" and CAST(").append(colName).append(" AS DATETIME) >= '").toString());
            sql.append(SQLUtil.processSingleQuoteOfName(value));
            sql.append('\'');
            break;
        case 8:
        	sql.append("!= '").append(SQLUtil.processSingleQuoteOfName(value)).append('\'');
        	break;
        // An opType outside 1 to 8 returns only the line break, and, and the column name, with no
        // operator or value.
        default:
            break;
        }
        return sql.toString();
    }

    /**
     * 增加列信息
     * @param columnInfos 列信息集合
     * @param infos 每行: [0] String 列名
     *                    [1] Integer 列类型(0-整数 1-字符串 2-时间 3-布尔)
     *                    [2] Boolean 可显示?
     *                    [3] String[] 取值列表
     *                    [4] Boolean 当前版本是否支持
     *                    [5] Integer 列宽
     * @param messagePre 列标题资源前缀，为空时不取标题
     */
    private static void addColumnInfos(List<ColumnInfo> columnInfos,
    		Object[][] infos,String messagePre){
    	// Shortcut that always puts the ROWID column first.
    	addColumnInfos(columnInfos, infos, messagePre, true);
    }
    
    /**
     * Appends one ColumnInfo per infos row to columnInfos, numbering columns from 1 when a ROWID
     * column is put first and from 0 otherwise. Whether a column is shown does not affect its
     * number; only the version-support flag does.
     */
    private static void addColumnInfos(List<ColumnInfo> columnInfos,
    		Object[][] infos,String messagePre,boolean containRowId){
    	// **********列名的 0 列为 "rowid"*********
    	if(containRowId) {
	    	// Column 0 is the site column: named ROWID, typed as integer, titled from
	    	// editor.columnname.site, and always shown and supported; getFilterSql treats number 0
	    	// as a site filter.
	    	columnInfos.add(new ColumnInfo(0,
	    			"ROWID",0,
	    			Messages.getMessage("editor.columnname.site"),
	    			true,null,true,0));
    	}
    	// Numbers continue after ROWID, so infos row 0 becomes column 1 when ROWID is present.
    	int colNo = containRowId ? 1 : 0;
    	for(int i=0;i<infos.length;i++){        
	    	String colName = (String)infos[i][0];
    		// The casts unbox the literals in the row; a row holding a non-Integer type or width,
    		// or a non-Boolean flag, fails with ClassCastException.
    		int colType = (int)infos[i][1];
	    	boolean isDisplay = true;
	    	// Rows may stop after the type; entries beyond a row's length keep the defaults set
	    	// here: shown, no value list, supported and width 0.
	    	if(infos[i].length >= 3)
	    	    isDisplay = (boolean)infos[i][2];
	    	String[] valueList = null;
	    	if(infos[i].length >= 4) {
	    		// An explicit null keeps valueList null, the same as when the entry is absent.
	    		if(infos[i][3] == null) {
	    		    valueList = null;
	    		}
	    		else {
	    		    valueList = (String[])infos[i][3];
	    		}
	    	}
	    	boolean versionSupport = true;
	    	if(infos[i].length >=5) {
	    		versionSupport = (boolean)infos[i][4];
	    	}
	    	int colWidth = 0;
	    	if(infos[i].length >=6) {
	    		colWidth = (int)infos[i][5];
	    	}
	    	// Title keys use the row index i, not colNo, so they follow the infos array even where
	    	// unsupported columns shift colNo; with an empty prefix every title is an empty
	    	// string. Example: prefix editor.err.deadlock.columnname and row 3 ask for
	    	// editor.err.deadlock.columnname3.
	    	columnInfos.add(new ColumnInfo(colNo,
	    			colName,colType,
	    			StringUtil.isEmpty(messagePre) ? "" : 
	    				Messages.getMessage(messagePre+i),
	    				isDisplay,valueList,versionSupport,colWidth));
	    	// 版本不支持的列不占用列号
	    	if(versionSupport) {
		    	// Example from view 57 with Globals.DM8 false: IS_STDBY and FROM_PRIMARY are both
		    	// unsupported and both hold number 10 without advancing it, so PKG_TYPE takes 10
		    	// instead of 11.
		    	colNo++;
		    }
    	}
    }
    
    /**
     * Builds the column list for one monitor view code, each infos row following the layout
     * documented on the three-argument addColumnInfos. Codes 26, 27, 28, 32, 44, 45, 50, 51, 52
     * and 53 have no ROWID column; the others put ROWID at number 0. Unsupported columns are
     * removed at the end, so the list index of each entry equals its column number, which
     * getFilterSql and getOrderSql depend on.
     */
    public static List<ColumnInfo> getColumnInfos(int type){
    	List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
    	Object[][] infos = null;	
    	// Parses the server version of the session's Database on every call, though only view 57
    	// uses it; the session must hold a Database under the DATABASE key or the cast or the
    	// getServerVersion call fails.
    	long dbsvnNum = StringUtil.parseDBSvnNumber(((Database)SessionContext.currentSession().get("DATABASE")).getServerVersion());
    	switch (type) {
    		case 0:
    		    // 执行中的SQL
    		    infos = new Object[][] {
    		        {"SEQ_NO",0, true, null,true,0},
    				{"SESS_ID",0, true,null,true,0},
    				{"TRX_ID",0, true,null,true,0},
    				{"TOP_SQL_TEXT",1, true,null,true,0},
                    {"SEC_SQL_TEXT",1, false,null,true,0},
                    {"THRD_SQL_TEXT",1, false,null,true,0},
                    {"START_TIME",2, true,null,true,0},
                    {"TIME_USED",0, true,null,true,0},
                    {"IS_OVER",3, true,null,true,0},
    				{"EXEC_ID",0, false,null,true,0},
    				{"VM",0, false,null,true,0},
    				{"STKFRM",0, false,null,true,0},
                    {"STK_LEVEL",0, false,null,true,0},
                    {"CUR_SQL_NODE",0, false,null,true,0},
                    {"USER_NAME",1, true,null,true,0},
                    {"CLNT_IP",1, true,null,true,0},
                    {"APPNAME",1, true,null,true,0},
    			};
    			// Columns whose shown flag is false, such as SEC_SQL_TEXT, still get a number and
    			// a title, so later columns keep their numbers whether a column is shown or not.
    			addColumnInfos(columnInfos,infos,
    					"editor.sql.sql.columnname");
    			break;
    		case 1:
    		    // session信息
				infos = new Object[][] {
						{"SESS_ID",0, true,null,true,60},
						{"SQL_TEXT",1, true,null,true,0},
						{"STATE",1, true,null,true,60},
						{"N_STMT",0, false,null,true,0},
						{"SEQ_NO",0, false,null,true,60},
						{"CURR_SCH",1, true,null,true,60},
						{"USER_NAME",1, true,null,true,60},
						{"TRX_ID",0,false,null,true,0},
						{"CREATE_TIME",2, true,null,true,0},
						{"CLNT_TYPE",1, true,null,true,0},
						{"TIME_ZONE",1, true,null,true,0},
						{"CHK_CONS",3, false,null,true,0},
						{"CHK_IDENT",3, false,null,true,0},
						{"RDONLY",3, false,null,true,0},
						{"INS_NULL",3, false,null,true,0},
						{"COMPILE_FLAG",3, false,null,true,0},
						{"AUTO_CMT",3,true,null,true,0},
						{"DDL_AUTOCMT",3, true,null,true,0},
						{"RS_FOR_QRY",3, false,null,true,0},
						{"CHK_NET",3, false,null,true,0},
						{"ISO_LEVEL",1, false,null,true,0},
						{"CLNT_HOST",1, true,null,true,0},
						{"APPNAME",1, true,null,true,0},
						{"OSNAME",1, true,null,true,0},
						{"CONN_TYPE",1,true,new String[] {Messages.getMessage("session.type.homogeneous")},true, 0},	
						{"DCP_FLAG",3, true,null,SessionContext.currentSession().isDcp(),0},
						{"PROTOCOL_TYPE",1,true,new String[] {"TCP"},true,0},
						{"IP_ADDR",1, true,null,true,0},
						};
				// DCP_FLAG is supported only when the current session reports isDcp(); otherwise
				// it is dropped and PROTOCOL_TYPE and IP_ADDR move down one column number, while
				// their title keys keep their row index.
				addColumnInfos(columnInfos,infos,
					"editor.session.session.column");	
				break;
    		case 2:
    		    // 运行时错误
				infos = new Object[][] {
						{"SEQNO",0,true,null,true,0},
						{"SESS_ID",0, false,null,true,0},
						{"TRX_ID",0, false,null,true,0},
						{"EXEC_ID",0, false,null,true,0},
						{"VM_ID",0, false,null,true,0},
						{"STKFRM_LEVEL",0, false,null,true,0},
						{"SQL_TEXT",1, true,null,true,0},
						{"SU_FLAG",1,true,
						    new String[]{Messages.getMessage("runtimeerr.type.p"),
						    		Messages.getMessage("runtimeerr.type.u"),
						    		Messages.getMessage("runtimeerr.type.s")},true,0},
						{"ECPT_CODE",0, true,null,true,0},
						{"ECPT_DESC",1, true,null,true,0},
						{"ERR_TIME",2, true,null,true,0},
						{"USER_NAME",1, true,null,true,0},
						{"CLNT_IP",1, true,null,true,0},
						{"APPNAME",1, true,null,true,0}
						};
				// SU_FLAG carries three localized labels as its value list; fixed lists like this
				// are handed to ColumnInfo as given.
				addColumnInfos(columnInfos,infos,"editor.err.runtime.columnname");      
				break;
    		case 3:
    		    // 死锁
				infos = new Object[][] {
						{"SEQNO",0,true,null,true,80},
						{"SESS_ID",0, true,null,true,80},
						{"TRX_ID",0, true,null,true,80},
						{"SQL_TEXT",1, true,null,true,250},
						{"HAPPEN_TIME",2, true,null,true,140}
						};
				addColumnInfos(columnInfos,infos,"editor.err.deadlock.columnname");
				break;     
    		case 4:
				infos = new Object[][] {
						{"STATE",0,true,null,true,0},
						{"VERSION",0, true,null,true,0},
						{"MSG_NUM",0, true,null,true,0},
						{"FILE_PATH",1, true,null,true,0},
						{"INIT_TIME",2, true,null,true,0},
						{"DURATION",0, true,null,true,0},
						{"FLUSH_BUF_NUM",0, true,null,true,0},
						{"FREE_BUF_NUM",0, true,null,true,0},
						};
				addColumnInfos(columnInfos,infos,
					"editor.other.capture.columnname");
				break;
    		case 5:
				infos = new Object[][] {
						{"SEQNO",0,true,null,true,60},
						{"TRX_ID",0, true,null,true,80},
						{"VM_ID",0, true,null,true,60},
						{"EXEC_ID",0, true,null,true,60},
						{"SESS_ID",0, true,null,true,0},
						{"SQL_TEXT",1, true,null,true,250},
						{"N_ROWS",0, true,null,true,80},
						{"IS_FIRST",3, true,null,true,0},
						{"RETURN_TIME",2, true,null,true,150},
						};
				addColumnInfos(columnInfos,infos,"editor.other.prereturn.columnname");
				break;   
    		case 6:
			    // 查询高速缓存项
				infos = new Object[][] {
						{"ADDRESS",0,true,null,true,0},
						{"TYPE$",1, true,null,true,0},
						{"OVERFLOW",3, true,null,true,0},
						{"IN_POOL",3, true,null,true,0},
						{"DISABLED",3, true,null,true,0},
						{"N_FIXED",0, true,null,true,0},
						{"TS_VALUE",0, true,null,true,0},
						};
				addColumnInfos(columnInfos,infos,"editor.cache.cacheitem.columnname");
				break;      
    		case 7:
			    // 事务信息
				infos = new Object[][] {
						{"ID",0,true,null,true,120},
						{"NEXTID",0, false,null,true,0},
						{"MIN_ACTIVE_ID",0, false,null,true,0},
						{"STATUS",1, true,null,true,0},
						{"ISOLATION",0, true,null,true,60},
						{"READ_ONLY",3, true,null,true,0},
						{"SESS_ID",0, true,null,true,0},
						{"INS_CNT",0, true,null,true,80},
						{"DEL_CNT",0, true,null,true,80},
						{"UPD_CNT",0, true,null,true,80},
						{"UPD_INS_CNT",0, true,null,true,0},
						{"UREC_SEQNO",0, true,null,true,160},
						{"WAITING",0, true,null,true,0},
						{"ROLLBACK_FLAG",3, true,null,true,0}
						};
				addColumnInfos(columnInfos,infos,
					"editor.transaction.transaction.columnname");
				break;     
    		case 8:
			    // 线程信息
				infos = new Object[][] {
						{"ID",0,true,null,true,0},
						{"NAME",1, true,null,true,120},
						{"START_TIME",2, true,null,true,150},
						{"STUTS",1, true,
							new String[]{Messages.getMessage("thread.state.running"),
								Messages.getMessage("thread.state.waiting")},true,0},
						{"DESC",1, true,null,true,250}
						};								
				addColumnInfos(columnInfos,infos,
					"editor.thread.thread.columnname");
				break;
    		case 9:
			    // 高速缓冲区
				infos = new Object[][] {
						{"ID",0,true,null,true,40},
						{"NAME",1, true,null,true,80},
						{"PAGE_SIZE",0, true,null,true,50},
						{"N_PAGES",0, true,null,true,60},
						{"N_FIXED",0, true,null,true,120},
						{"FREE",0, true,null,true,80},
						{"N_DIRTY",0, true,null,true,60},
						{"N_CLEAR",0, true,null,true,90},
						{"N_MAX_PAGES",0, true,null,true,80},
						{"N_LOGIC_READS",0, true,null,true,0},
						{"N_DISCARD",0, true,null,true,80},
						{"N_PHY_READS",0, true,null,true,110},
						{"N_PHY_M_READS",0, true,null,true,0},
						{"RAT_HIT",0, true,null,true,80}
						};
				addColumnInfos(columnInfos,infos,
					"editor.buffer.bufferpool.columnname");
				break;       
    		case 10:
				infos = new Object[][] {
						{"NAME",1, true,null,true,0},
						{"ADDR",1, true,null,true,0},
						{"IS_SHARED",3, true,null,true,0},
						{"CHK_MAGIC",3, true,null,true,0},
						{"CHK_LEAK",3, true,null,true,0},
						{"IS_OVERFLOW",3, true,null,true,0},
						{"IS_DSA_ITEM",3, true,null,true,0},
						{"ORG_SIZE",0, true,null,true,0},
						{"TOTAL_SIZE",0, true,null,true,0},
						{"RESERVED_SIZE",0, true,null,true,0},
						{"DATA_SIZE",0, true,null,true,0},
						{"EXTEND_SIZE",0, true,null,true,0},
						{"TARGET_SIZE",0, true,null,true,0},
						{"EXTEND_LEN",0, true,null,true,0},
						{"N_ALLOC",1, true,null,true,0},
						{"N_EXTEND_NORMAL",0, true,null,true,0},
						{"N_EXTEND_EXCLUSIVE",0, true,null,true,0},
						{"N_FREE",0, true,null,true,0},
						{"MAX_EXTEND_SIZE",0, true,null,true,0},
						{"MIN_EXTEND_SIZE",0, true,null,true,0},
						{"FILE_NAME",1, true,null,true,0},
						{"FILE_LINE",0, true,null,true,0},
						{"CREATOR",0, true,null,true,0},
						};
				addColumnInfos(columnInfos,infos,
					"editor.memory.mempool.columnname");
				break;         
    		case 11:
			    // 表空间信息
				infos = new Object[][] {
						{"ID",0,true,null,true,0},
						{"NAME",1, true,null,true,0},
						{"TYPE$",1, true,
							new String[]{Messages.getMessage("tablespace.type.db"),
								Messages.getMessage("tablespace.type.temp")},true,0},
						{"STATUS$",1, true,
							new String[]{"ONLINE","OFFLINE"},true,0},
						{"MAX_SIZE",0, true,null,true,130},
						{"FILE_NUM",0, true,null,true,0},
						{"TOTAL_SIZE",0, true,null,true,0},
						{"FREE_SIZE",0, true,null,true,0},
						{"USED_ALLOCED",0, true,null,true,0},
						{"USED",0, true,null,true,0}
						};
				addColumnInfos(columnInfos,infos,"editor.tablespace.tablespace.columnname");
				break;
    		case 12:
			    // 重做日志文件信息
				infos = new Object[][] {
						{"GROUP_ID",0,true,null,true,0},
						{"FILE_ID",0, true,null,true,0},
						{"PATH",1, true,null,true,0},
						{"CLIENT_PATH",1, true,null,true,0},
						{"CREATE_TIME",2, true,null,true,0},
						{"RLOG_SIZE",0, true,null,true,0}
						};
				addColumnInfos(columnInfos,infos,
					"editor.log.rlog.columnname");
				break;
    		case 13:
			    // 重做日志缓冲区信息
				infos = new Object[][] {
						{"BEGIN_LSN",0,true,null,true,0},
						{"END_LSN",0, true,null,true,0},
						{"Total_pages",0, true,null,true,0},
						{"N_pages",0, true,null,true,0},
						{"used",0, true,null,true,0}
						};
				addColumnInfos(columnInfos,infos,"editor.log.logbuffer.columnname");
				break;
    		case 14:
			    // 数据库信息
				infos = new Object[][] {
						{"NAME",1,true,null,true,0},
						{"CREATE_TIME",2, true,null,true,140},
						{"ARCH_MODE",3, true,null,true,0},
						{"LAST_CKPT_TIME",2, true,null,true,140},
						{"STATUS$",1, true,null,true,0},
						{"ROLE$",1, true,null,true,0},
						{"MAX_SIZE",0, true,null,true,130},
						{"TOTAL_SIZE",0, true,null,true,0}
						};
				addColumnInfos(columnInfos,infos,"editor.database.columnname");
				break;     
    		case 15:
			    // 实例信息
				infos = new Object[][] {
						{"NAME",1, true,null,true,0},
						{"HOST_NAME",1, true,null,true,0},
						{"SVR_VERSION",1, true,null,true,0},
						{"DB_VERSION",1, true,null,true,0},
						{"START_TIME",2, true,null,true,0},
						{"OGUID",0, true,null,true,0}
						};
				addColumnInfos(columnInfos,infos,"editor.instance.columnname");
				break;  
    		case 16:
			    // 日志文件信息
				infos = new Object[][] {
						{"FREE_SPACE",0,true,null,true,90},
						{"TOTAL_SPACE",0, true,null,true,80},							
						{"CKPT_LSN",0, true,null,true,90},
						{"FILE_LSN",0, true,null,true,60},
						{"FLUSH_LSN",0, true,null,true,60},
						{"CUR_LSN",0, true,null,true,60},
						{"NEXT_SEQ",0, true,null,true,90},
						{"N_MAGIC",0, true,null,true,70},
						{"FLUSH_PAGES",0, true,null,true,60},
						{"FLUSHING_PAGES",0, true,null,true,90},
						{"CUR_FILE",0, true,null,true,60},
						{"CUR_OFFSET",0, true,null,true,80},
						{"CKPT_FILE",0, true,null,true,75},
						{"CKPT_OFFSET",0, true,null,true,0},
						{"SUSPEND_TIME",2, true,null,true,75},
						{"UPD_CTL_LSN",0, true,null,true,140},
						{"N_RESERVE_WAIT",0, true,null,true,145}
						};
				addColumnInfos(columnInfos,infos,
					"editor.log.logfile.columnname");
				break;
    		case 17:
			    // 系统参数名与值
				infos = new Object[][] {
						{"NAME",1, true,null,true,0},
						{"VALUE",1, true,null,true,0},
						{"SYS_VALUE",1, true,null,true,0},
						{"FILE_VALUE",1, true,null,true,0}
						};
				addColumnInfos(columnInfos,infos,
					"editor.inipara.column.name");
				break;
            case 26:
                infos = new Object[][] {
                        {"CACHE_ITEM",0, true,null,true,0},
                        {"TYPE$",1,true,null,true,0},
                        {"HASH_VALUE",0, true,null,true,0},
                        {"SCHID",0, true,null,true,0},
                        {"USER_ID",0, true,null,true,0},
                        {"OBJ_ID",0, true,null,true,0},
                        {"RS_CAN_CACHED",3, true,null,true,0},
                        {"N_RS_CACHED",0, true,null,true,0},
                        {"N_TABLE",0, true,null,true,0},
                        {"TABLEID",0, true,null,true,0},
                        {"SQLSTR",1, true,null,true,0},
                        {"SQLCACHE",1, true,null,true,0},
                        {"DDLSCRIPT",1, true,null,true,0},
                        {"RET_CMD",1, true,null,true,0},
                        {"STMT_TYPE",1, true,null,true,0},
                        {"N_LIT_PARA",0, true,null,true,0},
                        {"N_CLNT_PARA",0, true,null,true,0},
                        {"N_COLS",0, true,null,true,0},
                        {"SEL_UPDATABLE",3, true,null,true,0},
                };
                // Views 26, 27 and 28 pass an empty prefix, so their columns have empty titles,
                // and without a ROWID column their numbering starts at 0 with the first row.
                addColumnInfos(columnInfos,infos,"",false);
                break;
            case 27:
                infos = new Object[][] {
                        {"Cache_item",0, true,null,true,0},
                        {"Pln",1,true,null,true,0},
                        {"N_tables",0, true,null,true,0},
                        {"Tableid",0, true,null,true,0},
                };
                addColumnInfos(columnInfos,infos,"",false);
                break;
            case 28:
                infos = new Object[][] {
                        {"Cache_item",0, true,null,true,0},
                        {"Sql",1,true,null,true,0},
                        {"Len",0, true,null,true,0},
                        {"Hash_value",0, true,null,true,0},
                };
                addColumnInfos(columnInfos,infos,"",false);
                break;
            case 32:
                infos = new Object[][] {
                        {"VPOOL_ID",0, true,null,true,0},
                        {"V_DESC",1,true,null,true,0},
                        {"IS_DIRTY",3, true,null,true,0},
                        {"IS_PUBLIC",3, true,null,true,0},
                        {"MAX_FREE",0, true,null,true,0},
                        {"BUFFER",0, true,null,true,0},
                        {"V_SIZE",0, true,null,true,0},
                        {"USED",0, true,null,true,0},                       
                };
                // View 32 has titles but no ROWID column, so its column 0 is VPOOL_ID; if
                // getFilterSql runs with supportSite true for such a view, a condition on column 0
                // is still routed to the site group.
                addColumnInfos(columnInfos,infos,"editor.memory.detail.columnname",false);
                break;	
            case 40:
                infos = new Object[][] {
                        {"LINK_ID",0,true,null,true,80},
                        {"LINK_NAME",1,true,null,true,0},
                        {"IS_PUBLIC",3, true,null,true,80},
                        {"LOGIN_NAME",1,true,null,true,0},
                        {"HOST_NAME",1,true,null,true,0},
                        {"PORT_NUM",0, true,null,true,80},
                        {"LOGGED_ON",3, true,null,true,0},
                        {"HETEROGENEOUS",1, true,
                            new String[] {Messages.getMessage("dblink.type.syn"), Messages.getMessage("dblink.type.asyn")}, true, 0},
                        {"PROTOCOL",1,true,null,true,0},
                        {"IN_USE",0, true,null,true,80},
                        {"NAME",1,true,null,true,0},
                        {"NAME",1,true,null,true,0},
                };
                addColumnInfos(columnInfos,infos,"editor.dblink.columnname");
                break;
            case 41:
                infos = new Object[][] {
                        {"OPTIME",2,true,null,true,0},
                        {"OPERATION",1,true,null,true,0},
                        {"OPUSER",1,true,null,true,0},
                };
                addColumnInfos(columnInfos,infos,"editor.dbevent.columnname");
                break;
            case 42:
                infos = new Object[][] {
                        {"ID",0, true,null,true,0},
                        {"NAME",1, true,null,true,150},
                        {"PATHNAME",1, true,null,true,800},
                };
                addColumnInfos(columnInfos,infos,
                		"editor.huge_tablespace.columnname");
                break;
            case 44:
                infos = new Object[][] {
                        {"ID",0, true,null,true,0},
                        {"USERNAME",1, true,null,true,0},
                        {"CUR_SCH",1, true,null,true,0},
                        {"EPNO",0, true,null,true,0},
                        {"EXEC_MODE",0, true,null,true,0},
                        {"FREE_FLAG",3, true,null,true,0},
                        {"RELEASE_TS",0, true,null,true,0}
                };
                // Views 44 and 45, like 50 to 53, number their columns from 0 without a ROWID
                // column.
                addColumnInfos(columnInfos,infos,
                		"monitor.editor.dcppool.columnname",false);
                break;
            case 45:
                infos = new Object[][] {
                        {"NAME",1, true,null,true,0},
                        {"EPNO",0, true,null,true,0},
                        {"IP",1, true,null,true,0},
                        {"PORT",0, true,null,true,0}
                };
                addColumnInfos(columnInfos,infos,
                		"monitor.editor.dcpinst.columnname",false);
                break;
            case 46:
                infos = new Object[][] {
                        {"PRIMARY_NAME",1, true,null,true,80},
                        {"STANDBY_NAME",1, true,null,true,140},
                        {"PRIM_LSN",0, true,null,true,0},
                        {"SEND_LSN",0, true,null,true,130},
                        {"KBYTES_TOTAL",0, true,null,true,150},
                        {"KBYTES_TO_RECOVER",0, true,null,true,170},
                        {"FILES_TO_RECOVER",0, true,null,true,200},
                        {"RECOVER_PERCENT",1, true,null,true,160},
                };
                addColumnInfos(columnInfos,infos,
                		"monitor.editor.recoverStatus.columnname");
                break;
            case 47:
                infos = new Object[][] {
                        {"TYPE",1, true,null,true,150},
                        {"MIN_LSN",0, true,null,true,150},
                        {"MAX_LSN",0, true,null,true,150},
                        {"PTX_OFF",0, true,null,true,150},
                        {"LOG_SIZE",0, true,null,true,170},
                };
                addColumnInfos(columnInfos,infos,
                		"monitor.editor.keepBuf.columnname");
                break;
            case 48:
                infos = new Object[][] {
                        {"APPLYING",3, true,null,true,160},
                        {"SEC_MAX_LSN",0, true,null,true,118},
                        {"MAX_LSN",0, true,null,true,105},
                        {"TASK_NUM",0, true,null,true,80},
                        {"PRIMARY_NAME",1, true,null,true,110},
                        {"HAS_KEEP_BUF",3, true,null,true,0},
                        {"TASK_MEM_USED",0, true,null,true,150},
                        {"TASK_START_TIME",2, true,null,true,170},
                        {"LAST_REDO_TIME",0, true,null,true,190},
                        {"TASK_NUM_APPLIED",0, true,null,true,150},
                        {"APPLIED_TOTAL_TIME",0, true,null,true,140},
                };
                addColumnInfos(columnInfos,infos,
                		"monitor.editor.rapplySys.columnname");
                break;
            case 49:
                infos = new Object[][] {
                        {"TYPE",1, true,null,true,0},
                        {"MIN_LSN",0, true,null,true,120},
                        {"MAX_LSN",0, true,null,true,120},
                        {"PTX_OFF",0, true,null,true,120},
                        {"LOG_SIZE",0, true,null,true,0},
                };
                addColumnInfos(columnInfos,infos,
                		"monitor.editor.rapplyLogTask.columnname");
                break;
            case 50:
                infos = new Object[][] {
                        {"PATH",1, true,null,true,180},
                        {"TYPE",1, true,null,true,50},
                        {"SIZE_BYTES",0, true,null,true,100},
                        {"SIZE_TOTAL",0, true,null,true,140},
                        {"CREATE_TIME",1, true,null,true,130},
                        {"MODIFY_TIME",1, true,null,true,130},
                        {"GROUP_ID",0, false,null,true,0},
                        {"DISK_ID",0, true,null,true,120},
                        {"DISK_AUNO",0, true,null,true,140},
                        {"AU_OFFSET",0, true,null,true,130},
                };
                addColumnInfos(columnInfos,infos,
                		"monitor.editor.asmFile.columnname",false);
                break;
            case 51:
                infos = new Object[][] {
                        {"GROUP_TYPE",1, true,null,true,100},
                        {"GROUP_NAME",1, true,null,true,100},
                        {"N_EP",0, true,null,true,100},
                        {"DSKCHK_CNT",0, true,null,true,130},
                        {"NETCHK_TIME",0, true,null,true,130},
                };
                addColumnInfos(columnInfos,infos,
                		"monitor.editor.dcrGroup.columnname",false);
                break;
            case 52:
                infos = new Object[][] {
                        {"GROUP_NAME",1, true,null,true,100},
                        {"EP_NAME",1, true,null,true,100},
                        {"EP_SEQNO",0, true,null,true,80},
                        {"EP_HOST",1, true,null,true,120},
                        {"EP_PORT",0, true,null,true,100},
                        {"UDP_PORT",0, true,null,true,100},
                        {"SHM_KEY",0, true,null,true,100},
                        {"SHM_SIZE",0, true,null,true,100},
                        {"ASM_LOAD_PATH",1, true,null,true,200},
                };
                addColumnInfos(columnInfos,infos,
                		"monitor.editor.dcrEp.columnname",false); 
                break;
            case 53:
                infos = new Object[][] {
                        {"NET_BYTES_R",0, true,null,true,100},
                        {"NET_BYTES_S",0, true,null,true,100},
                        {"PAESE_CNT",0, true,null,true,80},
                        {"PARSE_TIME",0, true,null,true,120},
                        {"HARD_PARSE_CNT",0, true,null,true,100},
                        {"HARD_PARSE_TIME",0, true,null,true,100},
                        {"SEL_SQL_CNT",0, true,null,true,100},
                        {"INS_SQL_CNT",0, true,null,true,100},
                        {"DEL_SQL_CNT",0, true,null,true,200},
                        {"UPD_SQL_CNT",0, true,null,true,100},
                        {"DDL_SQL_CNT",0, true,null,true,80},
                        {"SEL_IN_PL_CNT",0, true,null,true,120},
                        {"INS_IN_PL_CNT",0, true,null,true,100},
                        {"DEL_IN_PL_CNT",0, true,null,true,100},
                        {"UPD_IN_PL_CNT",0, true,null,true,100},
                        {"DYN_EXEC_CNT",0, true,null,true,100},
                        {"DDL_EVT_TRG_CNT",0, true,null,true,200},
                        {"STMT_BF_TRG_CNT",0, true,null,true,100},
                        {"STMT_AF_TRG_CNT",0, true,null,true,80},
                        {"ROW_BF_TRG_CNT",0, true,null,true,120},
                        {"ROW_AF_TRG_CNT",0, true,null,true,100},
                        {"OPTIMIZED_SORT_CNT",0, true,null,true,100},
                        {"ONE_WAY_SORT_CNT",0, true,null,true,100},
                        {"MULTI_WAY_SORT_CNT",0, true,null,true,100},
                        {"RUNTIME_OBJ_ALLOC_CNT",0, true,null,true,200},
                        {"RUNTIME_OBJ_SIZE_CNT",0, true,null,true,100},
                        {"RUNTIME_OBJ_RECLAIM_CNT",0, true,null,true,80},
                        {"LONG_ROW_CVT_CNT",0, true,null,true,120},
                        {"LOGIC_READ_CNT",0, true,null,true,100},
                        {"PHY_READ_CNT",0, true,null,true,100},
                        {"PHY_MULTI_READ_CNT",0, true,null,true,100},
                        {"RECYCLE_LOGIC_READ_CNT",0, true,null,true,100},
                        {"RECYCLE_PHY_READ_CNT",0, true,null,true,200},
                        {"HBUF_LOGIC_READ_CNT",0, true,null,true,100},
                        {"HBUF_PHY_READ_CNT",0, true,null,true,80},
                        {"HBUF_PHY_WRITE_CNT",0, true,null,true,120},
                        {"HBUF_PHY_READ_SIZE",0, true,null,true,100},
                        {"HBUF_PHY_WRITE_SIZE",0, true,null,true,100},
                        {"UNDO_PAGE_CHANGES_CNT",0, true,null,true,100},
                        {"RECYCLE_PAGE_CHANGES_CNT",0, true,null,true,100},
                        {"DATA_PAGE_CHANGES_CNT",0, true,null,true,200},
                        {"IO_WAIT_TIME",0, true,null,true,100},
                        {"TAB_SCAN_CNT",0, true,null,true,100},
                        {"HASH_JOIN_CNT",0, true,null,true,100},
                        {"BTR_SPLIT_CNT",0, true,null,true,100},
                        {"BTR_PAGE_DISCARD_CNT",0, true,null,true,200},
                        {"BTR_LEVEL_DISCARD_CNT",0, true,null,true,100},
                        {"BTR_LEFT_TRY_CNT",0, true,null,true,80},
                        {"BTR_DIRECT_UPDATE_CNT",0, true,null,true,120},
                        {"BTR_INSDEL_UPDATE_CNT",0, true,null,true,100},
                        {"BTR_UPDATE_2ND_CONFLICT_CNT",0, true,null,true,100},
                        {"UPDATE_MVCC_RETRY_CNT",0, true,null,true,100},
                        {"DELETE_MVCC_RETRY_CNT",0, true,null,true,100},
                };
                addColumnInfos(columnInfos,infos,
                		"monitor.session_stat.columnname",false); 
                break;
            case 54:
                infos = new Object[][] {
                		{"TYPE",1, true,null,true,90},
                		{"ID",0, true,null,true,70},
                		{"NAME",1, true,null,true,90},
                		{"SCHID",0, true,null,true,75},
                        {"PID",0,true,null,true,75},
                        {"STATUS",1, true,null,true,50},
                        {"T_SIZE",0, true,null,true,108},
                        {"R_SIZE",0, true,null,true,120},
                        {"VERSION",1, true,null,true,75},
                        {"ID_HASH",1, true,null,true,100},
                        {"NAME_HASH",1, true,null,true,110},
                        {"LOAD_TIME",1, true,null,true,120},
                        {"N_DECODE",0, true,null,true,100},
                        {"N_SEARCH",0, true,null,true,100},
                };
                addColumnInfos(columnInfos,infos,"monitor.db_object_cache.columnname"); 
                break;
            case 57:
                infos = new Object[][] {
						{"PKG_LEN",0, true,null,true,70},
                        {"DATA_OFF",0, true,null,true,86},	
                        {"ENC_LEN",0, true,null,true,0},
                        {"CMPR_LEN",0, true,null,true,0},
                        {"HDR_SIZE",0,true,null,true,60},
                        {"N_MAGIC",0, true,null,true,60},
                        {"DB_MAGIC",0, true,null,true,75},	
                        {"N_DSC",0, true,null,true,0},
                        {"DSC_SEQNO",0, true,null,true,0},
                        // 按服务器版本号决定 IS_STDBY 与 FROM_PRIMARY 哪一列可用
                        {"IS_STDBY",3, true,null,
						Globals.DM8&&dbsvnNum<112917L,136},
                        {"FROM_PRIMARY",0, true,null,
						Globals.DM8&&dbsvnNum>=112917L,136},
                        {"PKG_TYPE",0, true,null,true,50},
                        {"ENC_CMPR",0, true,null,true,85},
                        {"L_SEQNO",0, true,null,true,75},
                        {"G_SEQNO",0, true,null,true,75},
                        {"MIN_LSN",0, true,null,true,83},
                        {"MAX_LSN",0, true,null,true,83},
                        {"PREV_LSN",0, true,null,true,146}
                };
                // The two rows above use version checks as their fifth entry, so when Globals.DM8
                // is true exactly one of IS_STDBY and FROM_PRIMARY survives, split at parsed
                // version 112917, and when it is false neither does.
                addColumnInfos(columnInfos,infos,"editor.rlogpkg.columnname");
                break;
            case 58:
                infos = new Object[][] {
                        {"N_FLUSH_TO",0, true,null,true,84},
                        {"N_FLUSH_WAIT",0, true,null,true,84},	
                        {"N_PUSHED",0, true,null,true,117},
                        {"N_COPY_WAIT",0, true,null,true,213},
                        {"N_FOR_CKPT",0, true,null,true,144},
                        {"N_DISCARDED",0, true,null,true,192},	
                        {"N_FLUSHED",0,true,null,true,96},
                        {"BYTES_FLUSHED",0, true,null,true,120},
                        {"PKG_AVG_BYTES",0, true,null,true,120},
                        {"NEXT_SEQNO",0, true,null,true,108},
                        {"N_ALLOC_WAIT",0, true,null,true,193},
                        {"GLOBAL_NEXT_SEQNO",0, true,null,true,132}
                };
                addColumnInfos(columnInfos,infos,"editor.rlogpkgstat.columnname");
            	break;
	        case 1001:
	        	 infos = new Object[][] {
						{"SESS_ID",0, true,null,true,60},
						{"SQL_TEXT",1, true,null,true,0},
						{"STATE",1, true,null,true,60},
						{"N_STMT",0, false,null,true,0},
						{"SEQ_NO",0, false,null,true,0},
						{"CURR_SCH",1, true,null,true,60},
						{"USER_NAME",1, true,null,true,60},
						{"TRX_ID",0,false,null,true,0},
						{"CREATE_TIME",2, true,null,true,140},
						{"CLNT_TYPE",1, true,null,true,60},
						{"TIME_ZONE",1, true,null,true,60},
						{"CHK_CONS",3, false,null,true,0},
						{"CHK_IDENT",3, false,null,true,0},
						{"RDONLY",3, false,null,true,0},
						{"INS_NULL",3, false,null,true,0},
						{"COMPILE_FLAG",3, false,null,true,0},
						{"AUTO_CMT",3,true,null,true,90},
						{"DDL_AUTOCMT",3, true,null,true,130},
						{"RS_FOR_QRY",3, false,null,true,0},
						{"CHK_NET",3, false,null,true,0},
						{"ISO_LEVEL",1, false,null,true,0},
						{"CLNT_HOST",1, true,null,true,0},
						{"APPNAME",1, true,null,true,0},
						{"OSNAME",1, true,null,true,0},
						{"CONN_TYPE",1,true,new String[] {Messages.getMessage("session.type.homogeneous")},true, 0},	
						{"DCP_FLAG",3, true,null,SessionContext.currentSession().isDcp(),0},
						{"PROTOCOL_TYPE",1,true,new String[] {"TCP"},true,0},
						{"IP_ADDR",1, true,null,true,0},
						{"CONNECTED",1, true,null,true,0},
						{"PORT_TYPE",1,false,null,true,0},
						{"SRC_SITE",1, false,null,true,0},
						{"MAL_ID",1, false,null,true,0},
				};
				// View 1001 repeats view 1's 28 rows in the same order, with some widths changed,
				// and adds four more; sharing the title prefix, the shared rows keep the same
				// title keys and the new ones continue at indexes 28 to 31.
				addColumnInfos(columnInfos,infos,"editor.session.session.column");	
				break;
	        case 1002:
	   	        	 infos = new Object[][] {
	   	        			 {"SESS_ID", 0, true, null, true, 60},
	   	        			 {"SQL_TEXT", 1, true, null, true, 0},
	   	        			 {"STATE", 1, true, null, true, 60},
	   	        			 {"N_STMT", 0, false, null, true, 0},
	   	        			 {"SEQ_NO", 0, false, null, true, 0},
	   	        			 {"CURR_SCH", 1, true, null, true, 60},
	   	        			 {"USER_NAME", 1, true, null, true, 60},
	   	        			 {"TRX_ID", 0,false, null, true, 0},
	  						 {"CREATE_TIME", 2, true, null, true, 140},
	  						 {"CLNT_TYPE", 1, true, null, true, 60},
	  						 {"TIME_ZONE", 1, true, null, true, 60},
	  						 {"CHK_CONS", 3, false, null, true, 0},
	  						 {"CHK_IDENT", 3, false, null, true, 0},
	  						 {"RDONLY", 3, false, null, true, 0},
	  						 {"INS_NULL", 3, false, null, true, 0},
	  						 {"COMPILE_FLAG", 3, false, null, true, 0},
	  						 {"AUTO_CMT", 3, true, null, true, 90},
	  						 {"DDL_AUTOCMT", 3, true, null, true, 130},
	  						 {"RS_FOR_QRY", 3, false, null, true, 0},
	  						 {"CHK_NET", 3, false, null, true, 0},
	  						 {"ISO_LEVEL", 1, false, null, true, 0},
	  						 {"CLNT_HOST", 1, true, null, true, 0},
	  						 {"APPNAME", 1, true, null, true, 0},
	  						 {"OSNAME", 1, true, null, true, 0},
	  						 {"CONN_TYPE", 1,true, new String[] {Messages.getMessage("session.type.homogeneous")}, true, 0},
	  						 {"DCP_FLAG", 3, true, null, SessionContext.currentSession().isDcp(), 0},
	  						 {"PROTOCOL_TYPE", 1, true, new String[] {"TCP"}, true, 0},
	  						 {"IP_ADDR", 1, true, null, true, 0},
	  						 {"CONNECTED", 1, true, null, true, 0},
	  						 {"PORT_TYPE", 1, false, null, true, 0},
	  						 {"SRC_SITE", 1, false, null, true, 0},
	  						 {"MAL_ID", 1, false, null, true, 0},
	  						 {"N_USED_STMT", 0, false, null, true, 0},
	  						 {"VPOOLADDR", 1, false, null, true, 0},
	  						 {"RUN_STATUS", 1, false, null, true, 0},
	  						 {"MSG_STATUS", 1, false, null, true, 0},
	  						 {"LAST_RECV_TIME", 2, false, null, true, 0},
	  						 {"LAST_SEND_TIME", 2, false, null, true, 0},
	  						 {"CONCURRENT_FLAG", 0, false, null, true, 0},
	  						 {"CUR_LINENO", 0, false, null, true, 0},
	  						 {"CUR_MTDNAME", 1, false, null, true, 0},
	  						 {"CUR_SQLSTR", 1, false, null, true, 0},
	  						 {"CLNT_VER", 1, false, null, true, 0},
	   	        	 };
					// View 1002 extends 1001 with eleven more rows, all with the shown flag false,
					// at title indexes 32 to 42.
					addColumnInfos(columnInfos, infos, "editor.session.session.column");	
					break;
    		// An unknown view code adds nothing and returns an empty list, so a later get(colNo)
    		// on it throws IndexOutOfBoundsException.
    		default:
    			break;
    	}
        
        //只保留当前版本支持的字段
        List<ColumnInfo> newColums = new ArrayList<ColumnInfo>();
        // Filtering here keeps each list index equal to its column number, because numbers were
        // only advanced for supported columns.
        for(ColumnInfo columnInfo : columnInfos) {
        	if(columnInfo.isVersionSupport()) {
        		newColums.add(columnInfo);
        	}
        }
        
    	return newColums;
    	
    }
    
    /**
     * 生成站点过滤条件
     * @param siteFilterList
     * @return
     */
    private static String getSiteIDWhereSQL(List<FilterCond> siteFilterList) {
        // Every condition compares SF_GET_EP_SEQNO of rowid with its value as a quoted literal,
        // whatever its operator; conditions are joined with or inside one bracketed group.
        // Example: values 1 and 2 with aliases a and b give and ((SF_GET_EP_SEQNO(a.rowid)='1' and
        // SF_GET_EP_SEQNO(b.rowid)='1') or (SF_GET_EP_SEQNO(a.rowid)='2' and
        // SF_GET_EP_SEQNO(b.rowid)='2')).
        StringBuilder sql = new StringBuilder();
        sql.append("\r\n and (");
        
        for(int i = 0; i < siteFilterList.size() ; i++) {
        	FilterCond filterCond = siteFilterList.get(i);
        	// With aliases, each aliased rowid must give the same value, so the per-alias
        	// comparisons are and-joined inside their own brackets.
        	if(filterCond.getAliasList().size() > 0) {
        		sql.append("(");
                for(int j = 0; j < filterCond.getAliasList().size(); j++) {
                	String alias = filterCond.getAliasList().get(j);
                	sql.append("SF_GET_EP_SEQNO(").append(alias).append(".rowid)=");
                	sql.append('\'').append(SQLUtil.processSingleQuoteOfName(filterCond.getValue())).append('\'');
                	if(j < filterCond.getAliasList().size()-1) {
                		sql.append(" and "); 
                	}
                }
                sql.append(")");
        	}else {
        		// Without aliases the unqualified rowid is used.
        		sql.append("SF_GET_EP_SEQNO(rowid)=");
        		sql.append('\'').append(SQLUtil.processSingleQuoteOfName(filterCond.getValue())).append('\'');
        	}
        	// or goes between conditions only, never after the last.
        	if(i < siteFilterList.size()- 1) {
        		sql.append(" or ");
        	}
        }
        sql.append(")");
        return sql.toString();
    }

    /**
     * True when a condition is on one of colNos, the columns a DAO filters in memory (its
     * noFilterNO for getFilterSql), so its rows can only be paged after they are read.
     */
    public static boolean hasFilterOn(List<FilterCond> filterCondList, int... colNos) {
        // A null list or an empty colNos returns false; the first matching condition returns true
        // at once.
        if (filterCondList != null) {
            for (FilterCond filterCond : filterCondList) {
                for (int colNo : colNos) {
                    if (filterCond.getColNo() == colNo) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cuts page pageNum (1-based) of pageSize rows from rows read unpaged; page 3 of 20 keeps rows
     * 40 to 59. rows is returned as it is when it is null or either value is 0 or less.
     */
    public static <T> List<T> getPage(List<T> rows, long pageSize, long pageNum) {
        if (rows == null || pageSize <= 0 || pageNum <= 0) {
            return rows;
        }
        // from is clamped to the size, so a page past the end is empty rather than failing.
        // Example: 45 rows, pageSize 20: page 3 gives from 40 and to 45, five rows; page 4 gives
        // from 45 and to 45, none.
        long from = Math.min(rows.size(), pageSize * (pageNum - 1));
        long to = Math.min(rows.size(), from + pageSize);
        // Both bounds are at most rows.size(), so the int casts keep their values; the sublist is
        // copied into a new ArrayList, so the page does not share structure with rows.
        return new ArrayList<T>(rows.subList((int) from, (int) to));
    }

    /**
     * 获取单条件过滤语句
     * @param filterCondList
     * @param type
     * @param aliases
     * @param noFilterNO 不参与过滤的列号
     * @param separates 各别名对应列号的分界
     * @return
     */
    public static String getFilterSql(List<FilterCond> filterCondList,int type,String[] aliases,int[] noFilterNO,int[] separates) {
    	// Site filtering is on here, so a condition on column 0 goes into the site group.
    	return getFilterSql(filterCondList,type,aliases,noFilterNO,separates,true);
    }
    /**
     * Builds the filter suffix: ordinary conditions become getWhereSQL fragments in list order,
     * each column name looked up by number in getColumnInfos(type) and qualified by an alias
     * chosen through separates; conditions on noFilterNO columns produce nothing, and site
     * conditions on column 0 are appended last as one or-group.
     */
    public static String getFilterSql(List<FilterCond> filterCondList,int type,String[] aliases,int[] noFilterNO,int[] separates,boolean supportSite) {
        String surfixSql = "";
        
        // A null or empty list returns an empty string, so callers can append the result without
        // checking.
        if(filterCondList == null || filterCondList.size() <= 0) return surfixSql;
        String colName = "";
        
        List<FilterCond> siteFilterList = new ArrayList<FilterCond>();
        
        for(FilterCond filterCond : filterCondList){
        	int colNo = filterCond.getColNo();
        	
        	// 0 列为站点列
        	if(supportSite && colNo == 0) {
        		// Every alias is appended to the condition's own alias list, so the FilterCond
        		// objects are changed; calling again with the same objects adds the aliases again
        		// and repeats each comparison in the site group.
        		if(aliases != null && aliases.length > 0) {
        			for(String alias : aliases) {
        				filterCond.getAliasList().add(alias);
        			}
        		} 
        		siteFilterList.add(filterCond);
        		continue;
        	}
        	// Reset for each condition so an alias prefix from the previous condition is not
        	// carried over.
        	colName = "";
        	// Columns listed in noFilterNO get no SQL at all; as hasFilterOn describes, callers
        	// filter those rows in memory after reading them.
        	if(noFilterNO != null && noFilterNO.length > 0) {
        		boolean falg = false;
        		for(int i = 0; i < noFilterNO.length;i++) {
        			if(colNo == noFilterNO[i]) {
        				falg = true;
        				break;
        			}
        		}
        		if(falg) continue;
        	}
        	
	        // Boundaries are read in order and the first one above the column number picks
	        // aliases[i]. Example: separates {5} and aliases {A, B}: column 3 gives A. and column
	        // 7 gives B.; without separates the name is left unqualified.
	        if(separates != null && separates.length > 0) {
	        	for(int i = 0;i < separates.length;i++) {
		        	if(colNo < separates[i]) {
		        		colName = aliases[i]+".";
		        		break;
		        	}
	        	}
	        	// A number at or above every boundary takes the alias after the last one, so
	        	// aliases needs separates.length + 1 entries.
	        	if(StringUtil.isEmpty(colName)) colName = aliases[separates.length]+".";
	        }
        	
            // The column list is rebuilt for each condition, which reads the session again; colNo
            // must be a valid index into that list.
            colName = colName+getColumnInfos(type)
            		.get(colNo).getColName();
            // Fragments are concatenated in the order of filterCondList, each one and-joined to
            // what came before.
            surfixSql = surfixSql + 
            		getWhereSQL(colName,
            				filterCond.getOpt(),
                    filterCond.getValue());
        }
        
        //处理站点过滤
        if(siteFilterList != null && siteFilterList.size() > 0) {
        	// Site conditions come after all others, wherever they stood in the list.
        	surfixSql += getSiteIDWhereSQL(siteFilterList);
        }
        
        return surfixSql;
        
    }
    
    /**
     * 获取排序语句
     * @param obj
     * @param type
     * @param aliases
     * @param separates
     * @return
     */
    public static String getOrderSql(OrderByObject obj,int type,String[] aliases,int[] separates) {
        String surfixSql = "";
        // 未指定排序时默认按第一列升序
        if(obj.getOrderByType() == 0) {
            // The default is written onto obj itself, so the caller's object keeps column 1
            // ascending after the call.
            obj.setColIndex(1);
            obj.setOrderByType(1);
        }
        
        // Rows are ordered by SF_GET_EP_SEQNO(rowid) first and the chosen column second; the
        // string starts with ORDER BY directly, with no leading space or line break.
        surfixSql = "ORDER BY SF_GET_EP_SEQNO(rowid),";
        
        String colName = "";
        
        // Alias selection follows the same separates rule as getFilterSql, using the column index
        // as the number.
        if(separates != null && separates.length > 0) {
        	for(int i = 0;i < separates.length;i++) {
	        	if(obj.getColIndex() < separates[i]) {
	        		colName = aliases[i]+".";
	        		break;
	        	}
        	}
        	if(StringUtil.isEmpty(colName)) colName = aliases[separates.length]+".";
        }	
        
        surfixSql = surfixSql + colName;
        // Example: view 0, column 3 and order type 2 give ORDER BY SF_GET_EP_SEQNO(rowid),TRX_ID
        // DESC, since index 3 of that list is TRX_ID after ROWID, SEQ_NO and SESS_ID.
        surfixSql = surfixSql+getColumnInfos(type)
        		.get(obj.getColIndex()).getColName();
        
        // Only 1 and 2 add a direction; any other non-zero type leaves the column without ASC or
        // DESC.
        switch(obj.getOrderByType()) {
        case 1:
            surfixSql = surfixSql+" ASC";
            break;
        case 2:
            surfixSql = surfixSql+" DESC";
            break;
        }
        
        return surfixSql;
    }
}
