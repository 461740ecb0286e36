/*
 * Reads and changes database triggers through SQL built as strings and run by the inherited select
 * and update calls. getTriggers is the central query: a bit mask picks which of four trigger kinds
 * (database 1, schema 2, table 4, view 8) are unioned, and each row is mapped to a Trigger whose
 * trigType reuses that same bit value. The shortcut list methods, getTriggersCount and
 * compileTrigger all go through it. fillTrigger then loads the details of one trigger by id,
 * decoding the packed INFO1, INFO3 and INFO6 fields and reading its text through getDDL. buildDDL
 * turns a filled Trigger back into a CREATE statement, which createTrigger runs before it reloads
 * the trigger's list row into the object.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.dao.ITriggerDao;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Property;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Timer;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.View;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own: every method builds its SQL afresh, and anonymous
 * ResultSetProcessor instances read rows by column position, so the column order of each query is
 * part of the contract with its processor.
 */
@Service
public class TriggerDao extends ToolJdbcDao implements ITriggerDao
{
	@Override
	public List<Trigger> getDatabaseTriggers(Schema schema)
	{
		// Mask 1 selects only database triggers. The schema id goes in as the schema symbol with
		// both match flags false, and no order object is given, so the default TRIG_TYPE,
		// TRIG_NAME order applies.
		return  getTriggers(schema.getId(), false, false, null, false, false, null, false, false, null, false, false, null, false, false, null, false, false, 0, 0, 1, null);
	}

	@Override
	public List<Trigger> getSchemaTriggers(Schema schema)
	{
		// Same call with mask 2, so only schema-level triggers come back.
		List<Trigger> trigList = getTriggers(schema.getId(), false, false, null, false, false, null, false, false, null, false, false, null, false, false, null, false, false, 0, 0, 2, null);
		return trigList;
	}

	@Override
	public List<Trigger> getTableTriggers(Schema schema)
	{
		// Same call with mask 4, so only table triggers come back.
		List<Trigger> trigList = getTriggers(schema.getId(), false, false, null, false, false, null, false, false, null, false, false, null, false, false, null, false, false, 0, 0, 4, null);
		return trigList;
	}

	@Override
	public List<Trigger> getViewTriggers(Schema schema)
	{
		// Same call with mask 8, so only view triggers come back.
		List<Trigger> trigList = getTriggers(schema.getId(), false, false, null, false, false, null, false, false, null, false, false, null, false, false, null, false, false, 0, 0, 8, null);
		return trigList;
	}

	@Override
	public List<Trigger> getTriggers(String schemaName, String tableName)
	{
		// Table triggers only (mask 4) for one table: the schema name filters the table's own
		// schema through tabSchSymbol and the table name filters the table, each with both match
		// flags true, while the trigger's owner schema is left unfiltered.
		return getTriggers(null, false, false, schemaName, true, true, tableName, true, true, null, false, false, null, false, false, null, false, false, 0, 0, 4, null);
	}
	
