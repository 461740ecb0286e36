package com.norrolix.dem.server.service.dbtool.dts;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DataSourceType;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DtsService2 extends BaseDemService implements IDtsService2 {

    /**
     * 导出选中的迁移对象列表
     */

    @Override
    public String exportObjects(final DtsModeType type, long id) {
        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        String fileName = new StringBuilder(String.valueOf(DataSourceType.getTypeName(pluginer.getSourceType()))).append("_")
                .append(DataSourceType.getTypeName(pluginer.getDestType())).append("_objects").append(".txt").toString();

        return this.doExport(type, id, fileName, filePath -> {
            List<BaseItem> totalItems = getTotalItems(pluginer, -1);
            StringBuffer str = new StringBuffer();
            int count = 0;
            for (BaseItem item : totalItems) {
                if (!item.isChecked() || (item.getSourceObject() == null)) {
                    continue;
                }
                // Items of type 23 are left out of the export even when checked.
                if (item.getItemType() == 23) {
                    continue;
                }
                str.append(item.getSourceSchema() == null ? "" : item.getSourceSchema())
                        .append(",").append(item.getSourceObjectName());

                if (item.getDestObject() != null) {
                    str.append(",").append(item.getDestSchema() == null ? "" : item.getDestSchema())
                            .append(",").append(item.getDestObjectName());
                }

                // Each line has the form sourceSchema,sourceName[,destSchema,destName],typeName. A
                // missing schema is written as an empty field, so with no destination a line looks
                // like ",T1,TABLE".
                str.append(",");

                str.append(Globals.getItemTypeName(item.getItemType(), true));
                str.append(StringUtil.LINE_SEPARATOR);
                count++;
            }

            // Throwing inside the export callback stops the file from being written when no object
            // was selected.
            if (count == 0) {
                throw new Exception("没有选择对象!");
            }

            FileUtil.writeText(new File(filePath), str.toString(), "UTF-8");
            return true;
        });
    }

    @Override
    public long generateExecutId(DtsModeType type, long id, int typeId) {
        return IdGenerator.generate();
    }

    @Override
    public Map<String, Integer> getSummaryItemCount(DtsModeType type, long id, int typeId) {
        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        List<? extends BaseItem> items = pluginer.getMetaData().getItems();
        Map<String, Integer> sumMap = new LinkedHashMap<String, Integer>();
        if (items == null || items.size() == 0) {
            return sumMap;
        }
        for (BaseItem item : items) {
            int itemType = item.getItemType();
            // Schema items (type 3) are counted only when their strategies include CREATE; items
            // of every other type are always counted.
            if (itemType == 3) {
                if ((item.getTransformStrategies() == null)
                        || !item.getTransformStrategies().contains(TransformStrategy.CREATE)) {
                    continue;
                }
            }
            String itemtypeName = Globals.getItemTypeName(itemType, false);
            if (sumMap.get(itemtypeName) == null) {
                sumMap.put(itemtypeName, 0);
            }
            sumMap.put(itemtypeName, sumMap.get(itemtypeName) + 1);
        }
        return sumMap;
    }

    @Override
    public List<? extends BaseItem> getSummaryItems(DtsModeType type, long id, int typeId, long pageSize, long pageNum) {
        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        List<? extends BaseItem> items = pluginer.getMetaData().getItems();
        List<BaseItem> newItems = new ArrayList<BaseItem>();
        if (items == null || items.size() == 0) {
            return newItems;
        }
        for (BaseItem item : items) {
            if (item.getItemType() == 3) {
                // 只列出需要新建且目的端尚不存在的模式
                if ((item.getTransformStrategies() != null)
                        && item.getTransformStrategies().contains(TransformStrategy.CREATE)) {
                    // A CREATE schema item is listed unless the destination is connected and
                    // reports that the schema already exists. With no destination service or
                    // session, or a disconnected session, it is always listed.
                    if ((pluginer.getDestService() == null) || (pluginer.getMetaData().getDestSession() == null)
                            || !pluginer.getMetaData().getDestSession().isConnect()
                            || !pluginer.getDestService().isSchemaExist(pluginer.getMetaData().getDestSession(),
                            item.getDestSchema())) {
                        newItems.add(item);
                    }
                }
                continue;
            }
            newItems.add(item);
        }
        return page(newItems, pageSize, pageNum);
    }

    @Override
    public String readSqlFromFile(DtsModeType type, long id, String destPath, String fileName) {
        recordTime(id);
        if (fileName != null) {
            byte[] bytes = null;
            File baseDir = new File(this.getUploadPath(type) + File.separator + id);
            File file = new File(this.getUploadPath(type) + File.separator + id + File.separator + destPath
                    + File.separator + fileName);
            try {
                // The path check must come before reading, and before the finally that deletes the
                // file, so that no file outside the upload folder is read or removed.
                if (!isInsideDir(baseDir, file)) {
                    throw new ShowableException("无效的文件路径!");
                }
            } catch (IOException ioex) {
                throw new ShowableException(ioex.getMessage());
            }
            // The uploaded file is deleted in finally whether or not the read succeeds, so each
            // upload can be read only once.
            try {
                bytes = FileUtil.readBytes(file);
            } catch (Exception ioex) {
                throw new ShowableException(ioex.getMessage());
            } finally {
                FileUtil.delete(file);
            }
            String text = "";
            // The detected encoding index selects a Java charset name from Encoding.javaname; if
            // detection or decoding throws, the bytes are decoded with the platform default
            // charset instead.
            try {
                EncodingDetector encodingDetector = new EncodingDetector();
                int encodeType = encodingDetector.detectEncoding(bytes);
                String encoding = Encoding.javaname[encodeType];
                text = new String(bytes, encoding);

            } catch (Exception e) {
                text = new String(bytes);
            }
            return text;
        }
        return "";

    }

    /**
     * Checks that the file resolves, after canonicalisation, to a path under baseDir, so "..",
     * symlinks or an absolute fileName cannot reach files outside the upload folder for this id.
     * The separator is appended before the prefix test so that a sibling such as ".../12" does not
     * count as inside ".../1".
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    public void createQuerySqls(DtsModeType type, long id, String inputQuery, String destSchema) {
        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        // 删除sql语句尾部的分号
        SQLLexer sqlLexer = new SQLLexer();
        try {
            sqlLexer.parse(inputQuery);
        } catch (IOException e) {
            throw new ShowableException(Messages.getMessage("error.sql.parse"), e);
        }
        ArrayList<String> sqls = sqlLexer.getSqls();
        int i = 0;
        // Only a single trailing semicolon is removed, after trimming, and the trimmed text is
        // stored back only when a semicolon was found.
        for (String sql : sqls) {
            sql = sql.trim();
            if (sql.endsWith(";")) {
                sql = sql.substring(0, sql.length() - 1);
                sqls.set(i, sql);
            }
            i++;
        }

        TransformerMetaData metaData = (TransformerMetaData) pluginer.getMetaData();
        Session sourceSession = metaData.getSourceSession();
        PreparedStatement ps = null;
        for (String sql : sqls) {
            try {
                ps = sourceSession.getConnection().prepareStatement(sql);
                // A null result-set metadata means the statement is not a query, so it is rejected
                // before any SQL is saved to the metadata. The first invalid statement aborts the
                // whole call.
                if (ps.getMetaData() == null) {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append(Messages.getMessage("dts.page.query.check.query.isnotvalid"));
                    buffer.append(SystemUtil.LINE_SEPARATOR)
                            .append("---------------------------------")
                            .append(SystemUtil.LINE_SEPARATOR)
                            .append(sql);
                    throw new Exception(Messages.getMessage("error.sql.parse"), new Exception(buffer.toString()));
                }
            } catch (Exception e) {
                throw new ShowableException(Messages.getMessage("error.sql.parse"), e);
            } finally {
                try {
                    if (ps != null) {
                        ps.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // The query SQLs, destination schema and raw text are stored only after every statement
        // has been prepared successfully.
        metaData.setQuerySQLs(sqls.toArray(new String[sqls.size()]));
        metaData.setDestSchema(destSchema);
        metaData.setQueryText(inputQuery);
    }

    @Override
    public BaseConfigMode configFilePage(DtsModeType type, long id, TransformFile transformFile,
                                         TransformFile[] transformFiles, List<? extends BaseItem> items, boolean isSource) {

        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        TransformerMetaData metaData = (TransformerMetaData) pluginer.getMetaData();
        metaData.setTransformFile(transformFile);
        metaData.setTransformFiles(transformFiles);

        String dir = this.getUploadPath(type) + File.separator + id + File.separator
                + TransformFile.getFileDir(isSource);
        if (isSource) {
            if (transformFile != null) {
                transformFile.setBaseDir(dir);
                // The "<默认>" marker is replaced with the JVM file.encoding property.
                if ("<默认>".equals(transformFile.getEncoding())) {
                    transformFile.setEncoding(System.getProperty("file.encoding"));
                }
            }

            if (transformFiles != null) {
                for (TransformFile file : transformFiles) {
                    file.setBaseDir(dir);
                    if ("<默认>".equals(file.getEncoding())) {
                        file.setEncoding(System.getProperty("file.encoding"));
                    }
                }
            }
        } else {
            {
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }

            if (transformFile != null) {
                transformFile.setBaseDir(dir);
                if ("<默认>".equals(transformFile.getEncoding())) {
                    transformFile.setEncoding(System.getProperty("file.encoding"));
                }
                if (StringUtil.isNotEmpty(transformFile.getFileName())) {
                    if (!transformFile.getFileName().toLowerCase().endsWith(transformFile.getDefaultFileSuffix())) {
                        transformFile.setFileName(transformFile.getFileName() + transformFile.getDefaultFileSuffix());
                    }
                }
            }

            if (transformFiles != null) {
                for (TransformFile file : transformFiles) {
                    file.setBaseDir(dir);
                    if ("<默认>".equals(file.getEncoding())) {
                        file.setEncoding(System.getProperty("file.encoding"));
                    }
                    if (StringUtil.isNotEmpty(file.getFileName())) {
                        if (!file.getFileName().toLowerCase().endsWith(file.getDefaultFileSuffix())) {
                            file.setFileName(file.getFileName() + file.getDefaultFileSuffix());
                        }
                    }
                }
            }
        }

        // For plugin 1004, transformFile is cast to SqlTransformFile without a null check, so a
        // null or a different TransformFile type fails here. Data files go in a "data" folder
        // below the base directory.
        if (pluginer.getId() == 1004) {
            ((SqlTransformFile) transformFile).setDataDir(transformFile.getBaseDir() + File.separator + "data");
            if (StringUtil.isNotEmpty(((SqlTransformFile) transformFile).getDataFile())) {
                if (!((SqlTransformFile) transformFile).getDataFile().toLowerCase().endsWith(".sql")) {
                    ((SqlTransformFile) transformFile).setDataFile(((SqlTransformFile) transformFile).getDataFile() + ".sql");
                }
            }
        }

        if (!isSource) {
            Dialect sourceDialect = pluginer.getSourceDialect();
            Dialect destDialect = pluginer.getDestDialect();
            // Every source type name and keyword is copied into the destination dialect, so the
            // written file uses source-side type names; the source catalog is reused for the
            // destination.
            for (int typeCode : sourceDialect.getTypeCodes()) {
                String[] typeNames = sourceDialect.getTypeNames(typeCode);
                if (typeNames != null) {
                    for (String typeName : typeNames) {
                        destDialect.registerColumnType(typeCode, typeName);
                    }
                }
            }
            destDialect.setKeywords(sourceDialect.getKeywords());
            metaData.setDestCatalog(metaData.getSourceCatalog());
        }

        if (pluginer.getId() == 10004) {
            metaData.setItems(items);
        }

        return metaData.getConfig();
    }

    @Override
    public boolean configModePage(DtsModeType type, long id, DtsCMetaData cmetaData) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        BaseMetaData transformerMetaData = pluginer.getMetaData();
        transformerMetaData.setConfig(cmetaData.getConfig());

        boolean hasCreateSchema = false;
        List<BaseItem> totalSchemaItems = getTotalItems(pluginer, 3);
        List<BaseItem> schemaTransformItems = new ArrayList<BaseItem>();
        if (totalSchemaItems != null) {
            for (BaseItem transformItem : totalSchemaItems) {
                // Schema items are collected only when the configuration includes
                // TRANSFORM_SCHEMAS; otherwise the metadata item list is set to empty.
                if ((cmetaData.getConfig().getTransformDBStrategies() != null)
                        && cmetaData.getConfig().getTransformDBStrategies().contains(TransformStrategy.TRANSFORM_SCHEMAS)) {
                    if (transformItem.isChecked()) {
                        if (StringUtil.isEmpty(transformItem.getDestSchema())
                                && (pluginer.getDestType() != 3)) {
                            throw new ShowableException(transformItem.getSourceSchema() + "对应的目的模式名不能为空!");
                        }
                        if (!hasCreateSchema) {
                            if ((transformItem.getTransformStrategies() != null)
                                    && transformItem.getTransformStrategies().contains(TransformStrategy.CREATE)) {
                                hasCreateSchema = true;
                            }
                        }
                        schemaTransformItems.add(transformItem);
                    }
                }
            }
        }
        transformerMetaData.setItems(schemaTransformItems);
        if (transformerMetaData.getSourceSession() != null) {
            // oracleMaintained is set to 0 only when the flag is explicitly false; null or true
            // removes it.
            if ((cmetaData.getContainOracleMaintained() != null) && !cmetaData.getContainOracleMaintained()) {
                transformerMetaData.getSourceSession().set("oracleMaintained", 0);
            } else {
                transformerMetaData.getSourceSession().remove("oracleMaintained");
            }
        }

        // The cached schema list, and in compare mode the two compare lists, are cleared so they
        // are rebuilt under the new configuration.
        pluginer.setData("S", null);
        if (type == DtsModeType.COMPARE) {
            pluginer.setData("C_S", null);
            pluginer.setData("C_D", null);
        }
        return hasCreateSchema;
    }

    @Override
    public BaseItem itemTableSetChecked(DtsModeType type, long id, Long itemId, int itemType, boolean checked) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        for (BaseItem item : totalItems) {
            // Ids are compared with == between a Long and the item id. If getId returns a long,
            // the Long is unboxed and a null itemId throws NullPointerException.
            if (item.getId() == itemId) {
                item.setChecked(checked);
                // Schema items and compare mode keep their destination objects; only in other
                // cases does checking build one and unchecking reset the item.
                if ((itemType != 3) && (type != DtsModeType.COMPARE)) {
                    if (checked) {
                        createDestObject(item, pluginer.getMetaData().getDestCatalog(),
                                pluginer.getMetaData().isDestObjectNameToUpperCase());
                    } else {
                        item.reset();
                    }
                }
                return item;
            }
        }
        return null;
    }

    /**
     * Maps an item type to its list in the pluginer data: 3 reads the schema list "S". Only in a
     * COMPARE plugin, -100 reads "C_S" and -200 reads "C_D". Every other type reads "O". The
     * result can be null when nothing has been stored, and callers that iterate it would then
     * throw.
     */
    @SuppressWarnings("unchecked")
    private List<BaseItem> getTotalItems(IPluginer pluginer, int itemType) {
        List<BaseItem> totalItems = null;
        if (itemType == 3) {
            totalItems = (List<BaseItem>) pluginer.getData("S");
        } else {
            if (pluginer.getPluginType() == PluginType.COMPARE) {
                if (itemType == -100) {
                    totalItems = (List<BaseItem>) pluginer.getData("C_S");
                } else if (itemType == -200) {
                    totalItems = (List<BaseItem>) pluginer.getData("C_D");
                } else {
                    totalItems = (List<BaseItem>) pluginer.getData("O");
                }
            } else {
                totalItems = (List<BaseItem>) pluginer.getData("O");
            }
        }
        return totalItems;
    }

    @SuppressWarnings("unused")
    private BaseItem getItem(IPluginer pluginer, long id, int itemType) {
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        BaseItem item = null;
        for (BaseItem bi : totalItems) {
            if (bi.getId() == id) {
                item = bi;
                break;
            }
        }
        return item;
    }

    @SuppressWarnings("unused")
    private void setTotalItems(IPluginer pluginer, int itemType, List<BaseItem> totalItems) {
        if (itemType == 3) {
            pluginer.setData("S", totalItems);
        } else {
            if (pluginer.getPluginType() == PluginType.COMPARE) {
                if (itemType == -100) {
                    pluginer.setData("C_S", totalItems);
                } else if (itemType == -200) {
                    pluginer.setData("C_D", totalItems);
                } else {
                    pluginer.setData("O", totalItems);
                }
            } else {
                pluginer.setData("O", totalItems);
            }
        }
    }

    /**
     * A destination object is built from the source object only once, on first check, so any edits
     * made to an existing destination object survive re-checking. Upper-casing is applied on every
     * call when the flag is set.
     */
    private void createDestObject(BaseItem item, String destCatalog, boolean isDestObjectNameToUpperCase) {
        if (item.getDestObject() == null) {
            item.setDestObject(item.getSourceObject().mappingDestObject());
            item.getDestObject().setCatalogName(destCatalog);
            item.getDestObject().setSchemaName(item.getDestSchema());
        }
        if (isDestObjectNameToUpperCase) {
            item.getDestObject().setName(item.getDestObjectName().toUpperCase());
        }
    }

    @Override
    public void itemTableReset(DtsModeType type, long id, int itemType) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        for (BaseItem item : totalItems) {
            item.setChecked(false);
            if ((itemType != 3) && (type != DtsModeType.COMPARE)) {
                item.setDestObject(null);
            }
        }
    }

    @Override
    public int itemTableSelect(DtsModeType type, long id, int itemType, int start, int end,
                               TransformObjectFilter filter) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        List<BaseItem> filterItems = new ArrayList<BaseItem>();
        for (BaseItem transformItem : totalItems) {
            if (!isElementFiltered(transformItem, filter)) {
                filterItems.add(transformItem);
            }
        }
        // start、end 为过滤后列表的下标，包含两端
        for (int rowIndex = start; rowIndex < end + 1; rowIndex++) {
            BaseItem item = filterItems.get(rowIndex);
            item.setChecked(true);
            if ((itemType != 3) && (type != DtsModeType.COMPARE)) {
                createDestObject(item, pluginer.getMetaData().getDestCatalog(),
                        pluginer.getMetaData().isDestObjectNameToUpperCase());
            }
        }

        // The returned count covers every checked item in the whole list, including items hidden
        // by the filter, not just the rows selected here.
        int count = 0;
        for (BaseItem item : totalItems) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    private boolean isElementFiltered(BaseItem item, TransformObjectFilter filter) {
        if (item.getItemType() == 3) {
            return schemaFilter(item.getSourceSchema(), filter);
        }
        return Globals.isFiltered(item.getSourceObject(), filter);
    }

    @Override
    public void itemTableUnSelectAll(DtsModeType type, long id, int itemType) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        for (BaseItem items : totalItems) {
            // This toggles each item's checked flag rather than clearing it, so checked rows
            // become unchecked and unchecked rows become checked.
            items.setChecked(!(items.isChecked()));
            if ((itemType != 3) && (type != DtsModeType.COMPARE)) {
                if (items.isChecked()) {
                    createDestObject(items, pluginer.getMetaData().getDestCatalog(),
                            pluginer.getMetaData().isDestObjectNameToUpperCase());
                } else {
                    items.setDestObject(null);
                }
            }
        }
    }

    @Override
    public void itemTableMove(DtsModeType type, long id, int itemType, long[] allIds, long[] selectedIds, boolean up) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);

        // Moving up walks selectedIds from first to last and moving down walks from last to first,
        // so adjacent selected ids move together as a block. A neighbour that is itself selected
        // is never swapped, so a block at the edge stays where it is.
        if (up) {
            for (int i = 0; i < selectedIds.length; i++) {
                // Index positions come from allIds, the order the caller sees, while the swap is
                // done by id inside totalItems, so the two lists may differ in order and length.
                int idx = getIndex(allIds, selectedIds[i]);
                if ((idx - 1 >= 0) && !contains(selectedIds, allIds[idx - 1])) {
                    swap(totalItems, selectedIds[i], allIds[idx - 1]);
                }
            }
        } else {
            for (int i = selectedIds.length - 1; i >= 0; i--) {
                int idx = getIndex(allIds, selectedIds[i]);
                if ((idx + 1 < allIds.length) && !contains(selectedIds, allIds[idx + 1])) {
                    swap(totalItems, selectedIds[i], allIds[idx + 1]);
                }
            }
        }
    }

    /**
     * Swaps two items found by id. If either id is missing, indexOf returns -1 and set throws
     * IndexOutOfBoundsException. If both ids are equal, only selectedItem is found, so swapItem
     * stays null and the same failure follows.
     */
    private void swap(List<BaseItem> totalItems, long selectedId, long swapId) {
        BaseItem selectedItem = null;
        BaseItem swapItem = null;

        for (BaseItem item : totalItems) {
            if (selectedItem != null && swapItem != null) {
                break;
            }
            if (item.getId() == selectedId) {
                selectedItem = item;
            } else if (item.getId() == swapId) {
                swapItem = item;
            }
        }

        int selectedIndex = totalItems.indexOf(selectedItem);
        int swapIndex = totalItems.indexOf(swapItem);

        totalItems.set(selectedIndex, swapItem);
        totalItems.set(swapIndex, selectedItem);
    }

}
