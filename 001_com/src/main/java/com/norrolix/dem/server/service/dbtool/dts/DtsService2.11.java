package com.norrolix.dem.server.service.dbtool.dts;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;
import com.norrolix.dts.core.transformer.estimate.EstimaterMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DtsService2 extends BaseDemService implements IDtsService2 {

    @Override
    public List<String> estimateGetSchemaList(long jobId) {
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<String> schemaList = ((EstimaterMetaData)pluginer.getMetaData()).getSchemaList();
        // A null selection is passed back as null, so callers can tell "no schema list set" apart
        // from an empty one.
        if (schemaList == null) return schemaList;
        // The stored selection is reduced to schemas that still exist in the source, keeping the
        // stored order. For example, stored [A, B, C] with source [C, A] gives [A, C].
        List<String> totalSchemaList = getSchemas(DtsModeType.ESTIMATE, jobId, true, null, -1, -1);
        List<String> selectedSchemaList = new ArrayList<>();
        for (String schema : schemaList) {
            if (totalSchemaList.contains(schema)){
                selectedSchemaList.add(schema);
            }
        }
        return selectedSchemaList;
    }

    @Override
    public long getSchemaCount(DtsModeType dtsModeType, long id, String sfilter) {
        recordTime(id);
        List<String> schemas = getSchemas(DtsModeType.ESTIMATE, id, true, sfilter, -1, -1);
        // Only an unfiltered request reports a count. With a non-null filter this returns 0, and
        // the filter argument never reaches the list that is sized above.
        if (sfilter == null) return schemas.size();
        return 0;

    }

    @Override
    public List<String> getSchemas(DtsModeType dtsModeType, long id, boolean source, String sfilter, long pageSize, long curPageNumber) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        IDbService transformService = source ? pluginer.getSourceService() : pluginer.getDestService();
        Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
        String[] schemas = transformService.getSchemas(session);
        List<String> schemaList = null;
        // The filter is a case-insensitive substring match on the trimmed text. A null or empty
        // filter returns every schema, in the order the database service gives them.
        if (sfilter != null && !CStringUtil.isEmpty(sfilter)) {
            schemaList = new ArrayList<>();
            for (String schema : schemas) {
                if (CStringUtil.containsIgnoreCase(schema, sfilter.trim())) schemaList.add(schema);
            }
        } else {
            // Arrays.asList gives a fixed-size view of the array, so callers cannot add to or
            // remove from this unfiltered list.
            schemaList = Arrays.asList(schemas);
        }
        return page(schemaList, pageSize, curPageNumber);
    }

    @Override
    public List<String> estimateSchemasSelect(long jobId, int pageIndex, int pageCount){
        recordTime(jobId);
        List<String> schemaList = getSchemas(DtsModeType.ESTIMATE,jobId, true, null, -1, -1);
        List<String> result = new ArrayList<>();
        // pageIndex is the first index to include and pageCount the exclusive end, not a count.
        // For example, (2, 5) returns items 2, 3 and 4. An end beyond the list size throws.
        for (int i = pageIndex; i < pageCount; i++) {
            result.add(schemaList.get(i));
        }
        return result;
    }

    @Override
    public void estiamteSetSqlFilterSchemas(long jobId, List<String> newlist ){
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        ((EstimaterMetaData)pluginer.getMetaData()).setSchemaList(newlist);
    }

    @Override
    public BaseItem compareCheckCompareObjPage(long jobId) {
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<BaseItem> totalItems = getTotalItems(pluginer, -1);
        // first checked item that lacks a source or a destination object
        for (BaseItem item : totalItems) {
            if (item.isChecked() && (item.getSourceObject() == null || CStringUtil.isEmpty(item.getSourceObjectName()) || item.getDestObject() == null || CStringUtil.isEmpty(item.getDestObjectName()))) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void compareSortItemsByColNums(long jobId, boolean source) {
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<BaseItem> totalItems = getTotalItems(pluginer, -1);
        IDbService dbService = source ? pluginer.getSourceService() : pluginer.getDestService();
        Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
        for (BaseItem item : totalItems) {
            // Only items of type 1 carry a table whose row count can be filled; all other item
            // types are skipped here.
            if (item.getItemType() != 1) {
                continue;
            }
            // A failure to fetch one table's row count is swallowed, so that table keeps -1 and
            // sorts last instead of aborting the whole sort.
            try {
                Table table = source ? item.getSourceTable() : item.getDestTable();
                if (table == null) continue;
                // Only tables whose row count is still -1 (not yet known) are queried, so repeated
                // calls don't re-count tables already filled in.
                if (table.getRowCount() != -1) continue;
                dbService.fillTableCount(session, new Table[]{table});
            }catch (Throwable e){
            }
        }
        // tables with an unknown row count go last, the rest by row count descending
        Collections.sort(totalItems, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                CompareItem item1 = (CompareItem) o1;
                CompareItem item2 = (CompareItem) o2;

                if (item1.getItemType() != 1 && item2.getItemType() != 1) {
                    return 0;
                }
                long rownum1 = source ? (item1.getSourceTable() != null ? item1.getSourceTable().getRowCount() : -1) : (item1.getDestTable() != null ? item1.getDestTable().getRowCount() : -1);
                long rownum2 = source ? (item2.getSourceTable() != null ? item2.getSourceTable().getRowCount() : -1) : (item2.getDestTable() != null ? item2.getDestTable().getRowCount() : -1);
                // If both counts are -1, this still returns 1 rather than 0, so the ordering among
                // unknown-count tables is not consistent and depends on the sort's call order.
                if (rownum1 == -1) {
                    return 1;
                }
                if (rownum2 == -1) {
                    return -1;
                }
                return Long.compare(rownum2, rownum1);
            }
        });
    }

    @Override
    public String estiamteGetSqlObtainSql(long jodId, String preDate, String curDate, List<String> filterSchemas){
        recordTime(jodId);
        IPluginer pluginer = getPluginer(jodId);
        return pluginer.getSourceService().getSqlObtainSql(preDate, curDate, filterSchemas);
    }

    @Override
    public Map<Boolean, List<String>> compareGetDiffTableSchemas(long jobId){
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        Map<Boolean, List<String>> map = new HashMap<>();
        List<String> srcSchemas = pluginer.getMetaData().getConfigSchemas(true);
        List<String> destSchemas = pluginer.getMetaData().getConfigSchemas(false);
        // An empty configured schema list means "all schemas" on that side, so the full list is
        // fetched from the live session instead.
        if (srcSchemas.isEmpty()){
            srcSchemas = getSchemas(DtsModeType.COMPARE, jobId, true,null,-1,-1);
        }
        if (destSchemas.isEmpty()){
            destSchemas = getSchemas(DtsModeType.COMPARE,jobId, false,null,-1,-1);
        }
        map.put(true,srcSchemas);
        map.put(false,destSchemas);
        return map;
    }

    @Override
    public void compareReplaceObjectName(long jobId, long itemId, int itemType, boolean source, String destName) {
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<? extends BaseItem> totalItems = getTotalItems(pluginer, itemType);
        BaseItem item = getItem(pluginer, itemId, itemType);
        // The item is looked up before this check, but an empty name leaves it unchanged.
        if (StringUtil.isEmpty(destName)) {
            return;
        }
        if (source) {
            if (item.getSourceObject() == null) {
                // When the item has no source object, one is first derived from its destination
                // object, so the search below has a type to match against.
                item.setSourceObject(item.getDestObject().mappingDestObject());
            }
            TransformObject to = null;
            for (BaseItem item1 : totalItems) {
                if (item1.getSourceObject() != null && item.getItemType() == item1.getItemType()) {
                    // On the source side, the name must match exactly. The destination side below
                    // accepts any object whose name is contained in destName, so the first such
                    // object in list order wins.
                    if (destName.equals(item1.getSourceObject().getName())) {
                        to = item1.getSourceObject();
                        break;
                    }
                }
            }
            // If no object of the same type has a matching name, to stays null and this line
            // throws.
            if (CStringUtil.isNotEmpty(to.getSchemaName())) item.setSourceSchema(to.getSchemaName());
            item.setSourceObject(to);
            item.getSourceObject().setName(destName);
        } else {
            TransformObject to = null;
            for (BaseItem item1 : totalItems) {
                if (item1.getDestObject() != null && item.getItemType() == item1.getItemType()) {
                    if (destName.contains(item1.getDestObject().getName())) {
                        to = item1.getDestObject();
                        break;
                    }
                }
            }
            // An item type of -1 means the type is not yet known; it is taken from the matched
            // destination object.
            if (item.getItemType() == -1) {
                item.setItemType(to.getItemType());
            }
            if (CStringUtil.isNotEmpty(to.getSchemaName())) item.setDestSchema(to.getSchemaName());
            item.setDestObject(to);
            item.getDestObject().setName(destName);
        }
    }

    @Override
    public Map<Integer, List<String>> getObjectNames(DtsModeType type, long jobId, boolean source){
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<? extends BaseItem> totalItems = getTotalItems(pluginer, -1);
        Map<Integer, List<String>> allObjNameMap = new HashMap<>();
        for (BaseItem item : totalItems){
            // Items of type 3 are left out of the name lists. Names are grouped by item type with
            // duplicates dropped, in first-seen order.
            if (item.getItemType() == 3) continue;
            TransformObject obj = source ? item.getSourceObject() : item.getDestObject();
            int itemType = item.getItemType();
            if (obj == null)continue;
            String objName = obj.getName();
            if (allObjNameMap.get(itemType) == null){
                List<String> objNames = new ArrayList<>();
                objNames.add(objName);
                allObjNameMap.put(itemType, objNames);
            }else {
                if (!allObjNameMap.get(itemType).contains(objName)){
                    allObjNameMap.get(itemType).add(objName);
                }
            }
        }
        return allObjNameMap;
    }

    @Override
    public List<CompareColumnMap> compareGetTaskDetailColumns(long jobId, CompareItem item){
        recordTime(jobId);
        IPluginer comparator = getPluginer(jobId);
        List<CompareColumnMap> colMapList = new ArrayList<>();
        // Existing column mappings are re-resolved against both tables' current columns and
        // returned as copies, all marked checked, so the item's own mappings are never modified.
        // This branch assumes both tables are present.
        if (item.getDataConfig().getColumnsMaps() != null && item.getDataConfig().getColumnsMaps().size() > 0){
            List<CompareColumnMap> colMaps = ((ComparatorMetaData)comparator.getMetaData()).resetComparateColumns(item.getDataConfig().getColumnsMaps(),
                    item.getSourceTable().getColumns(), item.getDestTable().getColumns());
            for (CompareColumnMap map : colMaps) {
                CompareColumnMap newMap = new CompareColumnMap();
                newMap.setChecked(true);
                newMap.setSource(map.getSource() == null ? null : map.getSource().copyTo());
                newMap.setDest(map.getDest() == null ? null : map.getDest().copyTo());
                colMapList.add(newMap);
            }
            return colMapList;
        } else {
            // With no saved mappings, default pairs are built, and a missing table contributes
            // null columns. Every resulting pair starts checked.
            colMapList = ((ComparatorMetaData)comparator.getMetaData()).buildDefaultCompareColumns(item.getSourceTable() == null ? null : item.getSourceTable().getColumns(),
                    item.getDestTable() == null ? null : item.getDestTable().getColumns());
            for (CompareColumnMap c : colMapList) {
                c.setChecked(true);
            }
            return colMapList;
        }
        
    }

    @FunctionalInterface
    public interface ExportFunction<T, R> {
        R export(T t) throws Throwable;
    }

    @FunctionalInterface
    public interface dbExecute<T> {
        T execute() throws Throwable;
    }
}