	@Override
	public List<Trigger> getTriggers(final String schSymbol, final boolean schName, final boolean schLike, 
									 final String tabSchSymbol, final boolean tabSchName, final boolean tabSchLike, 
									 final String tabSymbol, final boolean tabName, final boolean tabLike, 
									 final String viewSchSymbol, final boolean viewSchName, final boolean viewSchLike, 
									 final String viewSymbol, final boolean viewName, final boolean viewLike, 
									 final String symbol, final boolean name, final boolean like, 
									 final long pageNum, final long pageSize, int trigTypeSymbol, OrderByObject obj)
	{
		// Maps each unioned row by position into a Trigger, so all four branches must keep the
		// same thirteen-column order for this to work.
		ResultSetProcessor<List<Trigger>> rsp = new ResultSetProcessor<List<Trigger>>(){
			
			@Override
			public List<Trigger> process(ResultSet rs) throws SQLException
			{
				List<Trigger> triggerList = new ArrayList<Trigger>();
				while (rs.next())
				{
					Trigger trigger = new Trigger();
					trigger.setId(rs.getString(1));
					trigger.setName(rs.getString(2));
					// A null creation date becomes an empty string.
					trigger.setCreateDate(StringUtil.trimToEmpty(rs.getString(3)));
					
					// INFO1 is split into fields: exec type from bits 2-3, encrypted from bit 4,
					// and enabled only when bits 12-15 are all zero. For INFO1 = 0x1014 that gives
					// exec type 1, encrypted true and enabled false.
					int info1 = rs.getInt(4);
					
					trigger.setInfo1(info1);
					trigger.setExecType((info1>>2) & 0x3);
					trigger.setEncrypted((info1>>4 & 1) != 0);
					trigger.setEnable(((info1>>12) & 0xF) == 0);

					// A 'Y' in any letter case counts as valid, and any other value as invalid.
					trigger.setValid(StringUtil.equalsIgnoreCase(rs.getString(5), "Y"));
					Schema ownerSchema = new Schema();
					ownerSchema.setId(rs.getString(6));
					ownerSchema.setName(rs.getString(7));
					trigger.setOwnerSchema(ownerSchema);
					

					// Column 8 is the literal type letter each branch selects, and the trigType
					// set here equals the mask bit that produced the row. A letter outside D, S, T
					// and V leaves type and target unset. Database triggers get no target; schema
					// triggers target a Schema from columns 9-10; table and view triggers get a
					// Table or View from columns 11-12, whose schema comes from columns 9-10.
					switch(rs.getString(8).charAt(0))
					{
						case 'D':
							trigger.setTrigType(1);
							trigger.setTriggerObject(null);
							break;
						case 'S':
							trigger.setTrigType(2);
							Schema schema = new Schema();
							schema.setId(rs.getString(9));
							schema.setName(rs.getString(10));
							trigger.setTriggerObject(schema);
							break;
						case 'T':
							trigger.setTrigType(4);
							schema = new Schema();
							schema.setId(rs.getString(9));
							schema.setName(rs.getString(10));
							Table table = new Table();
							table.setId(rs.getString(11));
							table.setName(rs.getString(12));
							table.setSchema(schema);
							trigger.setTriggerObject(table);
							break;
						case 'V':
							trigger.setTrigType(8);
							schema = new Schema();
							schema.setId(rs.getString(9));
							schema.setName(rs.getString(10));
							View view = new View();
							view.setId(rs.getString(11));
							view.setName(rs.getString(12));
							view.setSchema(schema);
							trigger.setTriggerObject(view);
							break;
					}
					
					// Column 13 is the event text the server computes from INFO3 and INFO1 in the
					// inner select.
					trigger.setTrigEvent(rs.getString(13));

					triggerList.add(trigger);
				}

				return triggerList;
			}
		};

		// Each branch is built into its own buffer only when its mask bit is set, so an empty
		// buffer later means that kind was not requested.
		StringBuilder dbTrig = new StringBuilder(128);
		StringBuilder schTrig = new StringBuilder(128);
		StringBuilder tabTrig = new StringBuilder(128);
		StringBuilder viewTrig = new StringBuilder(256);
		
		// Database branch: trigger rows with INFO1 bit 0x2 clear and the 0xC0 bits equal to 64,
		// joined to their owner schema. The target schema and object columns are NULL so the union
		// keeps one column shape.
		if ((trigTypeSymbol & 1) != 0)
		{
			//select database_triggers
			dbTrig.append("(");
			dbTrig.append("select TRIG_OBJ.ID, TRIG_OBJ.NAME TRIG_NAME, TRIG_OBJ.CRTDATE TRIG_CRTDATE, TRIG_OBJ.INFO1, TRIG_OBJ.VALID TRIG_VALID, SCH_OBJ.ID, SCH_OBJ.NAME SCH_OBJ_NAME, 'D' TRIG_TYPE, NULL, NULL OBJ_SCH_OBJ_NAME, NULL, NULL OBJ_TV_NAME, TRIG_OBJ.TRIG_EVENT from ");

			dbTrig.append("(select DBTRIG_OBJ_INNER.ID, DBTRIG_OBJ_INNER.NAME, DBTRIG_OBJ_INNER.CRTDATE, DBTRIG_OBJ_INNER.INFO1, DBTRIG_OBJ_INNER.VALID, DBTRIG_OBJ_INNER.SCHID, SF_GET_TRI_EVENT_FROM_INFO3(DBTRIG_OBJ_INNER.INFO3, DBTRIG_OBJ_INNER.INFO1) TRIG_EVENT");
			dbTrig.append(" from SYSOBJECTS DBTRIG_OBJ_INNER");
			dbTrig.append(getCheckPrivStrFrom());
			dbTrig.append(" where DBTRIG_OBJ_INNER.SUBTYPE$='TRIG' and DBTRIG_OBJ_INNER.INFO1 & 0x00000002 = 0 and DBTRIG_OBJ_INNER.INFO1 & 0x000000C0 = 64");
			
			// The trigger filter hands getSymbolStr both the inner NAME and ID columns, with the
			// name and like flags choosing how symbol is matched; compileTrigger passes an id here
			// with name false and like true.
			if (StringUtil.isNotEmpty(symbol))
			{
				dbTrig.append(" and ");
				dbTrig.append(getSymbolStr(symbol, name, like, "DBTRIG_OBJ_INNER.NAME","DBTRIG_OBJ_INNER.ID"));
			}
			
			// The base-class WHERE fragment gets the inner alias's schema, parent and object id
			// columns, and it pairs with the getCheckPrivStrFrom text appended to the FROM clause
			// just above.
			dbTrig.append(" and " + getCheckPrivStrWhere("DBTRIG_OBJ_INNER.SCHID", "DBTRIG_OBJ_INNER.PID", "DBTRIG_OBJ_INNER.ID"));
			dbTrig.append(") TRIG_OBJ,");
			
			// Owner-schema sub-select. schSymbol narrows it, and the join below then drops
			// triggers whose owner schema was filtered out.
			dbTrig.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
			if (StringUtil.isNotEmpty(schSymbol))
			{ 
				dbTrig.append(" and ");
				dbTrig.append(getSymbolStr(schSymbol, schName, schLike));
			}
			dbTrig.append(") SCH_OBJ ");
			dbTrig.append("where TRIG_OBJ.SCHID = SCH_OBJ.ID");
			dbTrig.append(")");
		}
		// Schema branch: trigger rows whose 0xC0 bits of INFO1 are zero. PID is kept so the
		// trigger can be joined to the schema it fires on.
		if ((trigTypeSymbol & 2) != 0)
		{
			//select schema_triggers
			schTrig.append("(");
			schTrig.append("select TRIG_OBJ.ID, TRIG_OBJ.NAME TRIG_NAME, TRIG_OBJ.CRTDATE TRIG_CRTDATE, TRIG_OBJ.INFO1, TRIG_OBJ.VALID TRIG_VALID, SCH_OBJ.ID, SCH_OBJ.NAME SCH_OBJ_NAME, 'S' TRIG_TYPE, OBJ_SCH_OBJ.ID, OBJ_SCH_OBJ.NAME OBJ_SCH_OBJ_NAME, NULL, NULL OBJ_TV_NAME, TRIG_OBJ.TRIG_EVENT from ");

			schTrig.append("(select SCHTRIG_OBJ_INNER.ID, SCHTRIG_OBJ_INNER.NAME, SCHTRIG_OBJ_INNER.CRTDATE, SCHTRIG_OBJ_INNER.INFO1, SCHTRIG_OBJ_INNER.VALID, SCHTRIG_OBJ_INNER.SCHID, SCHTRIG_OBJ_INNER.PID, SF_GET_TRI_EVENT_FROM_INFO3(SCHTRIG_OBJ_INNER.INFO3, SCHTRIG_OBJ_INNER.INFO1) TRIG_EVENT");
			schTrig.append(" from SYSOBJECTS SCHTRIG_OBJ_INNER");
			schTrig.append(getCheckPrivStrFrom());
			schTrig.append(" where SCHTRIG_OBJ_INNER.SUBTYPE$='TRIG' and SCHTRIG_OBJ_INNER.INFO1 & 0x000000C0 = 0");

			if (StringUtil.isNotEmpty(symbol))
			{
				schTrig.append(" and ");
				schTrig.append(getSymbolStr(symbol, name, like, "SCHTRIG_OBJ_INNER.NAME","SCHTRIG_OBJ_INNER.ID"));
			}
			
			schTrig.append(" and " + getCheckPrivStrWhere("SCHTRIG_OBJ_INNER.SCHID", "SCHTRIG_OBJ_INNER.PID", "SCHTRIG_OBJ_INNER.ID"));
			schTrig.append(") TRIG_OBJ,");
			
			schTrig.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
			if (StringUtil.isNotEmpty(schSymbol))
			{ 
				schTrig.append(" and ");
				schTrig.append(getSymbolStr(schSymbol, schName, schLike));
			}
			// The second, unfiltered schema sub-select (OBJ_SCH_OBJ) resolves PID to the target
			// schema's id and name.
			schTrig.append(") SCH_OBJ, (select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
			schTrig.append(") OBJ_SCH_OBJ ");
			schTrig.append("where TRIG_OBJ.SCHID = SCH_OBJ.ID and TRIG_OBJ.PID = OBJ_SCH_OBJ.ID");
			schTrig.append(")");
		}
		// Table branch: trigger rows with INFO1 bit 0x2 set, joined through PID to a table object
		// and from that table to its own schema.
		if ((trigTypeSymbol & 4) != 0)
		{
			//select table_triggers
			tabTrig.append("(");
			tabTrig.append("select TRIG_OBJ.ID, TRIG_OBJ.NAME TRIG_NAME, TRIG_OBJ.CRTDATE TRIG_CRTDATE, TRIG_OBJ.INFO1, TRIG_OBJ.VALID TRIG_VALID, SCH_OBJ.ID, SCH_OBJ.NAME SCH_OBJ_NAME, 'T' TRIG_TYPE, OBJ_SCH_OBJ.ID, OBJ_SCH_OBJ.NAME OBJ_SCH_OBJ_NAME, OBJ_TAB_OBJ.ID, OBJ_TAB_OBJ.NAME OBJ_TV_NAME, TRIG_OBJ.TRIG_EVENT from ");

			tabTrig.append("(select TABTRIG_OBJ_INNER.ID, TABTRIG_OBJ_INNER.NAME, TABTRIG_OBJ_INNER.CRTDATE, TABTRIG_OBJ_INNER.INFO1, TABTRIG_OBJ_INNER.VALID, TABTRIG_OBJ_INNER.SCHID, TABTRIG_OBJ_INNER.PID, SF_GET_TRI_EVENT_FROM_INFO3(TABTRIG_OBJ_INNER.INFO3, TABTRIG_OBJ_INNER.INFO1) TRIG_EVENT");
			tabTrig.append(" from SYSOBJECTS TABTRIG_OBJ_INNER");
			tabTrig.append(getCheckPrivStrFrom());
			tabTrig.append(" where TABTRIG_OBJ_INNER.SUBTYPE$='TRIG' and TABTRIG_OBJ_INNER.INFO1 & 0x00000002 = 2");

			if (StringUtil.isNotEmpty(symbol))
			{
				tabTrig.append(" and ");
				tabTrig.append(getSymbolStr(symbol, name, like, "TABTRIG_OBJ_INNER.NAME","TABTRIG_OBJ_INNER.ID"));
			}
			
			tabTrig.append(" and " + getCheckPrivStrWhere("TABTRIG_OBJ_INNER.SCHID", "TABTRIG_OBJ_INNER.PID", "TABTRIG_OBJ_INNER.ID"));
			tabTrig.append(") TRIG_OBJ,");
			
			tabTrig.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
			if (StringUtil.isNotEmpty(schSymbol))
			{ 
				tabTrig.append(" and ");
				tabTrig.append(getSymbolStr(schSymbol, schName, schLike));
			}
			tabTrig.append(") SCH_OBJ, ");
			
			// The target table's schema is filtered apart from the trigger's owner schema, so a
			// trigger owned by one schema on a table of another is still found.
			tabTrig.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
			if (StringUtil.isNotEmpty(tabSchSymbol))
			{ 
				tabTrig.append(" and ");
				tabTrig.append(getSymbolStr(tabSchSymbol, tabSchName, tabSchLike));
			}
			tabTrig.append(") OBJ_SCH_OBJ, ");
			
			// SUBTYPE$ like '_TAB' matches any one character followed by TAB, so more than one
			// table subtype is accepted.
			tabTrig.append("(select ID, NAME, SCHID from SYSOBJECTS where TYPE$ = 'SCHOBJ' and SUBTYPE$ like '_TAB'");
			if (StringUtil.isNotEmpty(tabSymbol))
			{ 
				tabTrig.append(" and ");
				tabTrig.append(getSymbolStr(tabSymbol, tabName, tabLike));
			}
			tabTrig.append(") OBJ_TAB_OBJ ");
			// Three joins: owner schema, target table, and target table to its schema. A row
			// survives only if every applied filter matched.
			tabTrig.append("where TRIG_OBJ.SCHID = SCH_OBJ.ID and TRIG_OBJ.PID = OBJ_TAB_OBJ.ID and OBJ_TAB_OBJ.SCHID = OBJ_SCH_OBJ.ID");
			tabTrig.append(")");
		}
		// View branch: the same INFO1 bit 0x2 test as tables, told apart only by joining PID to a
		// VIEW object, so a trigger lands in whichever branch its parent object type matches.
		if ((trigTypeSymbol & 8) != 0)
		{
			//select view_triggers
			viewTrig.append("(");
			viewTrig.append("select TRIG_OBJ.ID, TRIG_OBJ.NAME TRIG_NAME, TRIG_OBJ.CRTDATE TRIG_CRTDATE, TRIG_OBJ.INFO1, TRIG_OBJ.VALID TRIG_VALID, SCH_OBJ.ID, SCH_OBJ.NAME SCH_OBJ_NAME, 'V' TRIG_TYPE, OBJ_SCH_OBJ.ID, OBJ_SCH_OBJ.NAME OBJ_SCH_OBJ_NAME, OBJ_VIEW_OBJ.ID, OBJ_VIEW_OBJ.NAME OBJ_TV_NAME, TRIG_OBJ.TRIG_EVENT from ");

			viewTrig.append("(select VIEWTRIG_OBJ_INNER.ID, VIEWTRIG_OBJ_INNER.NAME, VIEWTRIG_OBJ_INNER.CRTDATE, VIEWTRIG_OBJ_INNER.INFO1, VIEWTRIG_OBJ_INNER.VALID, VIEWTRIG_OBJ_INNER.SCHID, VIEWTRIG_OBJ_INNER.PID, SF_GET_TRI_EVENT_FROM_INFO3(VIEWTRIG_OBJ_INNER.INFO3, VIEWTRIG_OBJ_INNER.INFO1) TRIG_EVENT");
			viewTrig.append(" from SYSOBJECTS VIEWTRIG_OBJ_INNER");
			viewTrig.append(getCheckPrivStrFrom());
			viewTrig.append(" where VIEWTRIG_OBJ_INNER.SUBTYPE$='TRIG' and VIEWTRIG_OBJ_INNER.INFO1 & 0x00000002 = 2");

			if (StringUtil.isNotEmpty(symbol))
			{
				viewTrig.append(" and ");
				viewTrig.append(getSymbolStr(symbol, name, like, "VIEWTRIG_OBJ_INNER.NAME","VIEWTRIG_OBJ_INNER.ID"));
			}
			
			viewTrig.append(" and " + getCheckPrivStrWhere("VIEWTRIG_OBJ_INNER.SCHID", "VIEWTRIG_OBJ_INNER.PID", "VIEWTRIG_OBJ_INNER.ID"));
			viewTrig.append(") TRIG_OBJ, ");
			
			viewTrig.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
			if (StringUtil.isNotEmpty(schSymbol))
			{ 
				viewTrig.append(" and ");
				viewTrig.append(getSymbolStr(schSymbol, schName, schLike));
			}
			viewTrig.append(") SCH_OBJ, ");
			
			viewTrig.append("(select ID, NAME from SYSOBJECTS where TYPE$='SCH'");
			if (StringUtil.isNotEmpty(viewSchSymbol))
			{
				viewTrig.append(" and ");
				viewTrig.append(getSymbolStr(viewSchSymbol, viewSchName, viewSchLike));
			}
			viewTrig.append(") OBJ_SCH_OBJ, ");
			
			viewTrig.append("(select ID, NAME, SCHID from SYSOBJECTS where TYPE$ = 'SCHOBJ' and SUBTYPE$ like 'VIEW'");
			if (StringUtil.isNotEmpty(viewSymbol))
			{
				viewTrig.append(" and ");
				viewTrig.append(getSymbolStr(viewSymbol, viewName, viewLike));
			}
			viewTrig.append(") OBJ_VIEW_OBJ ");
			viewTrig.append("where TRIG_OBJ.SCHID = SCH_OBJ.ID and TRIG_OBJ.PID = OBJ_VIEW_OBJ.ID and OBJ_VIEW_OBJ.SCHID = OBJ_SCH_OBJ.ID");
			
			viewTrig.append(")");
		}
		
		
		// The outer query wraps the unioned branches. With paging on, 'top offset, count' skips
		// pageSize * (pageNum - 1) rows, so pageNum 3 and pageSize 20 give 'select top 40, 20'. A
		// zero or negative value for either one disables paging.
		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0)
		{
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		}
		else
		{
			sql.append("select ");
		}

		sql.append(" * from ");
		sql.append("(");
		
		if ((trigTypeSymbol & 1) != 0)
		{
			sql.append(dbTrig.toString());
		}
		
		// Union separators are added only when an earlier buffer is non-empty, so the first
		// selected branch never gets a leading union. For example, mask 6 yields the schema branch
		// union the table branch, with no database part.
		if ((trigTypeSymbol & 2) != 0)
		{
			sql.append(dbTrig.length() != 0 ? " union " : "");
			sql.append(schTrig.toString());
		}
		
		if ((trigTypeSymbol & 4) != 0)
		{
			sql.append((dbTrig.length() == 0 && schTrig.length() == 0) ? "" : " union ");
			sql.append(tabTrig.toString());
		}
		
		if ((trigTypeSymbol & 8) != 0)
		{
			sql.append((dbTrig.length() == 0 && schTrig.length() == 0 && tabTrig.length() == 0) ? "" : " union ");
			sql.append(viewTrig.toString());
		}

		sql.append(")");
		
		// With no order object the rows sort by type letter, then trigger name. An orderByType of
		// 0 is rewritten on the caller's object to column 1 ascending, so the caller sees that
		// default afterwards.
		if(obj == null){
			sql.append(" order by TRIG_TYPE,TRIG_NAME");
		}else{
			if (obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			sql.append(" ORDER BY ");
			// Sort columns are the outer aliases every branch exposes: 1 trigger name, 2 owner
			// schema, 3 target schema, 5 creation date, 6 type letter, 7 valid flag.
			switch (obj.getColIndex())
			{
				case 1:
					sql.append("TRIG_NAME");
					break;
				case 2:
					sql.append("SCH_OBJ_NAME");
					break;
				case 3:
					sql.append("OBJ_SCH_OBJ_NAME");
					break;
				case 4:
					// When bit 1 is in the mask, the branch alias OBJ_TV_NAME is used, since the
					// outer query only exposes the branch aliases.
					if ((trigTypeSymbol & 1) != 0)
						sql.append("OBJ_TV_NAME");
					else if ((trigTypeSymbol & 2) != 0)
						sql.append("OBJ_SCH_OBJ_NAME");
					else if ((trigTypeSymbol & 4) != 0)
						sql.append("OBJ_TV_NAME");
					else if ((trigTypeSymbol & 8) != 0)
						sql.append("OBJ_TV_NAME");
					break;
				case 5:
					sql.append("TRIG_CRTDATE");
					break;
				case 6:
					sql.append("TRIG_TYPE");
					break;
				case 7:
					sql.append("TRIG_VALID");
					break;
				default:
					break;
			}
			// orderByType 1 sorts ascending and 2 descending. Any other value adds no direction,
			// which leaves SQL's default ascending order.
			switch (obj.getOrderByType())
			{
				case 1:
					sql.append(" ASC");
					break;
				case 2:
					sql.append(" DESC");
					break;
			}
		}
		// Runs the built text with no bind parameters, so filter values reach the SQL only through
		// getSymbolStr.
		return super.select(sql.toString(), rsp);
	}

	@Override
	public int getTriggersCount(String schSymbol, boolean schName, boolean schLike, 
								String tabSchSymbol, boolean tabSchName, boolean tabSchLike,
								String tabSymbol, boolean tabName, boolean tabLike,
								String viewSchSymbol, boolean viewSchName, boolean viewSchLike,
								String viewSymbol, boolean viewName, boolean viewLike, 
								String symbol, boolean name, boolean like, int trigTypeSymbol)
	{
		// Counts by running the full unpaged query with default ordering and taking the list size,
		// so each call loads every matching row.
		return getTriggers(schSymbol, schName, schLike, tabSchSymbol, tabSchName, tabSchLike, tabSymbol, tabName, tabLike, 
								viewSchSymbol, viewSchName, viewSchLike, viewSymbol, viewName, viewLike, symbol, name, like, 0, 0, trigTypeSymbol, null).size();
	}

	@Override
	public List<String> getTriggersByOwnerSchema(String ownerSchema)
	{
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>(){
		
			@Override
			public List<String> process(ResultSet rs) throws SQLException
			{
				List<String> triggerList = new ArrayList<String>();
				while (rs.next())
				{
					triggerList.add(rs.getString(1));
				}
				return triggerList;
			}
		};
		
		StringBuilder sql = new StringBuilder();
		// Returns only the names of triggers whose owner schema has the given name. The name is
		// inlined as a literal after processSingleQuoteOfName, and the same pair of base-class
		// fragments as in getTriggers is applied.
		sql.append("select TRIG_OBJ_INNER.NAME from sysobjects TRIG_OBJ_INNER");
		sql.append(getCheckPrivStrFrom());
		sql.append(" where TRIG_OBJ_INNER.subtype$='TRIG' and TRIG_OBJ_INNER.schid in ");
		sql.append("(select id from sysobjects where type$='SCH' and name='" + SQLUtil.processSingleQuoteOfName(ownerSchema) + "')");
		sql.append(" and " + getCheckPrivStrWhere("TRIG_OBJ_INNER.SCHID", "TRIG_OBJ_INNER.PID", "TRIG_OBJ_INNER.ID"));
		
		return select(sql.toString(), rsp);
	}

	@Override
	public boolean fillTrigger(final Trigger trigger)
	{
		// Fills the passed trigger in place from the single row for its id, returning true when a
		// row was found and false otherwise. The trigger must already carry its id, and a
		// column-level table or view trigger must also carry its target object.
		ResultSetProcessor<Boolean> rsp = new ResultSetProcessor<Boolean>()
		{
			@Override
			public Boolean process(ResultSet rs) throws SQLException
			{
				// The primary query has 16 columns and the fallback has 15, so the 16th column is
				// read only when it exists.
				boolean hasDscEpSeqNoField = rs.getMetaData().getColumnCount() > 15;
				
				if (rs.next())
				{
					long info1 = rs.getLong(1);
					// Bit 1 of INFO1 is the same bit 0x2 that the table and view branches of
					// getTriggers require, so it marks triggers on a table or view.
					boolean isTV = ((info1>>1) & 1L) != 0 ;
					
					trigger.setInsert("Y".equalsIgnoreCase(rs.getString(2)));
					trigger.setDelete("Y".equalsIgnoreCase(rs.getString(3)));
					trigger.setUpdate("Y".equalsIgnoreCase(rs.getString(4)));
					// A 'C' in column 5 marks a column-level trigger, whose column list is decoded
					// below.
					boolean hasColumns = "C".equalsIgnoreCase(rs.getString(5));
					if (isTV){
						// Row or statement level is read only for table and view triggers: 'R'
						// sets rsType 1, 'S' sets 2, and any other value leaves rsType as it was.
						String rsType = rs.getString(7);
						if ("R".equals(rsType)){ trigger.setRsType(1); }
						else if ("S".equals(rsType)){ trigger.setRsType(2); }
					}
					
					// Encryption is taken from bit 4 of INFO1, the same bit getTriggers maps.
					trigger.setEncrypted((info1>>4 & 1L) != 0);
					long info3 = rs.getLong(9);
					byte[] info6 = rs.getBytes(10);
					
					if (isTV && hasColumns)
					{
						// Column-level triggers keep the column count in bits 32-39 of INFO3 and
						// the column ids in INFO6, two little-endian bytes each.
						long columnCount = (0xFF00000000L & info3) >> 32;
						if (columnCount > 0)
						{
							ITableDao tableDao = DaoFactory.getDao(ITableDao.class);
							// Columns come from the table DAO for the target object, which is cast
							// to Table.
							List<Column> columns = tableDao.getColumns((Table)trigger.getTriggerObject(), false);
							List<String> columnNames = new ArrayList<String>();
							for (int i = 0; i < columnCount; ++i)
							{
								// Bytes 0x03 and 0x01 give 3 | (1 << 8) = 259. An id with no
								// matching column adds no name, so the list can be shorter than
								// the count.
								int columnId = ((int)info6[i * 2] & 0xFF) | (((int)info6[i * 2 + 1] & 0xFF) << 8);
								for (Column column : columns)
								{
									if (Integer.parseInt(column.getId()) == columnId)
									{
										columnNames.add(column.getName());
										break;
									}
								}
							}
							trigger.setColumnNames(columnNames);
						}
					}
					else
					{
						// Otherwise the events come from INFO3, and a single TIMER event means
						// INFO6 holds a packed schedule.
						String[] events = Trigger.getEvents(info3);
						trigger.setEvents(events);			
						
						if (events != null && events.length == 1 && "TIMER".equals(events[0]))
						{
							if (hasDscEpSeqNoField)
							{
								trigger.setDscEpSeqNo(rs.getInt(16));
							}
							
							Timer timer = new Timer();	
							int offset = 0;
							// The schedule type is bits 8-11 of INFO1. INFO3 supplies the interval
							// in bits 32-39, the sub-interval in bits 40-47 and the minute
							// interval in the bits from 48 up.
							long sched = (info1>>8 & 0xFL);
							timer.setType((int)sched);
							byte freq_interval = (byte)(info3>>32);
							byte freq_sub_interval = (byte)(info3>>40);
							int freq_minute_interval = (int)(info3>>48);
							timer.setFreqenceInterval(freq_interval);
							timer.setFreqenceSubInterval(freq_sub_interval);
							timer.setFreqenceMinuteInterval(freq_minute_interval);
							// INFO6 is read in this order: one flag byte (0 means no end date), a
							// 3-byte date and a 5-byte time for the start, the same 8 bytes for
							// the end, then a 5-byte start time and a 5-byte end time. The offset
							// advances by those widths, and the end slot is skipped by 8 when
							// there is no end date.
							boolean no_end_date_flag = info6[0] == 0;
							offset++;                       
							
							// A 12-byte scratch buffer is reused for every decode, and each copy
							// overwrites only its leading 3 or 5 bytes.
							byte[] data = new byte[12];
							System.arraycopy(info6,offset,data,0,3);
							byte[] dt = Trigger.dm_date_decode(data);
							// The year is rebuilt from the decoded low and high bytes, so 0x10 and
							// 0x01 give 16 + 256 = 272.
							short year = (short)((dt[0] & 0xff) + (dt[1] << 8 & 0xff00));
							int month = dt[2];
							int day = dt[3];
							// Date and time parts are joined without padding, so month 3 and day 7
							// appear as '-3-7'.
							String datetime = year + "-" + month + "-" + day;
							offset += 3;
							System.arraycopy(info6,offset,data,0,5);
							dt = Trigger.dm_time_decode(data);
							int hour = dt[4];
							int minute = dt[5];
							int second = dt[6];
							datetime += " " + hour + ":" + minute + ":" + second;
							offset += 5;
							timer.setDuringStartDate(datetime);
							if (!no_end_date_flag)
							{
								System.arraycopy(info6,offset,data,0,3);
								dt = Trigger.dm_date_decode(data);
								year = (short)((dt[0] & 0xff) + (dt[1] << 8 & 0xff00));
								month = dt[2];
								day = dt[3];
								datetime = year + "-" + month + "-" + day;
								offset += 3;
								System.arraycopy(info6,offset,data,0,5);
								dt = Trigger.dm_time_decode(data);
								hour = dt[4];
								minute = dt[5];
								second = dt[6];
								datetime += " " + hour + ":" + minute + ":" + second;
								offset += 5;
								timer.setDuringEndDate(datetime);	
							}
							else
							{
								offset += 8;
								timer.setDuringEndDate("");
							}
							System.arraycopy(info6,offset,data,0,5);
							dt = Trigger.dm_time_decode(data);
							hour = dt[4];
							minute = dt[5];
							second = dt[6];
							// The daily window's start and end are time-only values, formatted as
							// H:M:S.
							datetime = hour + ":" + minute + ":" + second;
							offset += 5; 
							timer.setStartTime(datetime);
							System.arraycopy(info6,offset,data,0,5);
							dt = Trigger.dm_time_decode(data);
							hour = dt[4];
							minute = dt[5];
							second = dt[6];
							datetime = hour + ":" + minute + ":" + second;
							timer.setEndTime(datetime);
							// The description is built from the fully filled timer, so it has to
							// be set last.
							timer.setDescription(Property.getTimerInfomation(timer));
							trigger.setTimer(timer);
						}
					}
					
					// Encrypted triggers get empty DDL, body and condition, and no text is
					// fetched. Otherwise the stored text is read again through getDDL and split
					// into the body and the WHEN condition.
					if (trigger.isEncrypted())
					{
						trigger.setDDL("");
						trigger.setBody("");
						trigger.setCondition("");
					}
					else
					{
						String ddl = getDDL(trigger);
						trigger.setDDL(ddl);
						trigger.setBody(SQLUtil.getObjectBody(ddl, true));
						trigger.setCondition(SQLUtil.getTriggerCondition(ddl));
					}
					
					Schema schema = new Schema();
					schema.setId(rs.getString(12));
					schema.setName(rs.getString(13));
					trigger.setOwnerSchema(schema);

					// The old and new row aliases come from columns 14 and 15, trimmed.
					trigger.setAliasOld(StringUtil.trimToEmpty(rs.getString(14)));
					trigger.setAliasNew(StringUtil.trimToEmpty(rs.getString(15)));

					return true;
				}
				
				return false;
			}
		};

		
		StringBuilder sql = null;
		// The first query also joins SYS.DBA_TRIGGERS and reads a sixteenth column. If it throws,
		// the catch runs a reduced 15-column query over the same system tables, and the processor
		// adapts through its column-count check.
		try {
			sql = new StringBuilder(128);
			sql.append("select TRIG.INFO1, TRIG_GET_IS_INSERT_FROM_INFO3(TRIG.INFO3), TRIG_GET_IS_DELETE_FROM_INFO3(TRIG.INFO3), TRIG_GET_IS_UPDATE_FROM_INFO3(TRIG.INFO3), TRIG_GET_TAB_OR_COL_LEVEL_FROM_INFO3(TRIG.INFO3),");
			sql.append("TRIG_GET_EXE_TYPE_FROM_INFO1(TRIG.INFO1), TRIG_GET_ROW_OR_STMT_FROM_INFO1(TRIG.INFO1), TRIG.INFO1 & 0x08 as ENCRPTY, TRIG.INFO3, TRIG.INFO6, TXTS.TXT, SCH.ID, SCH.NAME, TRIG_GET_OLD_ROW_NAME(TRIG.ID), TRIG_GET_NEW_ROW_NAME(TRIG.ID), SF_GET_TRIG_EP_SEQ(TRIG.ID) ");
			sql.append("from SYSOBJECTS TRIG, SYSTEXTS TXTS, SYSOBJECTS SCH, SYS.DBA_TRIGGERS TRIGGERS where TRIG.SUBTYPE$ = 'TRIG' and TRIG.ID = ? and TRIG.ID = TXTS.ID and TRIG.SCHID=SCH.ID and TRIG.NAME = TRIGGERS.TRIGGER_NAME AND SCH.NAME = TRIGGERS.OWNER");
			return super.select(sql.toString(), new Object[] { trigger.getId() }, rsp);
		}catch (Exception e){
			sql = new StringBuilder(128);
			sql.append("select TRIG.INFO1, TRIG_GET_IS_INSERT_FROM_INFO3(TRIG.INFO3), TRIG_GET_IS_DELETE_FROM_INFO3(TRIG.INFO3), TRIG_GET_IS_UPDATE_FROM_INFO3(TRIG.INFO3), TRIG_GET_TAB_OR_COL_LEVEL_FROM_INFO3(TRIG.INFO3),");
			sql.append("TRIG_GET_EXE_TYPE_FROM_INFO1(TRIG.INFO1), TRIG_GET_ROW_OR_STMT_FROM_INFO1(TRIG.INFO1), TRIG.INFO1 & 0x08 as ENCRPTY, TRIG.INFO3, TRIG.INFO6, TXTS.TXT, SCH.ID, SCH.NAME, TRIG_GET_OLD_ROW_NAME(TRIG.ID), TRIG_GET_NEW_ROW_NAME(TRIG.ID) ");
			sql.append("from SYSOBJECTS TRIG, SYSTEXTS TXTS, SYSOBJECTS SCH where TRIG.SUBTYPE$ = 'TRIG' and TRIG.ID = ? and TRIG.ID = TXTS.ID and TRIG.SCHID=SCH.ID");
			return super.select(sql.toString(), new Object[] { trigger.getId() }, rsp);
		}
	}

	private byte[] intToByteArray(int value)
	{
	    byte[] b = new byte[4];  
	    for (int i = 0; i < 4; i++) {  
	        int offset = (b.length - 1 - i) * 8;
	        b[i] = (byte) ((value >>> offset) & 0xFF);  
	    }

	    return b;  
	}
	
	@Override
	public void createTrigger(Trigger trigger)
	{
		// Runs the CREATE statement (actionType 1), then reloads the list for the trigger's kind
		// in its owner schema and copies the first entry with the same name into the trigger
		// through reset. Kinds other than 2, 4 and 8 reload database triggers, and when no name
		// matches the trigger is left as it was.
		super.update(buildDDL(trigger, 1));
		List<Trigger> triggers = null;
		if (4 == trigger.getTrigType())
		{
			triggers = getTableTriggers(trigger.getOwnerSchema());
			
		}
		else if (2 == trigger.getTrigType())
		{
			triggers = getSchemaTriggers(trigger.getOwnerSchema());
		}
		else if(8 == trigger.getTrigType()){
			triggers = getViewTriggers(trigger.getOwnerSchema());
		}
		else
		{
			triggers = getDatabaseTriggers(trigger.getOwnerSchema());
		}
		
		for (Trigger t : triggers)
		{
			// Names are compared case-sensitively, so the trigger's name must match the stored
			// form exactly.
			if (t.getName().equals(trigger.getName()))
			{
				trigger.reset(t);
				break;
			}
		}
	}

	@Override
	public void modifyTrigger(Trigger trigger)
	{
		// actionType 2 makes buildDDL emit CREATE OR REPLACE.
		super.update(buildDDL(trigger, 2));
	}

	@Override
	public void dropTrigger(Trigger trigger)
	{
		super.update(buildDropDDL(trigger));
	}

	@Override
	public void enableTrigger(Trigger trigger)
	{
		// Single-trigger switches use ALTER TRIGGER, while the table-wide pair below use ALTER
		// TABLE ... ALL TRIGGERS.
		super.update("ALTER TRIGGER " + trigger.getFullName() + " ENABLE");
	}

	@Override
	public void disableTrigger(Trigger trigger)
	{
		super.update("ALTER TRIGGER " + trigger.getFullName() + " DISABLE");
	}

	@Override
	public void enableAllTriggers(Table table)
	{
		super.update("ALTER TABLE " + table.getFullName() + " ENABLE ALL TRIGGERS");
	}

	@Override
	public void disableAllTriggers(Table table)
	{
		super.update("ALTER TABLE " + table.getFullName() + " DISABLE ALL TRIGGERS");
	}

	@Override
	public void enableAllEventTrigger()
	{
		// The procedure argument is 1 to enable all event triggers and 0 to disable them.
		super.update("call SP_ENABLE_ALL_EVT_TRIGGER(1);");
	}

	@Override
	public void disableAllEventTrigger()
	{
		super.update("call SP_ENABLE_ALL_EVT_TRIGGER(0);");
	}
	
	@Override
	public String buildDDL(Trigger trigger, int actionType)
	{
		// Builds CREATE text (actionType 1) or CREATE OR REPLACE text (actionType 2) from the
		// trigger's fields, one clause per line.
		StringBuilder sql = new StringBuilder();
		sql.append("create ");
		if (actionType == 2)
		{
			sql.append("or replace ");
		}
		sql.append("trigger ").append(trigger.getFullName()).append(SystemUtil.LINE_SEPARATOR);
		
		if (trigger.isEncrypted())
		{
			sql.append("with encryption").append(SystemUtil.LINE_SEPARATOR);
		}
		// execType 0 is BEFORE, 1 is AFTER, and any other value is INSTEAD OF, matching the
		// two-bit field getTriggers reads from INFO1.
		if (trigger.getExecType() == 0)
		{
			sql.append("before ");
		}
		else if (1 == trigger.getExecType())
		{
			sql.append("after ");
		}
		else
		{
			sql.append("instead of ");
		}
		
		// Table and view triggers list their DML events joined with 'or', so insert plus update
		// gives 'INSERT or UPDATE '. A non-empty column list adds 'of' with each name
		// double-quoted and comma-separated.
		if (4 == trigger.getTrigType() || 8 == trigger.getTrigType())
		{
			if (trigger.isInsert())
			{
				sql.append("INSERT ");
			}
			if (trigger.isDelete())
			{
				sql.append(trigger.isInsert() ? "or " : "");
				sql.append("DELETE ");
			}
			if (trigger.isUpdate())
			{
				sql.append((trigger.isInsert() || trigger.isDelete())? "or " : "");
				sql.append("UPDATE ");
			}
			
			List<String> columnNames = trigger.getColumnNames();
			if (columnNames != null && columnNames.size() > 0)
			{
				sql.append("of ");
				int i = 0;
				for (String columnName : columnNames)
				{
					sql.append('"').append(SQLUtil.processDoubleQuoteOfName(columnName)).append('"');
					if (i < columnNames.size() - 1)
					{
						sql.append(',');
					}
					i++;
				}
			}
			// isLocal adds 'local' before ON. With no target object the ON clause carries no name.
			sql.append(SystemUtil.LINE_SEPARATOR).append((trigger.isLocal()) ? "local on " : "on ");
			if(trigger.getTriggerObject() != null){
				sql.append(trigger.getTriggerObject().getFullName());
			}
		}
		else
		{
			// Database and schema triggers write their event names joined by ' or '. getEvents
			// must be non-null here, since the loop iterates it directly.
			int i = 0;
			for (String event : trigger.getEvents())
			{
				sql.append(event);
				if (i < trigger.getEvents().length-1)
				{
					sql.append(" or ");
				}
				i++;
			}

			sql.append(SystemUtil.LINE_SEPARATOR).append("on ");
			// Type 1 targets the database. Type 2 targets 'name.schema' when a schema object is
			// set, and plain 'schema' otherwise. Other types write nothing after ON.
			if (1 == trigger.getTrigType())
			{
				sql.append("database");
			}
			else if (2 == trigger.getTrigType())
			{
				DatabaseObject triggerObject = trigger.getTriggerObject();
				if (triggerObject != null)
				{
					sql.append(triggerObject.getFullName()).append(".");
				}
				sql.append("schema");
			}
		}

		sql.append(SystemUtil.LINE_SEPARATOR);
		// REFERENCING is written only for row-level triggers (rsType 1) that have at least one
		// alias, and each alias is escaped and double-quoted.
		if ((StringUtil.isNotEmpty(trigger.getAliasOld()) || StringUtil.isNotEmpty(trigger.getAliasNew())) && trigger.getRsType() == 1)
		{
			sql.append("referencing");
			if (StringUtil.isNotEmpty(trigger.getAliasOld()))
			{
				sql.append(" OLD ROW AS ").append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(trigger.getAliasOld())).append("\"").toString());
			}
			if (StringUtil.isNotEmpty(trigger.getAliasNew()))
			{
				sql.append(" NEW ROW AS ").append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(trigger.getAliasNew())).append("\"").toString());
			}
			sql.append(SystemUtil.LINE_SEPARATOR);
		}
		
		// rsType -1 omits the FOR EACH clause; 1 gives row, and any other value gives statement.
		if(trigger.getRsType() != -1){
			if (trigger.getRsType() == 1)
			{
				sql.append("for each row").append(SystemUtil.LINE_SEPARATOR);
			}
			else
			{
				sql.append("for each statement").append(SystemUtil.LINE_SEPARATOR);
			}
		}

		String[] events = trigger.getEvents();
		// A first event of TIMER adds the schedule clause built by buildTimerRate.
		if (events != null && events.length > 0 && "TIMER".equals(events[0]))
		{
			sql.append(buildTimerRate(trigger.getTimer())).append(SystemUtil.LINE_SEPARATOR);
		}
		
		if (StringUtil.isNotEmpty(trigger.getCondition()))
		{
			sql.append("when (").append(trigger.getCondition()).append(')').append(SystemUtil.LINE_SEPARATOR);
		}
		
		// A dscEpSeqNo other than -1 adds an EXECUTE AT clause with that number.
		if(trigger.getDscEpSeqNo() != -1){
			sql.append(new StringBuilder(" execute at ").append(trigger.getDscEpSeqNo()).toString()).append(SystemUtil.LINE_SEPARATOR);
		}
		
		// The body is appended last, unchanged.
		sql.append(trigger.getBody());
		
		return sql.toString();
	}

	@SuppressWarnings("deprecation")
	@Override
	public String getDDL(Trigger trigger)
	{
		// Returns the trimmed stored text for the trigger's id, or an empty string when there is
		// no row.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>()
		{
			@Override
			public String process(ResultSet rs) throws SQLException
			{
				String ddl = "";
				if (rs.next())
				{
					ddl = StringUtil.trimToEmpty(rs.getString(1));
				}
				
				return ddl;
			}
		};

		String sql = "SELECT TXT FROM SYSTEXTS WHERE ID=?";
		
		return super.select(sql, new Object[]{trigger.getId()}, rsp);
	}
	
	@Override
	public String getDDL(String schemaName, String triggerName)
	{
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>(){
			@Override
			public String process(ResultSet rs) throws SQLException
			{
				String ddl = "";
				if (rs.next())
				{
					ddl = StringUtil.trimToEmpty(rs.getString(1));
				}
				return ddl;
			}
		};
		// Nested top 1 sub-selects resolve the schema id from its name, then the trigger id by
		// name within that schema. The parameters go in placeholder order, trigger name first, and
		// no match yields an empty string.
		StringBuilder sql = new StringBuilder();
		sql.append("select TXT from SYSTEXTS where ID=");
		sql.append("(select top 1 ID from SYSOBJECTS where SUBTYPE$='TRIG' and NAME=? and SCHID=");
		sql.append("(select top 1 ID from SYSOBJECTS where TYPE$ = 'SCH' and NAME=?)");
		sql.append(");");
		return select(sql.toString(), new Object[]{triggerName, schemaName}, rsp);
	}
	
	private String buildTimerRate(Timer timer)
	{
		// Turns a Timer into the schedule clause, and a null timer gives an empty string.
		if (timer == null)
		{
			return "";
		}
		
		String timerRate = "";
		int type = timer.getType();
		switch (type)
		{
			// Type 1 is a one-off run at the start datetime. It returns at once, with no time
			// window or date range.
			case 1 :
				timerRate = "FOR ONCE AT DATETIME '" + timer.getDuringStartDate() + "'";
				return timerRate;
			case 2 :
				timerRate = "FOR EACH " + timer.getFreqenceInterval() + " DAY";
				break;
			// For weekly timers, bits 0-6 of the sub-interval choose days 1-7. Sub-interval 5
			// (bits 0 and 2) appends '1,3,', and the trailing comma is cut to leave '1,3'. At
			// least one bit must be set, since the cut needs a comma to find.
			case 3 :
				timerRate = "FOR EACH " + timer.getFreqenceInterval() + " WEEK ";
				int day = 0;
				int subInterval = timer.getFreqenceSubInterval();
				for (int i = 0; i < 7; ++i)
				{
					day = (subInterval >> i) & 0x01;
					if (day == 0x01)
					{
						timerRate += (i + 1) + ",";
					}
				}
				timerRate = timerRate.substring(0, timerRate.lastIndexOf(','));
				break;
			// Types 4-9 are monthly, and types 5 to 9 add OF WEEK 1, 2, 3, 4 or LAST after the day
			// number. An unknown type leaves the rate empty before the time clauses are appended.
			case 4 :
				timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH DAY " + timer.getFreqenceSubInterval();
				break;
			case 5 :
				timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH DAY " + timer.getFreqenceSubInterval() + " OF WEEK 1";
				break;
			case 6 :
				timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH DAY " + timer.getFreqenceSubInterval() + " OF WEEK 2";
				break;
			case 7 :
				timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH DAY " + timer.getFreqenceSubInterval() + " OF WEEK 3";
				break;
			case 8 :
				timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH DAY " + timer.getFreqenceSubInterval() + " OF WEEK 4";
				break;
			case 9 :
				timerRate = "FOR EACH " + timer.getFreqenceInterval() + " MONTH DAY " + timer.getFreqenceSubInterval() + " OF WEEK LAST";
				break;
		}
		
		// A minute interval of 0 means one run at the start time. Otherwise the run repeats every
		// that many minutes between the start and end times.
		if (timer.getFreqenceMinuteInterval() == 0)
		{
			timerRate += " AT TIME '" + timer.getStartTime() + "'";
		}
		else
		{
			timerRate += " FROM TIME '" + timer.getStartTime() + "' TO TIME '" + timer.getEndTime() + "' FOR EACH " + timer.getFreqenceMinuteInterval() + " MINUTE";
		}
		
		timerRate += " FROM DATETIME '" + timer.getDuringStartDate() + "'";
		// The end datetime is added only when it is non-blank, which matches the empty end date
		// fillTrigger sets when INFO6 has none.
		if (timer.getDuringEndDate() != null && timer.getDuringEndDate().trim().length() > 0)
		{
			timerRate += " TO DATETIME '" + timer.getDuringEndDate() + "'";
		}
		
		return timerRate;
	}

	@Override
	public void compileTrigger(Trigger trig, boolean debug) {
		String sql = buildCompileTriggerDDL(trig, debug);
		update(sql);
		// After ALTER ... COMPILE, the trigger is looked up again across all four kinds (mask 15)
		// by its id, and only the valid flag is copied back. If nothing is found, the flag is
		// unchanged.
		List<Trigger> trigList = getTriggers(null, false, false, null, false, false, null, false, false, null, false, false, null, false, false, trig.getId(), false, true, 0, 0, 15, null);
		if (trigList.size() != 0) {
			trig.setValid(trigList.get(0).isValid());
		}
	}

	@Override
	public String buildCompileTriggerDDL(Trigger trig, boolean debug) {
		StringBuilder sql = new StringBuilder();
		sql.append("alter trigger ");
        sql.append(trig.getFullName());
		sql.append(" compile");
		// debug adds the DEBUG keyword, and both forms end with a semicolon.
		if (debug) {
			sql.append(" debug;");
		} else {
			sql.append(";");
		}
		return sql.toString();
	}

	@SuppressWarnings("deprecation")
	@Override
	public String getSchemaOFTrigger(Trigger trig) {
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			
			@Override
			public String process(ResultSet rs) throws SQLException {
				String shcemaName = null;
				while (rs.next()) {
					shcemaName = rs.getString(1);
				}
				return shcemaName;
			}
		};
		// Joins each object with the trigger's name to its schema. The processor keeps the last
		// row's name, so when several schemas hold that name the result follows row order, and
		// null is returned when nothing matches.
		String sql = "select S.NAME from SYSOBJECTS S,SYSOBJECTS T WHERE T.SCHID=S.ID AND T.NAME=?";
		return super.select(sql, new Object[]{trig.getName()}, rsp);
	}

	@Override
	public String buildDropDDL(Trigger trigger) {
		// Builds DROP TRIGGER with the full name and a trailing semicolon, and dropTrigger runs
		// this text.
		return new StringBuilder("DROP TRIGGER ").append(trigger.getFullName()).append(";").toString();
	}
}
