/*
 * Captures what an executed JDBC statement returned and checks it against expected values given as
 * lists of strings. The constructor reads the statement once. It copies each result set's column
 * metadata into a ResultSetInfo, plus its rows as strings in some expectation modes, and copies
 * each out or in-out parameter of a callable statement into an OutBindParamInfo; in row-count mode
 * it only counts rows. Callers then set the expectations and call compareResultSet,
 * compareBindParam, compareRowCount or fetchNext, which take stored results from the front. Row
 * checks run compareDatas or compareDatasFull, then compareRowData, then compareColumnData, which
 * falls back to typed parsing in compareData; count, name and data mismatches throw
 * AgentException.
 */
package com.norrolix.agent.plugin.smoke.exec;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.smoke.enums.ExecExpect;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import dm.jdbc.driver.DmdbIntervalDT;
import dm.jdbc.driver.DmdbIntervalYM;
import dm.jdbc.driver.DmdbResultSet;
import dm.jdbc.driver.DmdbTimestamp;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResultComparator {
	/**
	 * Relative tolerance for floating comparisons: values match when their difference is below
	 * this fraction of the actual value, but never below FLOAT_MIN.
	 */
	private static final double FLOAT_EQUAL = 1.0E-6D;
	private static final double FLOAT_MIN = 1.0E-20D;
    /**
     * Order matters: compareJavaObject maps the index of the matching name to a parser, with 0 to
     * 2 year-month intervals, 3 to 12 day-time intervals, 13 the zoned timestamp and 14 to 15 the
     * driver timestamp.
     */
    private static final String[] JavaObjectWords = {
    	"INTERVAL YEAR",
    	"INTERVAL YEAR TO MONTH",
    	"INTERVAL MONTH",
    	"INTERVAL DAY",
    	"INTERVAL DAY TO HOUR",
    	"INTERVAL DAY TO MINUTE",
    	"INTERVAL DAY TO SECOND",
    	"INTERVAL HOUR",
    	"INTERVAL HOUR TO MINUTE",
    	"INTERVAL HOUR TO SECOND",
    	"INTERVAL MINUTE",
    	"INTERVAL MINUTE TO SECOND",
    	"INTERVAL SECOND",
    	"TIMESTAMP WITH TIME ZONE",
    	"TIME WITH TIME ZONE",
    	"DATETIME WITH TIME ZONE"
    };
	
	private ExecExpect execExpect; // 执行SQL语句的期望
	private boolean sqlHasOrderBy; // 记录sql中是否具有order by子句
	private int rowCount = -1; // 记录结果集的Row
	private int expectRowCount; // 结果集行数的期望值
	/**
	 * Each compareResultSet call removes the head, and fetchNext reads rows from the head, so the
	 * order matches the order the statement produced its results.
	 */
	private List<ResultSetInfo> rsInfos = new LinkedList<ResultSetInfo>(); // SELECT结果集
	private List<List<String>> expectResultSet; // SELECT结果集的期望值
	
	private List<OutBindParamInfo> bpInfos = new LinkedList<OutBindParamInfo>(); // 调用存储过程得到的out参数或inout参数
	private List<List<String>> expectBindParam; // 调用存储过程得到的参数的期望值

	/**
	 * 比较器构造函数
	 * @param sql 需要执行的sql语句
	 * @param stmt 执行语句的statement对象
	 * @param execExpect 执行SQL语句的期望
	 */
	public ResultComparator(String sql, Statement stmt, ExecExpect execExpect) throws SQLException {
		// 穷举sql中哪里才有order by子句
		this.sqlHasOrderBy = this.hasOrderBy(sql);
		this.execExpect = execExpect;
		
		ResultSet rs = null;
		// Row-count mode only scans and counts rows, then returns early, so rsInfos and bpInfos
		// stay empty; rowCount stays -1 when the statement had no result set.
		if (this.execExpect == ExecExpect.DIRECT_EXECUTE_SELECT_COMPARE_ROW_COUNT) {
			try {
				rs = stmt.getResultSet();
				if (rs != null) {
					this.rowCount = 0;
					while (rs.next()) {
						rowCount++;
					}
				}
			} finally {
				MiscUtil.close(rs);
			}
			return;
		}

		// 通用信息获取
		if (stmt != null) {
			try {
				// 对结果集进行存储
				rs = stmt.getResultSet();
				// A statement that returned an update count first has no result set here, so
				// nothing is stored for it.
				if (rs != null) {
					rsInfos.add(getResultSetInfo(rs));
				}
				
				// 获取下一个结果集
				while (stmt.getMoreResults()) {
					rs = stmt.getResultSet();
					rsInfos.add(getResultSetInfo(rs));
				}
			} finally {
				MiscUtil.close(rs);
			}
		}

		// 存储过程的参数获取、函数的outbind参数获取
		if (stmt != null && stmt instanceof CallableStatement) {
            CallableStatement cstmt = (CallableStatement) stmt;
            ParameterMetaData metaData = cstmt.getParameterMetaData();
            for (int i = 1; i <= metaData.getParameterCount(); ++i) {
                // Modes 2 and 4 are the JDBC in-out and out parameter modes; pure IN parameters
                // are skipped.
                if (metaData.getParameterMode(i) == 2 || metaData.getParameterMode(i) == 4) {
                	bpInfos.add(getOutBindParamInfo(cstmt, metaData, i));
                }
            }
		}
	}
	
	public void setExpectResultSet(List<List<String>> expectRecords) {
		this.expectResultSet = expectRecords;
	}
	
	public void setExpectBindParam(List<List<String>> expectBindParam) {
		this.expectBindParam = expectBindParam;
	}
	
	public void setExpectRowCount(int expectRowCount) {
		this.expectRowCount = expectRowCount;
	}
	
	/**
	 * Consumes the next stored result set even in modes that do no check; calling it more times
	 * than there were result sets makes remove(0) throw IndexOutOfBoundsException.
	 */
	public boolean compareResultSet() throws AgentException {
		ResultSetInfo rsInfo = rsInfos.remove(0);
		
		switch (this.execExpect) {
		case DIRECT_EXECUTE_SELECT_COMPARE_RESULT:
			return compareDatas(rsInfo);
		case DIRECT_EXECUTE_SELECT_COMPARE_RESULT_FULL:
			return compareDatasFull(rsInfo);
		case DIRECT_EXECUTE_SELECT_WITH_RESULT:
			return compareColumnNames(rsInfo);
		default:
			return true;
		}
	}
	
	/**
	 * Consumes the next out parameter; every parameter is checked against the same
	 * expectBindParam, which must be set before each call.
	 */
	public boolean compareBindParam() throws AgentException {
		OutBindParamInfo bpInfo = bpInfos.remove(0);
		return compareBindParams(bpInfo);
	}
	
	/**
	 * Checks the count gathered in row-count mode; a mismatch throws, so true is the only value
	 * ever returned.
	 */
	public boolean compareRowCount() throws AgentException {
		if (this.rowCount != this.expectRowCount) {
			AgentException.throwException(new StringBuilder("--Row of resultset is not compared!")
					.append(" expect: ").append(this.expectRowCount)
					.append(" **** return: ").append(this.rowCount)
					.toString());
		}
		
		return true;
	}
	
	/**
	 * Reads the first result set without removing it, but removes its first row, so repeated calls
	 * walk that result set row by row.
	 */
	public Map<String, Object> fetchNext() throws AgentException {
		if (rsInfos.size() == 0) {
			AgentException.throwException("--Fetch next error: No result sets!");
		}
		
		ResultSetInfo rsInfo = rsInfos.get(0);
		Map<String, Object> colNameValueMap = new HashMap<>(rsInfo.getColumnCount());
		
		// Rows are copied only in the COMPARE_RESULT, COMPARE_RESULT_FULL and SELECT_OPEN modes;
		// in other modes the row list is null and this throws.
		if (rsInfo.getActualResultSet() == null
				|| rsInfo.getActualResultSet().size() == 0) {
			AgentException.throwException("--Fetch next error: No more rows!");
		}
		
		Object[] oneRow = rsInfo.getActualResultSet().remove(0);
		for (int i = 0; i < rsInfo.getColumnCount(); ++i) {
			// Keys are upper-cased column names, so two columns whose names differ only by case,
			// or repeat exactly, leave only the later column's value.
			colNameValueMap.put(rsInfo.getColumnNames()[i].toUpperCase(), oneRow[i]);
		}
		
		return colNameValueMap;
	}
	/**
	 * 列值在此方法中一一比较
	 * @param rsInfo
	 * @param expected
	 * @param returned
	 * @param colIndex
	 * @return int  0   相等
	 *             非0  不相等
	 **/
	public int compareData(ResultSetInfo rsInfo,String expected, Object returned,int colIndex,boolean FullCompareFlag) throws Exception {
		
		// flag starts at 1 (unequal) and only becomes 0 on a match; the DATE and TIMESTAMP cases
		// use compareTo, so they may also return negative values.
		int flag=1;
		long rs_long=0;
		long ep_long=0;
		double rs_double=0;
		double ep_double=0;
		BigDecimal rs_decimal;
		BigDecimal ep_decimal;
		DmdbTimestamp ep_time;
		DmdbTimestamp rs_time;
		Timestamp rs_timestamp;
		Timestamp ep_timestamp;
		
		switch(rsInfo.getColumnTypes()[colIndex]) {
			case Types.BIGINT:
                // Non-struct values were copied with getString, so the actual value is parsed from
                // its string form; a parse failure throws and compareColumnData turns it into
                // false.
                rs_long=new Long((String)returned);
                ep_long=Long.valueOf(expected);

                if(rs_long==ep_long)
                	flag=0;
                break;
                
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
        		flag=this.compareStringIgnore0X(expected, returned.toString(),FullCompareFlag);
            	break;
            	
            case Types.DECIMAL:
            case Types.NUMERIC:
            	rs_decimal=new BigDecimal((String)returned);
            	ep_decimal=new BigDecimal(expected);

            	// BigDecimal.compareTo ignores scale, so "1.50" and "1.5" match here before the
            	// tolerance check runs.
            	if(rs_decimal.compareTo(ep_decimal)==0){
        			flag=0;
        			break;
            	}
            	
            	rs_double=rs_decimal.doubleValue();
            	ep_double=ep_decimal.doubleValue();
            	// With actual 100.0 and expected 100.00005, the difference 5E-5 is below
            	// max(1E-20, 1E-4), so they count as equal.
            	if (Math.abs(rs_double-ep_double)<Math.max(FLOAT_MIN, FLOAT_EQUAL*Math.abs(rs_double)))
            		flag=0;
            	break;

            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                rs_double=new Double((String)returned);
                ep_double=Double.valueOf(expected);

            	if(Math.abs(rs_double-ep_double)<Math.max(FLOAT_MIN, FLOAT_EQUAL*Math.abs(rs_double)))
                    flag=0;
            	break;

            case Types.DATE:
            	// Both sides are reduced to a zero-padded year-month-day string first, so a time
            	// part or missing padding does not affect the result.
            	flag = Date.valueOf(expectedFormatDate((String)returned)).compareTo(Date.valueOf(expectedFormatDate(expected)));
            	break;
            case Types.TIME:
            	rs_time=DmdbTimestamp.valueOf((String)returned);
                ep_time=DmdbTimestamp.valueOf(expected);

                if(rs_time.equals(ep_time)) {
                    flag=0;
                }
            	break;
            case Types.TIMESTAMP:
            	// A date-only expectation of ten characters or fewer is read as midnight, so it
            	// can match a timestamp with no time of day.
            	if (expected.length() <= 10) {
            		expected += " 00:00:00.0";
            	}
            	flag = Timestamp.valueOf((String)returned).compareTo(Timestamp.valueOf(expected));
            	break;
            	
            // Interval and zoned types arrive as JAVA_OBJECT or OTHER; parser errors count as
            // unequal instead of propagating.
            case Types.JAVA_OBJECT:
                try{
                	flag=compareJavaObject(rsInfo, expected, returned, colIndex);
                	break;
                }catch(Exception e){
                	flag=1;
            	}
            	break;
			case Types.OTHER:
				try{
					flag=compareJavaObject(rsInfo, expected, returned, colIndex);
				break;
				}catch(Exception e){
					flag=1;
				}
				break;
			case Types.STRUCT:
				flag=compareSqlStruct(expected,returned);
				break;
			// A null BLOB falls through to struct comparison, where a null object converts to the
			// string "null"; otherwise the hex text gets a 0X prefix so both sides lose it in the
			// same way.
			case Types.BLOB:
				if(returned==null) {
					if(expected==null) {
						flag=0;
					}
					flag=compareSqlStruct(expected,returned);
				}else {
					flag=this.compareStringIgnore0X(expected, "0X"+(String)returned,FullCompareFlag);
				};
				break;
            
            default:
            	flag=1;
		}
		return flag;
		
	}


	/**
	 * Strips an optional 0x or 0X prefix from both sides, then compares case-insensitively; in
	 * full mode the whole strings must match, otherwise the actual only needs to start with the
	 * expected value.
	 */
	public int compareStringIgnore0X(String expected, String rs,boolean FullCompareFlag) {
    		
    		int flag=1;
    		if (expected.startsWith("0x")||expected.startsWith("0X")) {
    			expected=expected.substring(2);
    		}
    		if (rs.startsWith("0x")||rs.startsWith("0X")) {
    			rs=rs.substring(2);
    		}
    		
    		if (FullCompareFlag) {
    			flag=expected.compareToIgnoreCase(rs);
    		}
    		else {
    			// With expected "0xab" and actual "ABCD", the prefix mode gives 0 while full mode
    			// gives a nonzero result.
    			if (rs.toUpperCase().startsWith(expected.toUpperCase())) {
        			flag=0;
        		}
    		}
    		return flag;
    	
    	}

	/**
	 * Keeps the text before the first space, or the whole string when there is no space, then
	 * splits on dashes; a string with fewer than three numeric parts throws.
	 */
	public String expectedFormatDate(String expected){
		String tmp = null;
		try {
			// 数据库连接器返回日期的格式为 2018-08-21 00:00:00.0，所以抓第一段即可
			tmp=expected.substring(0,expected.indexOf(" ", 0));
		}catch (Exception e) {
			tmp=expected;
		}
		String [] date = tmp.split("-");
		// Pads the year to four digits and the month and day to two, so unpadded and padded forms
		// produce the same string.
		return String.format("%04d-%02d-%02d", Integer.valueOf(date[0]),Integer.valueOf(date[1]),Integer.valueOf(date[2]));
	}

    /**
     * Renders a value recursively as text for comparison with an expected string, so nested
     * structs and arrays become strings like "T(1,NULL)".
     */
    public static String convertStructToStr(Object obj)throws Exception{
    	String str  ="";
		if(obj instanceof java.sql.Struct) {
			str +=((Struct)obj).getSQLTypeName();
			str +="(";
			Object[] attrs = ((Struct)obj).getAttributes();
			if(attrs!=null && attrs.length>0) {
				for(int i=0;i<attrs.length;i++) {
					if(attrs[i]!=null) {
						str +=convertStructToStr(attrs[i]);
					}else {
						str +="NULL";
					}
					str +=",";
				}
				// Drops the comma left after the last attribute; an empty attribute list yields
				// just "TYPENAME()".
				if(str.endsWith(",")) {
					str = str.substring(0, str.length()-1);
				}
			}
			
			str +=")";
		}else if(obj instanceof java.sql.Array) {
			
			str +=((Array)obj).getBaseTypeName();
			str +="(";
			Object[] attrs = (Object [])((Array)obj).getArray();
			if(attrs!=null && attrs.length>0) {
				for(int i=0;i<attrs.length;i++) {
					if(attrs[i]!=null) {
						str +=convertStructToStr(attrs[i]);
					}else {
						str +="NULL";
					}
					str +=",";
				}
				if(str.endsWith(",")) {
					str = str.substring(0, str.length()-1);
				}
			}
			str +=")";
		}else if(obj instanceof java.sql.Blob) {
			Blob bobj = (Blob)obj;
			long len = bobj.length();
			if (len > 0) {
				byte [] content = bobj.getBytes(1, (int)len);
				str += StringUtil.bytesToHexString(content, true);
			}else {
				str +="NULL";
			}
		}else if(obj instanceof java.sql.Clob) {
			Clob cobj = (Clob)obj;
			long len = cobj.length();
			if (len > 0) {
				str +=cobj.getSubString(1, (int)len);
			}else {
				str +="NULL";
			}
		}else if(obj instanceof byte []) {
			byte[] tmp = (byte[])obj;
			if (tmp.length >0) {
				str += "0x"+StringUtil.bytesToHexString((byte[])obj);
			}else {
				str +="NULL";
			}
		}else {
			str += obj;
		}
		return str;
	}
	
    /**
     * Finds the column's database type name by exact, case-sensitive match against
     * JavaObjectWords, then parses both sides with the matching type.
     */
    public int compareJavaObject(ResultSetInfo rsInfo,String expected, Object returned,int colIndex) throws Exception {
    	int len = JavaObjectWords.length;
    	int TypeNameIndex=0;
    	int flag=1;
    	String tmp=rsInfo.getColumnTypeNames()[colIndex];
    	
    	// An unknown type name leaves TypeNameIndex equal to the array length, which hits the
    	// default case and returns 1 (unequal).
    	while(TypeNameIndex<len&&tmp.compareTo(JavaObjectWords[TypeNameIndex])!=0) {
    		TypeNameIndex++;
    	}
    	switch(TypeNameIndex) {
    		case 0:
    		case 1:
    		case 2:
    			DmdbIntervalYM ym_expected = new DmdbIntervalYM(expected);
    			DmdbIntervalYM ym_returns = new DmdbIntervalYM(returned.toString());
    			if(ym_expected.equals(ym_returns)) {
    				flag=0;
    			}
    			break;
    		case 3:
    		case 4:
    		case 5:
    		case 6:
    		case 7:
    		case 8:
    		case 9:
    		case 10:
    		case 11:
    		case 12:
    			DmdbIntervalDT dt_expected = new DmdbIntervalDT(expected);
    			DmdbIntervalDT dt_returns = new DmdbIntervalDT(returned.toString());
    			if(dt_expected.equals(dt_returns)) {
    				flag=0;
    			}
    			break;
    		// The zoned timestamp is parsed with java.sql.Timestamp, while the two later names use
    		// the driver's timestamp parser.
    		case 13:
    			Timestamp rs_timestamp=Timestamp.valueOf((String)returned);
                Timestamp ep_timestamp=Timestamp.valueOf(expected);

                if(rs_timestamp.equals(ep_timestamp)) {
                    flag=0;
                }
    			break;
    		case 14:
    		case 15:
            	DmdbTimestamp rs_time=DmdbTimestamp.valueOf((String)returned);
                DmdbTimestamp ep_time=DmdbTimestamp.valueOf(expected);

                if(rs_time.equals(ep_time))
                    flag=0;
    			break;
    		default:
    	}
    	return flag;
	}
	
    
    /**
     * Returns 0 only when the expected text equals the rendered value exactly and
     * case-sensitively.
     */
    public int compareSqlStruct(String expected, Object obj) throws Exception {
    	if(expected.compareTo(convertStructToStr(obj))==0) {
    		return 0;
    	}else {
        	return 1;
    	}
    }
	
	/**
	 * Returns true only when the last " order by " comes after the last ")" and the text contains
	 * no " over" anywhere.
	 */
	private boolean hasOrderBy(String sql) {
		// 穷举sql中哪里才有order by子句
		String tmpSql = sql.toLowerCase();
		int i1 = tmpSql.lastIndexOf(")");
		int i2 = tmpSql.lastIndexOf(" order by ");
		int i3 = tmpSql.indexOf(" over");
		// With "select * from (select a from t) x order by a" the ORDER BY follows the last
		// parenthesis, so this is true; with "select row_number() over (order by a) from t" the "
		// over" makes it false.
		if (i1 < i2 && i3 == -1) {
			// case: select * from tb order by id;
			return true;
		}

		return false;
	}

	/**
	 * Throws on a mismatch, so callers can ignore the return value.
	 */
	private boolean compareColumnCount(ResultSetInfo rsInfo, int expectCount) throws AgentException {
		if (rsInfo.getColumnCount() != expectCount) {
			AgentException.SMOKE_RS_COLUMN_COUNT_NOT_COMPARE.throwException(
					new String[] { Integer.toString(expectCount), Integer.toString(rsInfo.getColumnCount()) });
		}
		return true;
	}

	/**
	 * The first expected row holds the expected column names, compared case-insensitively position
	 * by position; expectResultSet must be non-null and non-empty.
	 */
	private boolean compareColumnNames(ResultSetInfo rsInfo) throws AgentException {
		compareColumnCount(rsInfo, expectResultSet.get(0) == null ? 0 : expectResultSet.get(0).size());
		for (int i = 0; i < rsInfo.getColumnCount(); ++i) {
			if (!rsInfo.getColumnNames()[i].equalsIgnoreCase(expectResultSet.get(0).get(i))) {
				AgentException.SMOKE_RS_COLUMN_NAME_NOT_COMPARE
						.throwException(new String[] { expectResultSet.get(0).get(i), rsInfo.getColumnNames()[i], });
			}
		}

		return true;
	}

	/**
	 * A null expectation or null row list both count as zero rows, so a missing expectation
	 * matches an empty result.
	 */
	private boolean compareRowCount(ResultSetInfo rsInfo) throws AgentException {
		int expectRowCount = expectResultSet == null ? 0 : expectResultSet.size();
		int rowCount = rsInfo.getActualResultSet() == null ? 0 : rsInfo.getActualResultSet().size();
		if (rowCount != expectRowCount) {
			AgentException.SMOKE_RS_ROW_COUNT_NOT_COMPARE
					.throwException(new String[] { Integer.toString(expectRowCount), Integer.toString(rowCount) });
		}
		return true;
	}

	/**
	 * Matches each expected row against any actual row, so row order is ignored; the error report
	 * pairs the failing expected row with the actual row at the same index.
	 */
	private boolean compareDatas(ResultSetInfo rsInfo) throws AgentException {
		List<Object[]> actualResultSet = rsInfo.getActualResultSet();
		int rowCount = actualResultSet == null ? 0 : actualResultSet.size();
		int expectRowCount = expectResultSet == null ? 0 : expectResultSet.size();
		if (expectRowCount != rowCount) {
			AgentException.SMOKE_RS_ROW_COUNT_NOT_COMPARE
					.throwException(new String[] { Integer.toString(expectRowCount), Integer.toString(rowCount) });
		}

		List<Object[]> realResult = actualResultSet;
		// When the SQL has ORDER BY, a copy is searched and each matched row is removed, so one
		// actual row can satisfy only one expected row; otherwise the same actual row may match
		// several.
		if (this.sqlHasOrderBy) {
			realResult = new LinkedList<>();
			realResult.addAll(actualResultSet);
		}
		
		for (int irow = 0; irow < expectRowCount; ++irow) {
			boolean match = false;
			for (Object[] row : realResult) {
				if (match = compareRowData(rsInfo, expectResultSet.get(irow), row, false)) {
					if (this.sqlHasOrderBy) {
						realResult.remove(row);
					}
					
					break;
				}
			}

			// The error message shows actualResultSet.get(irow), the row at the same index, not
			// necessarily the closest candidate.
			if (!match) {
				AgentException.SMOKE_RS_DATA_NOT_COMPARE.throwException(Integer.toString(irow),
						Arrays.toString(expectResultSet.get(irow).toArray()),
						Arrays.toString(actualResultSet.get(irow)));
			}
		}

		return true;
	}

	/**
	 * Full mode: counts must match exactly, and with ORDER BY rows are compared position by
	 * position; without it each expected row must find a distinct actual row.
	 */
	private boolean compareDatasFull(ResultSetInfo rsInfo) throws AgentException {
		// 先来完整的比较一轮行数
		this.compareRowCount(rsInfo);
		
		// 再比较数据
		List<Object[]> actualResultSet = rsInfo.getActualResultSet();
		int rowCount = actualResultSet == null ? 0 : actualResultSet.size();
		
		// With ORDER BY, position matters: expected row 0 must equal actual row 0, and so on.
		if (this.sqlHasOrderBy) {
			for (int irow = 0; irow < rowCount; ++irow) {
				if (!compareRowData(rsInfo, expectResultSet.get(irow), actualResultSet.get(irow), true)) {
					AgentException.SMOKE_RS_DATA_NOT_COMPARE.throwException(Integer.toString(irow),
							Arrays.toString(expectResultSet.get(irow).toArray()),
							Arrays.toString(actualResultSet.get(irow)));
				}
			}
			
			return true;
		}
		
		// Each matched row is removed from the copy, so two equal expected rows need two equal
		// actual rows.
		boolean match = false;
		List<Object[]> realResult = new LinkedList<>();
		realResult.addAll(actualResultSet);
		
		for (int irow = 0; irow < rowCount; ++irow) {
			for (Object[] row : realResult) {
				if (match = compareRowData(rsInfo, expectResultSet.get(irow), row, true)) {
					realResult.remove(row);
					break;
				}
			}

			if (!match) {
				AgentException.SMOKE_RS_DATA_NOT_COMPARE.throwException(Integer.toString(irow),
						Arrays.toString(expectResultSet.get(irow).toArray()),
						Arrays.toString(actualResultSet.get(irow)));
			}
		}
		
		return true;
	}

	/**
	 * Column-count mismatches throw instead of returning false, so a row search stops at the first
	 * row of the wrong width.
	 */
	private boolean compareRowData(ResultSetInfo rsInfo, List<String> expectRow, Object[] row, boolean full) throws AgentException {
		int expectColumnCount = expectRow == null ? 0 : expectRow.size();
		if (full) {
			this.compareColumnCount(rsInfo, expectRow == null ? 0 : expectRow.size());
		} else {
			if (expectColumnCount != rsInfo.getColumnCount()) {
				AgentException.SMOKE_RS_COLUMN_COUNT_NOT_COMPARE
						.throwException(new String[] { Integer.toString(expectColumnCount),
								Integer.toString(rsInfo.getColumnCount()) });
			}
		}
		
		// Stops at the first column that fails, so later columns are not evaluated.
		for (int icol = 0; icol < rsInfo.getColumnCount(); ++icol) {
			if (!compareColumnData(rsInfo, row[icol], expectRow.get(icol), icol, full)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 策略：左匹配
	 * 
	 * @param real
	 * @param expect
	 */
	private boolean compareColumnData(ResultSetInfo rsInfo, Object real, String expect, int colIndex, boolean full) {
		// A SQL NULL matches only the expected text "null", in any letter case.
		if (real == null) {
			return StringUtil.equalsIgnoreCase("null", expect);
		}

		// 字符串在实际结果集中需要进行左匹配而非完全相等, 完全比较的情况除外
		boolean equal = false;
		// Windows line endings in the actual value become \n before comparing; in non-full mode
		// character-like types need only a prefix match, so "abc" matches "abcdef".
		if (full || !isCharacterType(rsInfo.getColumnTypes()[colIndex])) {
			equal = StringUtil.equals(real.toString().replaceAll("\r\n", "\n"), expect);
		} else {
			equal = real.toString().replaceAll("\r\n", "\n").startsWith(expect);
		}

		// String matching is tried first and typed parsing only on failure; any exception from
		// parsing counts as no match.
		try {
			if (!equal) {
				equal = compareData(rsInfo, expect, real, colIndex,full)==0;
			}
			
			return equal;
		}catch(Exception e) {
			return false;
		}
		
	}

	/**
	 * Includes binary, BLOB, JAVA_OBJECT and date/time types besides CHAR, VARCHAR and CLOB, so in
	 * non-full mode all of these are matched by prefix.
	 */
	private boolean isCharacterType(int dataType) {
		boolean flag = false;
		if(dataType == Types.CHAR
				|| dataType == Types.VARCHAR
				|| dataType == Types.BINARY
				|| dataType == Types.VARBINARY
				|| dataType == Types.BLOB
				|| dataType == Types.CLOB
				|| dataType == Types.JAVA_OBJECT
				|| dataType == Types.DATE
				|| dataType == Types.TIME
				|| dataType == Types.TIMESTAMP) {
			flag =  true;
		}
		
		return flag;
	}
	
	/**
	 * 对调用存储过程时定义的IN/OUT参数或者OUT参数进行检查
	 */
	private boolean compareBindParams(OutBindParamInfo bpInfo) throws AgentException {
		// Each actual row is compared with the expected row at the same index, so order matters
		// here, unlike compareDatas.
		List<String[]> actualBindParam = bpInfo.getActualBindParam();
		if (actualBindParam.size() != expectBindParam.size()) {
			AgentException.SMOKE_RS_ROW_COUNT_NOT_COMPARE.throwException(new String[] {
				Integer.toString(expectBindParam.size()), Integer.toString(actualBindParam.size())
			});
		}
		
		for (int i = 0; i < actualBindParam.size(); ++i) {
			String[] actualRow = actualBindParam.get(i);
			List<String> expectRow = expectBindParam.get(i);
			if (actualRow.length != expectRow.size()) {
				AgentException.SMOKE_RS_COLUMN_COUNT_NOT_COMPARE.throwException(new String[] {
					Integer.toString(expectRow.size()), Integer.toString(actualRow.length)
				});
			}
			
			// Elements are compared as exact strings, and a null element matches only a null
			// expected element.
			if (!Arrays.deepEquals(actualRow, expectRow.toArray())) {
				AgentException.SMOKE_RS_DATA_NOT_COMPARE.throwException(Integer.toString(i),
						Arrays.toString(expectRow.toArray()), Arrays.toString(actualRow));
			}
		}
		
		return true;
	}
	
	/**
	 * 在此方法中对结果集进行了数据拷贝
	 * 
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private ResultSetInfo getResultSetInfo(ResultSet rs) throws SQLException {
		// Metadata is always copied; rows only in modes that compare or fetch data, because
		// reading rows consumes the result set.
		if (rs == null) {
			return null;
		}
		
		ResultSetInfo rsInfo = new ResultSetInfo();
		ResultSetMetaData rsmd = rs.getMetaData();
		
		int columnCount = rsmd.getColumnCount();
		rsInfo.setColumnCount(columnCount);
		rsInfo.setColumnNames(new String[columnCount]);
		rsInfo.setColumnTypes(new int[columnCount]);
		rsInfo.setColumnTypeNames(new String[columnCount]);
		
		for (int i = 0; i < columnCount; ++i) {
			rsInfo.getColumnNames()[i] = rsmd.getColumnName(i + 1);
			rsInfo.getColumnTypes()[i] = rsmd.getColumnType(i + 1);
			rsInfo.getColumnTypeNames()[i] = rsmd.getColumnTypeName(i + 1);
		}

		if (this.execExpect == ExecExpect.DIRECT_EXECUTE_SELECT_COMPARE_RESULT
				|| this.execExpect == ExecExpect.DIRECT_EXECUTE_SELECT_COMPARE_RESULT_FULL
				|| this.execExpect == ExecExpect.DIRECT_EXECUTE_SELECT_OPEN) {
			rsInfo.setActualResultSet(new LinkedList<Object[]>());
			
			Object[] row = null;
			ResultSetMetaData rsMetaData = rs.getMetaData();
			while (rs.next()) {
				row = new Object[columnCount];
				for (int i = 0; i < columnCount; ++i) {
					// Struct columns keep the driver object so convertStructToStr can render
					// nested attributes; every other column is stored as its getString text, which
					// compareData later parses.
					if (rsMetaData.getColumnType(i + 1) == Types.STRUCT) {
						// case: 返回类型为Struct, 保留原对象
						row[i] = rs.getObject(i + 1);
					} else {
						row[i] = rs.getString(i + 1);
					}
				}
				
				rsInfo.getActualResultSet().add(row);
			}
		}
		
		return rsInfo;
	}
	
	/**
	 * 此方法中对OUT参数进行了数据复制
	 * 
	 * @param cstmt
	 * @param metaData
	 * @param index
	 * @return
	 * @throws SQLException
	 */
	private OutBindParamInfo getOutBindParamInfo(CallableStatement cstmt, ParameterMetaData metaData, int index) throws SQLException {
		// Each out parameter becomes its own OutBindParamInfo whose rows are string arrays, giving
		// one shape for cursors, arrays and scalars.
		OutBindParamInfo rsInfo = new OutBindParamInfo();

		rsInfo.setActualBindParam(new LinkedList<String[]>());
		// A cursor parameter is read row by row, each row becoming one array of column strings.
		if (metaData.getParameterTypeName(index).equalsIgnoreCase("cursor")) {
			DmdbResultSet outRs = (DmdbResultSet) cstmt.getObject(index);
			while (outRs.next()) {
				String[] rows = new String[outRs.getMetaData().getColumnCount()];
				for (int j = 0; j < outRs.getMetaData().getColumnCount(); j++) {
					rows[j] = outRs.getString(j + 1);
				}
				
				rsInfo.getActualBindParam().add(rows);
			}
		} else if (metaData.getParameterType(index) == Types.ARRAY) {
			Array outArray = cstmt.getArray(index);
			if (outArray == null) {
				rsInfo.getActualBindParam().add(new String[] { null });
			} else {
				Object[] objectArray = (Object[]) outArray.getArray();
				for (Object o : objectArray) {
					rsInfo.getActualBindParam().add(new String[] { o == null ? null : o.toString() });
				}
			}
		} else {
			// A scalar out parameter yields exactly one row with one string value.
			rsInfo.getActualBindParam().add(new String[] { cstmt.getString(index) });
		}
		
		return rsInfo;
	}
}
