/*
 * Holds the settings of one transformation job by forwarding most properties to the config object
 * inherited from BaseMetaData, cast each time to TransformerConfigMode, which is the type
 * createConfigMode returns. Only the destination analysis session, the parsed-schema flag and the
 * two total item lists are stored in this class itself. The constructor runs after
 * super(pluginer), so config already exists when it sets the thread count and the three
 * parallel-creation defaults. Data type mappings are kept in one list and filtered on read by type
 * and subtype. The summary methods fall back to the transform file when no session is set.
 */
package com.norrolix.dts.core.transformer;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DataSourceType;
import com.norrolix.dts.core.model.DataTypeMapping;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformMode;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.session.DTSSession;

import java.util.ArrayList;
import java.util.List;

public class TransformerMetaData extends BaseMetaData
{
    /**
     * Marked transient, so standard Java serialization leaves it out and a deserialized instance
     * holds null here until setDestAnalySession is called again.
     */
    private transient DTSSession destAnalySession;
    /**
     * Defaults to true until a caller turns it off.
     */
    private boolean destUseParsedsourceSchema = true;

    // 该数据源中所有的迁移元素
    private List<BaseItem> totalTransformItems; 
    // schema 中的所有迁移元素
    private List<BaseItem> totalSchemaTransformItems;

    public TransformerMetaData(ITransformer pluginer)
    {
        super(pluginer);
        // These defaults overwrite whatever the config held after the base constructor, so callers
        // that want other values must set them after construction.
        config.setThreadCount(Constant.MAX_THREADS);
        ((TransformerConfigMode)config).setCreateTableParallel(Constant.CREATE_TABLE_PARALLEL);
        ((TransformerConfigMode)config).setCreateIndexParallel(Constant.CREATE_INDEX_PARALLEL);
        ((TransformerConfigMode)config).setCreatePkParallel(Constant.CREATE_PK_PARALLEL);
    }

    protected BaseConfigMode createConfigMode()
    {
        return new TransformerConfigMode();
    }

    public TransformMode getTransformMode()
    {
        return ((TransformerConfigMode)config).getTransformMode();
    }

    public void setTransformMode(TransformMode mode)
    {
        ((TransformerConfigMode)config).setTransformMode(mode);
    }

    public String[] getQuerySQLs()
    {
        return ((TransformerConfigMode)config).getQuerySQLs();
    }

    public void setQuerySQLs(String[] querySQLs)
    {
        ((TransformerConfigMode)config).setQuerySQLs(querySQLs);
    }

    public TransformFile getTransformFile()
    {
        return ((TransformerConfigMode)config).getTransformFile();
    }

    public void setTransformFile(TransformFile transformFile)
    {
        ((TransformerConfigMode)config).setTransformFile(transformFile);
    }

    public String getQueryText()
    {
        return ((TransformerConfigMode)config).getQueryText();
    }

    public void setQueryText(String queryText)
    {
        ((TransformerConfigMode)config).setQueryText(queryText);
    }

    public TransformFile[] getTransformFiles()
    {
        return ((TransformerConfigMode)config).getTransformFiles();
    }

    public void setTransformFiles(TransformFile[] transformFiles)
    {
        ((TransformerConfigMode)config).setTransformFiles(transformFiles);
    }

    public int getUseXML()
    {
        return ((TransformerConfigMode)config).getUseXML();
    }

    public void setUseXML(int useXML)
    {
        ((TransformerConfigMode)config).setUseXML(useXML);
    }

    public DTSSession getDestAnalySession()
    {
        return destAnalySession;
    }

    public void setDestAnalySession(DTSSession destAnalySession)
    {
        this.destAnalySession = destAnalySession;
    }

    public boolean isDestUseParsedsourceSchema()
    {
        return destUseParsedsourceSchema;
    }

    public void setDestUseParsedsourceSchema(boolean destUseParsedsourceSchema)
    {
        this.destUseParsedsourceSchema = destUseParsedsourceSchema;
    }

    public List<BaseItem> getTotalTransformItems()
    {
        return totalTransformItems;
    }

    public void setTotalTransformItems(List<BaseItem> totalTransformItems)
    {
        this.totalTransformItems = totalTransformItems;
    }

    public List<BaseItem> getTotalSchemaTransformItems()
    {
        return totalSchemaTransformItems;
    }

    public void setTotalSchemaTransformItems(List<BaseItem> totalSchemaTransformItems)
    {
        this.totalSchemaTransformItems = totalSchemaTransformItems;
    }

    /**
     * Returns null when getItems() is null, not an empty array. toArray throws ArrayStoreException
     * if any item is not a TransformItem.
     */
    public TransformItem[] getTransformItems()
    {
        return getItems() == null ? null : getItems().toArray(new TransformItem[0]);
    }

    /**
     * 完整的自定义数据映射设置，包括局部和全局
     */
    public List<DataTypeMapping> getDataTypeMappings()
    {
        return ((TransformerConfigMode)config).getDataTypeMappings();
    }

