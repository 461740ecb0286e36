package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.ITransformService3;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Dm7TransformService extends Dm6TransformService implements ITransformService3 {
	
	@Override
	public Parameter[] getParameters(Session session, Procedure procedure) {
		setConnection(session.getConnection());

		ResultSetProcessor<Parameter[]> rsProcessor = new ResultSetProcessor<Parameter[]>() {
			@Override
			public Parameter[] process(ResultSet rs) throws SQLException {
				List<Parameter> parameterList = new ArrayList<Parameter>();
				while (rs.next()) {
					Parameter parameter = new Parameter();
					parameter.setParaName(rs.getString(1));
					int type = rs.getInt(2);
					// Any type code outside 0 to 2 is mapped to 4.
					if (type == 0) {
						parameter.setParaType(1);
					} else if (type == 1) {
						parameter.setParaType(2);
					} else if (type == 2) {
						parameter.setParaType(3);
					} else{
						parameter.setParaType(4);
					}
					parameter.setDataType(rs.getString(3));
					parameter.setPrecision(rs.getInt(4));
					parameter.setScale(rs.getInt(5));
					parameter.setDefaultValue(rs.getString(6));
					parameterList.add(parameter);
				}
				return parameterList.toArray(new Parameter[parameterList.size()]);
			}
		};

		// The processor reads by position, so the column order here must match the getters. COLID
		// is selected only for ordering.
		String sql = "select NAME,INFO1 as TYPE,TYPE$,LENGTH$,SCALE,DEFVAL,COLID from SYSCOLUMNS where ID=? order by COLID";
		
		return select(sql.toString(), new Object[] { procedure.getObjId() }, rsProcessor);
	}
	
	
	@Override
	public Trigger[] getTableTriggers(Session session, Table table) {
		setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsProcessor = new ResultSetProcessor<Trigger[]>() {
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				List<Trigger> triggers = new ArrayList<Trigger>();
				while (rs.next()) {
					Trigger t = new Trigger();
					t.setType(3);
					t.setSchemaName(table.getSchemaName());
					t.setTableName(table.getName());
					t.setName(rs.getString(2));
					t.setId(rs.getInt(1));
					t.setInfo1(rs.getLong(3));
					t.setInfo3(rs.getLong(5));
					t.setInfo6(rs.getBytes(6));
					
					// decode flags from info1
					t.setEncrypt((t.getInfo1() >> 4  & 0x01L) != 0);
					// Bits 2 and 3 of info1 select 'B' when both are zero and 'A' otherwise. Bit 4
					// set marks the trigger as encrypted.
					t.setEType((t.getInfo1() >> 2 & 0x03L) == 0 ? 'B' : 'A');
					t.setEnabled(StringUtil.equalsIgnoreCase(rs.getString(4), "Y"));
					triggers.add(t);
				}
				return triggers.toArray(new Trigger[triggers.size()]);
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append(" select TRIG.ID , TRIG.NAME TRIG_NAME ,TRIG.INFO1 ,TRIG.VALID TRIG_VALID , TRIG.INFO3, TRIG.INFO6");
		sql.append(" from(SELECT T_FOR_PRIV.ID , T_FOR_PRIV.NAME ,T_FOR_PRIV.INFO1 ,T_FOR_PRIV.INFO3, T_FOR_PRIV.INFO6,T_FOR_PRIV.VALID, T_FOR_PRIV.SCHID ,T_FOR_PRIV.PID  FROM SYSOBJECTS T_FOR_PRIV");
		sql.append(getCheckPrivStrFrom(session));
		
		// Only objects with info1 bit 1 set and bit 5 clear are returned. The two placeholders
		// bind table name first, then schema name.
		sql.append(" where T_FOR_PRIV.SUBTYPE$ ='TRIG'and T_FOR_PRIV.INFO1 & 0x00000002 = 2");
		sql.append(getCheckPrivStrWhere(session, "T_FOR_PRIV.SCHID", "T_FOR_PRIV.PID", "T_FOR_PRIV.ID"));
		sql.append(" and T_FOR_PRIV.INFO1 & 0x00000020 = 0 and T_FOR_PRIV.PID=(select ID from SYSOBJECTS where TYPE$ = 'SCHOBJ'and SUBTYPE$ = 'UTAB' and ");
		sql.append(" name=? and SCHID=(select ID from SYSOBJECTS where TYPE$='SCH' and NAME=?)))TRIG");
		return super.select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsProcessor);
	}
	
	@Override
	public UniqueKey[] getUniqueKeys(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		
		ResultSetProcessor<UniqueKey[]> rsProcessor = new ResultSetProcessor<UniqueKey[]>() {
			@Override
			public UniqueKey[] process(ResultSet rs) throws SQLException {
				//Long indexId,String constraintName,Boolean isValid
				List<UniqueKey> uniqueKeys = new ArrayList<UniqueKey>();

				while (rs.next()) {
					UniqueKey uniqueKey = new UniqueKey();
					uniqueKey.setSchemaName(table.getSchemaName());
					uniqueKey.setTableName(table.getName());
					uniqueKey.setIndexId(rs.getInt(1));
					uniqueKey.setName(rs.getString(2));
					String valid = rs.getString(3);
					// A null VALID leaves the key's validity at its default. Any value other than
					// N, after trimming and ignoring case, counts as valid.
					if (valid != null) {
						uniqueKey.setValid(!valid.trim().toUpperCase().equals("N"));
					}
					uniqueKeys.add(uniqueKey);
				}
				return uniqueKeys.toArray(new UniqueKey[uniqueKeys.size()]);
			}
		};

		StringBuilder sql = new StringBuilder(256);
		sql.append("select A.INDEXID, D.NAME,A.VALID from SYSCONS A, SYSOBJECTS D");
		sql.append(" where A.TYPE$='U' and A.ID=D.ID and D.SUBTYPE$='CONS' and A.TABLEID=(select id from SYSOBJECTS ");
		sql.append(" where SUBTYPE$='UTAB' and NAME=? and schid=(select id from  SYSOBJECTS where TYPE$='SCH' and NAME=?))");
		return select(sql.toString(), new Object[] { table.getName(), table.getSchemaName() }, rsProcessor);
	}
	
	@Override
	protected void filterIndicies(Table table,UniqueKey[] uniqueKeys, Index index, List<Index> uniqueIndicies, List<Index> nonUniqueIndicies) {
			// 判断索引是否为唯一索引
			if (index.isUnique()) {
				boolean find = false;
				// 获取该索引上的所有列名
				if(uniqueKeys!=null) {
					long indexId = index.getId();
					for (UniqueKey uk : uniqueKeys) {
						// A unique index that backs a unique key is not added to uniqueIndicies.
						// The key takes the index's column names instead. Matching is by id only.
						if(indexId == uk.getIndexId()) {
							uk.setColumnNames(index.getColumnNames());
							find = true;
							break;
						}
					}
				}
				if(!find) {
					uniqueIndicies.add(index);
				}
			} else {
				nonUniqueIndicies.add(index);
			}
	}

	@Override
	public CheckConstraint[] getCheckInfo(Session session,Table table) {
		setConnection(session.getConnection());
		ResultSetProcessor<CheckConstraint[]> rsProcessor = new ResultSetProcessor<CheckConstraint[]>() {
			@Override
			public CheckConstraint[] process(ResultSet rs) throws SQLException {
				List<CheckConstraint> strList = new ArrayList<CheckConstraint>();
				while (rs.next()) {
					CheckConstraint checkConstraint = new CheckConstraint();
					checkConstraint.setCheckInfo(rs.getString(1));
					String valid = rs.getString(2);
					if (valid != null) {
						checkConstraint.setValid(!valid.trim().toUpperCase().equals("N"));
					} 
					strList.add(checkConstraint);
				}
				return strList.toArray(new CheckConstraint[strList.size()]);
			}
		};

		StringBuilder sql = new StringBuilder(64);
		sql.append("select A.CHECKINFO ,A.VALID from SYSCONS A, SYSOBJECTS B, SYSOBJECTS C ");
		sql.append(" where A.TYPE$='C' and A.TABLEID=B.ID and B.SUBTYPE$='UTAB' and B.NAME=? and B.SCHID=C.ID and C.TYPE$='SCH' and C.NAME=?");
		return select(sql.toString(), new Object[] { table.getName(), table.getSchemaName()}, rsProcessor);
	}
	
	private StorageOption getIndexStorageOption(Session session, Index index){
		setConnection(session.getConnection());
		ResultSetProcessor<StorageOption> rsProcessor = new ResultSetProcessor<StorageOption>() {
			@Override
			public StorageOption process(ResultSet rs) throws SQLException {
				StorageOption storageOption = null;
		    	while (rs.next()) {
		    		storageOption = new StorageOption();
		    		storageOption.setFileGroup(rs.getString(1));
		    		storageOption.setInitial(rs.getInt(2));
		    		storageOption.setNext(rs.getInt(3));
		    		storageOption.setMinExtents(rs.getInt(4));
		    		storageOption.setFillFactor(rs.getInt(8));
		    		storageOption.setMaxSize(rs.getInt(9));
		    		// Columns 10 and 11 hold base-2 exponents, so 5 becomes 32. A null column
		    		// reads as 0.0 and gives 1.
		    		storageOption.setHugeSection((long)Math.pow(2, rs.getDouble(10)));
		    		storageOption.setHugeFileSize((long)Math.pow(2, rs.getDouble(11)));
		    		int branchNum=rs.getInt(5);
			    	int noBranchNum=rs.getInt(6);
			    	// wasNull() reports on the most recent getter, which is getInt(6) above. Any
			    	// other read placed between the two would change which column is tested. A
			    	// null non-branch count yields a single-entry branch list.
			    	if(rs.wasNull()) {
			    		storageOption.setBranchList(branchNum+"");
			    	}else {
			    		storageOption.setBranchList(branchNum+","+noBranchNum);
			    	}
		    		storageOption.setBranchOption(rs.getInt(7));	    		
		    	}
		    	return storageOption;
			}
		};
		
		StringBuilder sql = new StringBuilder();
    	sql.append(" select TS.name,IDX.INIT_EXTENTS,IDX.BATCH_ALLOC,IDX.MIN_EXTENTS,T.BRANCH_NUM,T.NOBRANCH_NUM,T.BRANCHTYPE,T.FILLACTOR,T.SPACELIMT ,T.SECTIONSIZE,T.FILESIZE FROM ");
    	sql.append(" (select * from SYSINDEXES where id=?) IDX,");
    	sql.append("SYS.V$TABLESPACE TS,");
    	sql.append("(");
    		sql.append("select ");
    		// Masking and dividing by a power of two extracts a bit field. 0x000FF000 / 4096 gives
    		// bits 12 to 19, 0x0FF0 / 16 gives bits 4 to 11, and / 16777216 gives bits 24 to 31.
    		sql.append(" (info1 & 0x000FF000) / 4096  as BRANCH_NUM, ");
    		sql.append("(info1 & 0x00000FF0) / 16 as NOBRANCH_NUM, ");
    		sql.append("(info1 & 0x0000000F) as BRANCHTYPE, ");
    		sql.append("(info1 & 0xFF000000) / 16777216 as FILLACTOR,  ");	
    		sql.append("INFO2*(PAGE/1024)/1024  as SPACELIMT,");		
    		// The masks here are wider than those in getTableStorageOption. This query treats the
    		// whole 12-bit field as section size and has no delta flag.
    		sql.append("info3/ 4096 / 4096 & 0x0FFF as SECTIONSIZE,");
            sql.append("info3/1024/1024/1024/1024 & 0xFF as FILESIZE,");
    		sql.append("ID");
    		sql.append(" from sysobjects where id=?");
    	sql.append(") T");
    	sql.append(" WHERE  IDX.groupid=TS.id ");
    	return super.select(sql.toString(), new Object[] { index.getId(),index.getId() }, rsProcessor);
	}	

	@Override
	public StorageOption getTableStorageOption(Session session, Table table){
		setConnection(session.getConnection());
		ResultSetProcessor<StorageOption> rsProcessor = new ResultSetProcessor<StorageOption>() {
			@Override
			public StorageOption process(ResultSet rs) throws SQLException {
				StorageOption storageOption = null;
		    	while (rs.next()) {
		    		storageOption = new StorageOption();
		    		storageOption.setFileGroup(rs.getString(1));
		    		storageOption.setInitial(rs.getInt(2));
		    		storageOption.setNext(rs.getInt(3));
		    		storageOption.setMinExtents(rs.getInt(4));
		    		storageOption.setFillFactor(rs.getInt(8));
		    		// For huge tables the max size is left unset and the huge tablespace view is
		    		// queried instead.
		    		if(!table.isHugeTable()) {		    			
		    			storageOption.setMaxSize(rs.getInt(9));
		    		}
		    		storageOption.setHugeSection((long)Math.pow(2, rs.getDouble(10)));
		    		storageOption.setHugeFileSize((long)Math.pow(2, rs.getDouble(11)));
		    		storageOption.setUsingLongRow(rs.getInt(12)==1);
		    		// WITH_DELTA arrives as 0 or 128, so it is tested against zero and not
		    		// compared with 1.
		    		storageOption.setWithDelta(rs.getInt(13)==0?false:true);		    		
		    		int branchNum=rs.getInt(5);
		    		int noBranchNum=rs.getInt(6);
		    		// wasNull() applies to the preceding getInt(6), so these two reads must stay
		    		// together and in this order.
		    		if(rs.wasNull()) {
		    			storageOption.setBranchList(branchNum+"");
		    		}else {
		    			storageOption.setBranchList(branchNum+","+noBranchNum);
		    		}
		    		storageOption.setBranchOption(rs.getInt(7));
		    		if(table.isHugeTable()) {
		    			// This runs a second query on the same connection while the outer result
		    			// set is still open.
		    			storageOption.setUnStateColumnList(getHugeTableUnStateColumns(session, table));
		    		}
		    	}
		    	return storageOption;
			}
		};
		
		StringBuilder sql = new StringBuilder();
	    	sql.append(" select TS.name,IDX.INIT_EXTENTS,IDX.BATCH_ALLOC,IDX.MIN_EXTENTS,T.BRANCH_NUM,T.NOBRANCH_NUM,T.BRANCHTYPE,T.FILLACTOR,T.SPACELIMT ,T.SECTIONSIZE,T.FILESIZE,T.USERING_LONG_ROW,T.WITH_DELTA FROM ");
	    	// Storage is read from the table's lowest-numbered index object. If the table has no
	    	// index, no row matches and the result is null.
	    	sql.append(" (select min(ID) ID  from SYSOBJECTS where SUBTYPE$ = 'INDEX' and PID=?) IDX_OBJ,");
	    	sql.append("SYSINDEXES IDX,");
	    	if(table.isHugeTable()) {
	    		sql.append("SYS.V$HUGE_TABLESPACE TS,");
	    	}else {
	    		sql.append("SYS.V$TABLESPACE TS,");
	    	}
	    	sql.append("(");
	    		sql.append("select ");
	    		sql.append(" (info1 & 0x000FF000) / 4096  as BRANCH_NUM, ");
	    		sql.append("(info1 & 0x00000FF0) / 16 as NOBRANCH_NUM, ");
	    		sql.append("(info1 & 0x0000000F) as BRANCHTYPE, ");
	    		sql.append("(info1 & 0xFF000000) / 16777216 as FILLACTOR,  ");	
	    		sql.append("INFO2*(PAGE/1024)/1024  as SPACELIMT,");		
	    		sql.append("info3/ 4096 / 4096 & 0x7F as SECTIONSIZE,");
	    		sql.append("info3/1024/1024/1024/1024 & 0x1F as FILESIZE,");
	    		// Dividing by 1024 five times shifts right by 50, so only bit 50 of info3 is kept.
	    		// Dividing four times, as for FILESIZE, shifts by 40.
	    		sql.append("info3/1024/1024/1024/1024/1024 & 0x01 as USERING_LONG_ROW,");
	    		// Section size and the delta flag share one byte taken from info3 >> 24. The low 7
	    		// bits are the size and bit 7 is the flag, so WITH_DELTA is either 0 or 128, never
	    		// 1.
	    		sql.append("info3/ 4096 / 4096 & 0x80 as WITH_DELTA,");
	    		sql.append("ID");
	    		sql.append(" from sysobjects TAB_OBJ where TAB_OBJ.id=?");
	    	sql.append(") T");
	    	sql.append(" WHERE  IDX_OBJ.id=IDX.id  and IDX.groupid=TS.id ");
	    	return super.select(sql.toString(), new Object[] { table.getObjId(),table.getObjId() }, rsProcessor);
	}
	
	public List<String> getHugeTableUnStateColumns(Session session, Table table) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> columnList = new ArrayList<String>();
				
				while(rs.next()) {
					columnList.add(rs.getString(1));
				}
				
				return columnList;
			}
		};
		
		StringBuilder sql = new StringBuilder();
		// Only columns whose info1 bit 13 is clear are returned.
		sql.append(" select NAME from syscolumns where id=? and (info1 >> 13) & 0x0001 =0 ");
		return super.select(sql.toString(), new Object[] { table.getObjId() }, rsProcessor);
		
	}
	
	public void fillTriggers(Session session, Trigger trigger){
		setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsProcessor = new ResultSetProcessor<Trigger[]>() {
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					long info3 = trigger.getInfo3();
					byte[] info6 = trigger.getInfo6();
					
			    	// column ids of a column-level trigger are stored in info6 as little-endian 16-bit values
			    	boolean hasColumns = "C".equalsIgnoreCase(rs.getString(4));
			    	int[] columnIndicies = null;
			    	if (hasColumns) {
			    		// The column count sits in bits 32 to 39 of info3, and each column id
			    		// takes two bytes of info6, low byte first. For example, bytes 0x03, 0x01
			    		// give 3 | (1 << 8) = 259. info6 must hold at least 2 * columnCount bytes.
			    		long columnCount = (0xFF00000000L & info3) >> 32;
			    		if (columnCount > 0) {
			    			columnIndicies = new int[(int)columnCount];
			    			for (int i = 0; i < columnCount; i++) {
			    				int columnId = (0xFF & info6[i * 2]) | ((0xFF & info6[i * 2 + 1]) << 8);
			    				columnIndicies[i] = columnId;
			    			}
			    		}
			    	}
			    	trigger.setUType(hasColumns ? 'C' : 'T');
					trigger.setForIns("Y".equalsIgnoreCase(rs.getString(1)));
					trigger.setForDel("Y".equalsIgnoreCase(rs.getString(2)));
					trigger.setForUpd("Y".equalsIgnoreCase((rs.getString(3))));
					String text = rs.getString(7);
					trigger.setWhenCase(SQLUtil.getTriggerCondition(text));
					trigger.setTriggerBody(SQLUtil.getObjectBody(text, !trigger.isEncrypt()));
					String rsType=rs.getString(6);
			    	if("R".equals(rsType)) {
						trigger.setRsType('R');
					}else {
						trigger.setRsType('S');
					}
			    	trigger.setAliasNew(StringUtil.trimToEmpty(rs.getString(9)));
					trigger.setAliasOld(StringUtil.trimToEmpty(rs.getString(8)));
					// Column ids are only set for column-level triggers that have a nonzero count.
					// Otherwise any earlier value on the trigger is kept.
					if (columnIndicies != null && columnIndicies.length > 0) {
						trigger.setColumnIndicies(columnIndicies);
					}
				}
				
				return null;
			}
		};
		// The ids and flags are longs, so they are inlined as digits. The processor fills the
		// passed trigger and returns null, so the select result is ignored.
		long info1 = trigger.getInfo1();
		long info3 = trigger.getInfo3();
		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder(" select TRIG_GET_IS_INSERT_FROM_INFO3(").append(info3).append("),").toString());
		sql.append(new StringBuilder("TRIG_GET_IS_DELETE_FROM_INFO3(").append(info3).append("), TRIG_GET_IS_UPDATE_FROM_INFO3(").append(info3).append("),").toString());
		sql.append(new StringBuilder(" TRIG_GET_TAB_OR_COL_LEVEL_FROM_INFO3(").append(info3).append("),TRIG_GET_EXE_TYPE_FROM_INFO1(").append(info1).append("),").toString());
		sql.append(new StringBuilder("TRIG_GET_ROW_OR_STMT_FROM_INFO1(").append(info1).append("),").toString());
		sql.append (new StringBuilder("TXTS.TXT, TRIG_GET_OLD_ROW_NAME(").append(trigger.getId()).append("), TRIG_GET_NEW_ROW_NAME(").append(trigger.getId()).append(")").toString());
		sql.append(new StringBuilder(" from SYSTEXTS TXTS where TXTS.ID ='").append(trigger.getId()).append("'").toString());
		super.select(sql.toString(), rsProcessor);
	}
	
	@Override
	public Privilege[] getPFPrivileges(Session session, Procedure pf){
		setConnection(session.getConnection());

		StringBuilder sql = new StringBuilder(64);
		sql.append("select SF_GET_SYS_PRIV(A.PRIVID),D.NAME, A.GRANTABLE from SYSGRANTS  A,SYSOBJECTS B ,SYSOBJECTS C ,SYSOBJECTS D");
		sql.append(" where B.NAME =? and C.NAME = ? ");
		sql.append(" and A.OBJID=B.ID and D.ID=A.URID and B.SCHID=C.ID;");
		SQLTable result = super.select(sql.toString(), new Object[] { pf.getName(), pf.getSchemaName()});
		int privCount = result.getRowCount();
		Privilege[] privileges = new Privilege[privCount];
		for (int i = 0; i < privCount; i++) {
			privileges[i] = new Privilege();
			privileges[i].setCatalogName(pf.getCatalogName());
			privileges[i].setSchemaName(pf.getSchemaName());
			privileges[i].setObjName(pf.getName());
			// Privileges read here are always tagged with object type 2.
			privileges[i].setObjType(2);
			privileges[i].setPrivName((String) result.getRow(i).getValue(0));
			privileges[i].setUrName((String) result.getRow(i).getValue(1));
			// Grantable is true only for an exact uppercase "Y".
			privileges[i].setGrantable("Y".equals(result.getRow(i).getValue(2)));
		}
		return privileges;
	}


	@Override
	public String[] getFileGroups(Session session) {
		setConnection(session.getConnection());
		String sql = "select distinct name from SYS.V$TABLESPACE";
		SQLTable result = super.select(sql);
		String[] fileGroups = new String[result.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++) {
			fileGroups[i] = (String) result.getRow(i).getValue(0);
		}
		return fileGroups;
	}

	@Override
	public String[] getHugeFileGroups(Session session) {
		setConnection(session.getConnection());
		String sql = "select distinct name from SYS.V$HUGE_TABLESPACE";
		SQLTable result = super.select(sql);
		String[] fileGroups = new String[result.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++) {
			fileGroups[i] = (String) result.getRow(i).getValue(0);
		}
		return fileGroups;
	}
}
