/*
 * Keeps the compare-specific settings on top of the base metadata: the thread count, the
 * connection pool sizes, the pairing of source and dest columns, and the default strategies for a
 * compare-all run. resetComparateColumns re-binds a saved column mapping to the current column
 * arrays and falls back to buildDefaultCompareColumns, which pairs columns first by name and then
 * by position. initCompareTypeAll fills in any unset defaults and gives each object strategy,
 * taken from getAllOjectStrategys, its own set of compare strategies.
 */
package com.norrolix.dts.core.transformer.compare;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.ComparatorConfigMode;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComparatorMetaData extends BaseMetaData {
	
	/**
	 * Created by initCompareTypeAll only when null, as an ordered set holding COMPARE_IGNORE_CASE.
	 */
	private Set<TransformStrategy> compareTypeAllStrategies;
	
	private CompareDataConfig compareTypeAllDataConfig;
	
	/**
	 * Maps an object strategy to the compare strategies applied to objects of that kind. Entries
	 * already present survive initCompareTypeAll.
	 */
	private Map<TransformStrategy,Set<TransformStrategy>> objStrategyMap;

	
	public ComparatorMetaData(IPluginer pluginer) {
		super(pluginer);
		this.config.setThreadCount(Constant.COMPARE_THREADS);
	}

	@Override
	protected BaseConfigMode createConfigMode() {
		return new ComparatorConfigMode();
	}

	/**
	 * Each saved pair is resolved to the column objects with the same names in the current arrays.
	 * If either name of a pair is no longer found, the whole saved mapping is dropped. Example:
	 * saved (A,A),(B,X) with dest lacking X gives an empty result and so the default mapping.
	 */
	public List<CompareColumnMap> resetComparateColumns(List<CompareColumnMap> columnMaps, Column[] sourceColumns,
			Column[] destColumns) {
		List<CompareColumnMap> result = new ArrayList<>();
		for (CompareColumnMap columnMap : columnMaps) {
			Column source = columnMap.getSource();
			Column dest = columnMap.getDest();
			// A saved pair missing a side is skipped instead of forcing the fallback.
			if (source == null || dest == null)
				continue;
			CompareColumnMap map = new CompareColumnMap();
			for (Column sCol : sourceColumns) {
				if (StringUtil.equals(source.getColumnName(), sCol.getColumnName())) {
					map.setSource(sCol);
					break;
				}
			}
			for (Column dCol : destColumns) {
				if (StringUtil.equals(dest.getColumnName(), dCol.getColumnName())) {
					map.setDest(dCol);
					break;
				}
			}
			if (map.getSource() != null && map.getDest() != null) {
				result.add(map);
				continue;
			}
			// a mapped column no longer exists: fall back to the default mapping
			result.clear();
			break;
		}
		// The result is also empty when the saved list was empty or every pair lacked a side.
		if (result.size() == 0)
			result = buildDefaultCompareColumns(sourceColumns, destColumns);
		return result;
	}

	/**
	 * Example: source [ID, NAME, AGE] and dest [ID, FULLNAME] give (ID,ID) by name, then
	 * (NAME,FULLNAME) by position, then (AGE, no dest). Null arrays count as empty, so one null
	 * side yields only one-sided entries.
	 */
	public List<CompareColumnMap> buildDefaultCompareColumns(Column[] sourceColumns, Column[] destColumns) {
		List<CompareColumnMap> compareColumnsMap = new ArrayList<CompareColumnMap>();
		int slength = sourceColumns == null ? 0 : sourceColumns.length;
		int dlength = destColumns == null ? 0 : destColumns.length;
		List<Column> diffSourceColumn = new ArrayList<Column>();
		List<Column> diffDestColumn = new ArrayList<Column>();
		List<Column> sameDestColumn = new ArrayList<Column>();
		boolean same = false;
		CompareColumnMap compareColumnMap = null;
		for (int i = 0; i < slength; i++) {
			same = false;
			if (destColumns != null) {
				for (Column destColumn : destColumns) {
					// The name match is case-sensitive, and the first dest column with the name
					// wins.
					if (destColumn.getColumnName().equals(sourceColumns[i].getColumnName())) {
						same = true;
						compareColumnMap = new CompareColumnMap();
						compareColumnMap.setDest(destColumn);
						compareColumnMap.setSource(sourceColumns[i]);
						compareColumnsMap.add(compareColumnMap);
						sameDestColumn.add(destColumn);
						break;
					}
				}
			}
			if (!same)
				diffSourceColumn.add(sourceColumns[i]);
		}
		if (destColumns != null) {
			for (Column column : destColumns) {
				if (!sameDestColumn.contains(column))
					diffDestColumn.add(column);
			}
		}
		// pair the remaining unmatched columns by position
		slength = diffSourceColumn.size();
		dlength = diffDestColumn.size();
		int length = Math.min(slength, dlength);
		for (int i = 0; i < length; i++) {
			compareColumnMap = new CompareColumnMap();
			compareColumnMap.setDest(diffDestColumn.get(i));
			compareColumnMap.setSource(diffSourceColumn.get(i));
			compareColumnsMap.add(compareColumnMap);
		}
		// Source columns left over after positional pairing get entries with no dest; dest
		// leftovers are handled the same way below.
		if (slength > length) {
			for (int i = length; i < slength; i++) {
				compareColumnMap = new CompareColumnMap();
				compareColumnMap.setSource(diffSourceColumn.get(i));
				compareColumnsMap.add(compareColumnMap);
			}
		}
		if (dlength > length) {
			for (int i = length; i < dlength; i++) {
				compareColumnMap = new CompareColumnMap();
				compareColumnMap.setDest(diffDestColumn.get(i));
				compareColumnsMap.add(compareColumnMap);
			}
		}
		return compareColumnsMap;
	}

	
	public Set<TransformStrategy> getCompareTypeAllStrategies() {
		return compareTypeAllStrategies;
	}

	public void setCompareTypeAllStrategies(Set<TransformStrategy> strategies) {
		this.compareTypeAllStrategies = strategies;
	}

	public CompareDataConfig getCompareTypeAllDataConfig() {
		return compareTypeAllDataConfig;
	}

	public void setCompareTypeAllDataConfig(CompareDataConfig compareTypeAllDataConfig) {
		this.compareTypeAllDataConfig = compareTypeAllDataConfig;
	}	

	public Map<TransformStrategy, Set<TransformStrategy>> getObjStrategyMap() {
		return objStrategyMap;
	}

	public void setObjStrategyMap(Map<TransformStrategy, Set<TransformStrategy>> objStrategyMap) {
		this.objStrategyMap = objStrategyMap;
	}

	public void initCompareTypeAll(DialectAdapter sourceAdapter) {
		// Defaults are applied only to unset fields, so values given through the setters
		// beforehand are kept.
		if(compareTypeAllStrategies == null) {
			compareTypeAllStrategies = new LinkedHashSet<>();
			compareTypeAllStrategies.add(TransformStrategy.COMPARE_IGNORE_CASE);
		}
		if(compareTypeAllDataConfig == null) 
			compareTypeAllDataConfig = new CompareDataConfig();
		if(objStrategyMap == null) {
			objStrategyMap = new HashMap<>();
		}
		Set<TransformStrategy> strategies = getAllOjectStrategys(sourceAdapter);
		for (TransformStrategy strategy : strategies) {
			// A strategy that already has an entry is left untouched.
			if(objStrategyMap.get(strategy) != null)
				continue;
			Set<TransformStrategy> compareStrategys = new HashSet<TransformStrategy>();
			compareStrategys.add(TransformStrategy.COMPARE_DEFINE);
			// Tables also get data comparison and case-insensitive name comparison. All other
			// object strategies get only definition comparison.
			if(strategy == TransformStrategy.TRANSFORM_TABLES) {
				compareStrategys.add(TransformStrategy.COMPARE_DATA);
				compareStrategys.add(TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME);
			}
			objStrategyMap.put(strategy, compareStrategys);
		}
	}
	
	public Set<TransformStrategy> getAllOjectStrategys(DialectAdapter sourceAdapter){
		Set<TransformStrategy> strategies = new HashSet<>();			 
		// When the selected object type is 4, every schema-level and database-level strategy the
		// source adapter supports is used, minus CREATE. Otherwise the strategies come from items
		// of type 3 plus the database-level strategies.
		if (getSelectObjectType() == 4) {
			TransformStrategy[] schemaObjectStrategys = sourceAdapter.supportSchemaObjectStrategys();
			for (TransformStrategy schemaObjectStrategy : schemaObjectStrategys) {
				strategies.add(schemaObjectStrategy);
			}
			TransformStrategy[] dbObjectStrategys = sourceAdapter.supportDbObjectStrategys();
			for (TransformStrategy dbObjectStrategy : dbObjectStrategys) {
				strategies.add(dbObjectStrategy);
			}
			strategies.remove(TransformStrategy.CREATE);
		} else {		
			List<? extends BaseItem> items = getItems();
			for (BaseItem item : items) {
				if(item.getItemType() != 3)
					continue;
				strategies.addAll(item.getTransformStrategies());
			}
			strategies.addAll(getTransformDBStrategies());
		}
		// Removed in both branches, so initCompareTypeAll never adds an entry for schemas.
		strategies.remove(TransformStrategy.TRANSFORM_SCHEMAS);
		
		return strategies;
	}

	@Override
	public void setSourceSession(Session sourceSession) {
		// The pool is sized for the compare threads plus the import/export threads. The session
		// must be a DTSSession, or the cast throws. A null session is passed on unchanged.
		if (sourceSession != null)
			((DTSSession) sourceSession).setMaxSize(Constant.COMPARE_THREADS + Constant.MAX_IMP_EXP_THREAD);
		super.setSourceSession(sourceSession);
	}

	@Override
	public void setDestSession(Session destSession) {
		if (destSession != null)
			((DTSSession) destSession).setMaxSize(Constant.COMPARE_THREADS + Constant.MAX_IMP_EXP_THREAD);
		super.setDestSession(destSession);
	}
}