    /**
     * 获取类型为 2、子类型为 2 的自定义数据类型映射
     */
    public List<DataTypeMapping> getTransformDataTypeMappings()
    {
        // Returns null only when no mappings are configured at all. When mappings exist but none
        // match, it returns an empty list. The list is built anew on each call, so changing it
        // does not change the config.
        if (((TransformerConfigMode)config).getDataTypeMappings() != null)
        {
            List<DataTypeMapping> mappings = new ArrayList<DataTypeMapping>();
            for (DataTypeMapping mapping : ((TransformerConfigMode)config).getDataTypeMappings())
            {
                // Both conditions must hold: a mapping with type 2 and subtype 1 goes to
                // getGlobalDataTypeMappings instead, and a mapping with type 1 and subtype 2 goes
                // to neither method.
                if (mapping.getType() == 2 && mapping.getSubType() == 2)
                {
                    mappings.add(mapping);
                }
            }
            return mappings;
        }
        return null;
    }

    /**
     * 获取类型为 2、子类型为 1 的全局自定义数据类型映射
     */
    public List<DataTypeMapping> getGlobalDataTypeMappings()
    {
        // Same null and empty rules as getTransformDataTypeMappings. For mappings (2,1), (2,2) and
        // (1,1), only the first is returned.
        if (((TransformerConfigMode)config).getDataTypeMappings() != null)
        {
            List<DataTypeMapping> mappings = new ArrayList<DataTypeMapping>();
            for (DataTypeMapping mapping : ((TransformerConfigMode)config).getDataTypeMappings())
            {
                if (mapping.getType() == 2 && mapping.getSubType() == 1)
                {
                    mappings.add(mapping);
                }
            }
            return mappings;
        }
        return null;
    }

    public void setDataTypeMappings(List<DataTypeMapping> dataTypeMappings)
    {
        ((TransformerConfigMode)config).setDataTypeMappings(dataTypeMappings);
    }

    public boolean isUseDefaultDataTypeMap()
    {
        return ((TransformerConfigMode)config).isUseDefaultDataTypeMap();
    }

    public void setUseDefaultDataTypeMap(boolean useDefaultDataTypeMap)
    {
        ((TransformerConfigMode)config).setUseDefaultDataTypeMap(useDefaultDataTypeMap);
    }

    public String getSourceSumary()
    {
        // With a source session the base class summary is used, and the transform file is ignored.
        if (sourceSession != null)
        {
            return super.getSourceSumary();
        }
        else
        {
            StringBuffer buf = new StringBuffer();
            TransformFile transformFile = getTransformFile();
            if (transformFile != null)
            {
                // 如果是迁移文件
                String fName = transformFile.getFileName();
                String encoding = transformFile.getEncoding();
                // File name and encoding are split by a line separator: "a.csv" with encoding
                // "UTF-8" gives "a.csv", a new line, then "(UTF-8)". If the encoding is null, the
                // result still ends with the separator.
                buf.append(fName).append(StringUtil.LINE_SEPARATOR);
                if(encoding != null){
                    buf.append("(").append(encoding).append(")");
                }
            }
            else
            {
                // 没有选择数据源时
                buf.append(Messages.getMessage("dts.summary.file", DataSourceType.getTypeName(pluginer.getSourceType())));
            }
            return buf.toString();
        }
    }

    public String getDestSumary()
    {
        // Requires a transform file whenever destSession is null, because getTransformFile() is
        // dereferenced below without a check.
        if (destSession != null)
        {
            return super.getDestSumary();
        }
        else
        {
            // 迁移到文件时
            StringBuffer buf = new StringBuffer();
            String fName = getTransformFile().getFileName();
            String encoding = getTransformFile().getEncoding();
            // Unlike the source summary, no separator is added: "b.sql" with encoding "GBK" gives
            // "b.sql(GBK)".
            buf.append(fName);
            if(encoding != null){
                buf.append("(").append(encoding).append(")");
            }
            return buf.toString();
        }
    }
    
    public TransformItem getTableTransformItem()
    {
        return ((TransformerConfigMode)config).getTableTransformItem();
    }

    public void setTableTransformItem(TransformItem tableTransformItem)
    {
        ((TransformerConfigMode)config).setTableTransformItem(tableTransformItem);
    }

    public Boolean getObjectExistCheck()
    {
        // A wrapper Boolean is returned, so the value can be null as well as true or false.
        return ((TransformerConfigMode)config).getObjectExistCheck();
    }

    public void setObjectExistCheck(Boolean objectExistCheck)
    {
        ((TransformerConfigMode)config).setObjectExistCheck(objectExistCheck);
    }

    /**
     * 在导入的时候 如果目标服务器已经存在该表或记录 直接覆盖
     */
    public boolean isDestReplace()
    {
        return ((TransformerConfigMode)config).isDestReplace();
    }

    public void setDestReplace(boolean destReplace)
    {
        ((TransformerConfigMode)config).setDestReplace(destReplace);
    }
}
