/*
 * Keeps a single shared instance that learns from the registered transformers which source
 * database types can have type mappings and which destination types each maps to. It also reads,
 * deletes and saves datatype mappings in an XML file laid out as
 * mappings/mapping[@sourceDb][@destDb]/datatype with source and dest children. The type tables are
 * static and are filled only when getInstance first creates the instance. Saving chains the other
 * operations: it reads the existing entries, possibly creating the file, deletes each one with its
 * own write to disk, then re-parses the file and appends a fresh mapping element. Listeners are
 * held per instance and are called by fireConfigChanged.
 */
package com.norrolix.dts.rcp.service;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.dts.core.config.IConfigurationListener;
import com.norrolix.dts.core.model.DataSourceType;
import com.norrolix.dts.core.model.DataTypeMapping;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerRegistry;
import com.norrolix.dts.core.util.CompatibleUtil;

import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * ClassName	:  DataTypeMappingService
 * Function		:  实现各数据类型的映射关系的设置和操作功能. 
 */
public class DataTypeMappingService {

    /**
     * Created on the first getInstance call, which is also when the static type tables are filled.
     */
    private static DataTypeMappingService instance = null;
    /**
     * Maps a source type name to the list of destination type names it can be mapped to.
     */
    private static Map<String, List<String>> dbMap = new HashMap<String, List<String>>();
    protected XMLReader xmlReader = XMLHandlerFactory.getXMLReader();
    protected XMLWriter xmlWriter = XMLHandlerFactory.getXMLWriter();
    private List<IConfigurationListener> listeners = new ArrayList<IConfigurationListener>();
    /**
     * Source type names in the order the registry returns the transformers.
     */
    private static List<String> dataTypeMappingSourceDbTypes = new ArrayList<String>();

    public void addConfigurationListener(IConfigurationListener listener) {
        listeners.add(listener);
    }

    public void removeConfigurationListener(IConfigurationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called in the order they were added.
     */
    public void fireConfigChanged() {
        for (IConfigurationListener listener : listeners) {
            listener.configChanged();
        }
    }

    private DataTypeMappingService() {
        super();
    }

    /**
     * 获取实例
     * 
     * @return 实例
     */
    public static DataTypeMappingService getInstance() {
        // The registry is read only while the instance is being created, so transformers
        // registered later never show up in the tables.
        if (instance == null) {
            instance = new DataTypeMappingService();
            TransformerRegistry transformerRegistry = TransformerRegistry.getInstance();
            ITransformer[] transformers = transformerRegistry.getTransformers();
            if (transformers != null && transformers.length > 0) {
                String sourceType = null;
                String destType = null;
                for (ITransformer transformer : transformers) {
                    sourceType = DataSourceType.getTypeName(transformer.getSourceType());
                    destType = DataSourceType.getTypeName(transformer.getDestType());
                    // A DB_TO_DM transformer replaces the source's destination list with a new
                    // one-element list. If DM_TO_DM had already stored [X] for source S, a later
                    // DB_TO_DM to Y leaves [Y].
                    if (transformer.getCategory().getId() == ITransformer.DB_TO_DM.getId()) {
                        dataTypeMappingSourceDbTypes.add(sourceType);
                        List<String> destDbs = new ArrayList<String>();
                        destDbs.add(destType);
                        dbMap.put(sourceType, destDbs);

                    } else {
                        // DM_TO_DM and DM_TO_DB transformers add the source only once and append
                        // the destination to any existing list. Transformers of other categories
                        // are ignored.
                        if (transformer.getCategory().getId() == ITransformer.DM_TO_DM.getId()
                                || transformer.getCategory().getId() == ITransformer.DM_TO_DB.getId()) {
                            if (!dataTypeMappingSourceDbTypes.contains(sourceType)) {
                                dataTypeMappingSourceDbTypes.add(sourceType);
                            }
                            List<String> destDbs;
                            if (dbMap.get(sourceType) != null) {
                                destDbs = dbMap.get(sourceType);
                            } else {
                                destDbs = new ArrayList<String>();
                            }
                            destDbs.add(destType);
                            dbMap.put(sourceType, destDbs);
                        }
                    }

                }
            }
        }
        return instance;
    }

    /**
     * 获取可映射的源数据库类型
     * 
     * @return 可映射的源数据库类型
     */
    public List<String> getDataTypeMappingSourceDbTypes() {
        // Returns the shared static list itself rather than a copy.
        return dataTypeMappingSourceDbTypes;
    }

    /**
     * 获取可映射的源数据库类型对应的目标数据库类型
     * 
     * @param sourceDbType
     *            源数据库类型
     * @return 可映射的目标数据库类型
     */
    public List<String> getDataTypeMappingDestDbTypes(String sourceDbType) {
        // Returns null for a source type that no transformer registered.
        return dbMap.get(sourceDbType);
    }

    /**
     * A missing file is created holding one empty mapping element for this pair and written as
     * UTF-8, so the result is then an empty list.
     */
    public List<DataTypeMapping> getDataTypeMappings(File file, String sourceDbType,
            String destDbType) {
        Object doc = null;
        if (!file.exists()) {
            doc = xmlWriter.createDocument();
            Object root = xmlWriter.addChildElement(doc, "mappings");
            Object transform = xmlWriter.addChildElement(root, "mapping");
            xmlWriter.addAttribute(transform, "sourceDb", sourceDbType);
            xmlWriter.addAttribute(transform, "destDb", destDbType);
            xmlWriter.write(doc, file, "UTF-8");
        } else {
            doc = CompatibleUtil.parse(xmlReader, file);
        }
        return doGetDataTypeMappings(doc, sourceDbType, destDbType);
    }

    private List<DataTypeMapping> doGetDataTypeMappings(Object doc, String sourceDbType,
            String destDbType) {
        // The two type names are placed between single quotes. For the pair SRC and DST this gives
        // mappings/mapping[@sourceDb='SRC'][@destDb='DST']/datatype.
        StringBuilder sb = new StringBuilder("mappings/mapping[@sourceDb='").append(sourceDbType)
                .append("'][@destDb='").append(destDbType).append("']/datatype");
        String xpath = sb.toString();
        List<Object> nodes = xmlReader.getNodeList(doc, xpath);

        List<DataTypeMapping> dataTypeMappings = new ArrayList<DataTypeMapping>();
        // Each datatype element yields one DataTypeMapping. If an element has several source or
        // dest children, the last child's values are kept.
        for (int i = 0; i < nodes.size(); ++i) {
            DataTypeMapping dataTypeMapping = new DataTypeMapping();
            dataTypeMapping.setSourceDbType(sourceDbType);
            dataTypeMapping.setDestDbType(destDbType);

            List<Object> sourceNodes = xmlReader.getNodeList(nodes.get(i), "source");
            for (int j = 0; j < sourceNodes.size(); ++j) {
                dataTypeMapping
                        .setSourceTypeName(xmlReader.getAttributeValue(sourceNodes.get(j),
                                "typename"));
                String precision = xmlReader.getAttributeValue(sourceNodes.get(j), "precision");
                // An absent or empty precision or scale keeps the DataTypeMapping default. A
                // non-numeric value makes parseInt throw a NumberFormatException.
                if (StringUtil.isNotEmpty(precision)) {
                    dataTypeMapping.setSourcePrecision(Integer.parseInt(precision));
                }
                String scale = xmlReader.getAttributeValue(sourceNodes.get(j), "scale");
                if (StringUtil.isNotEmpty(scale)) {
                    dataTypeMapping.setSourceScale(Integer.parseInt(scale));
                }
                dataTypeMapping
                        .setSourceDefaultValue(xmlReader.getAttributeValue(sourceNodes.get(j),
                                "defaultValue"));
            }

            List<Object> destNodes = xmlReader.getNodeList(nodes.get(i), "dest");
            for (int j = 0; j < destNodes.size(); ++j) {
                dataTypeMapping.setDestTypeName(xmlReader.getAttributeValue(destNodes.get(j),
                        "typename"));
                String precision = xmlReader.getAttributeValue(destNodes.get(j), "precision");
                if (StringUtil.isNotEmpty(precision)) {
                    dataTypeMapping.setDestPrecision(Integer.parseInt(precision));
                }
                String precisionTimes = xmlReader.getAttributeValue(destNodes.get(j),
                        "precisionTimes");
                if (StringUtil.isNotEmpty(precisionTimes)) {
                    // precisionTimes is read as a float. forceChar is true only for "true" in any
                    // letter case, and any other non-empty value gives false.
                    dataTypeMapping.setDestPrecisionTimes(Float.parseFloat(precisionTimes));
                }
                String forceChar = xmlReader.getAttributeValue(destNodes.get(j), "forceChar");
                if (StringUtil.isNotEmpty(forceChar)) {
                    dataTypeMapping.setDestIsChar(Boolean.parseBoolean(forceChar));
                }
                String scale = xmlReader.getAttributeValue(destNodes.get(j), "scale");
                if (StringUtil.isNotEmpty(scale)) {
                    dataTypeMapping.setDestScale(Integer.parseInt(scale));
                }
                dataTypeMapping
                        .setDestDefaultValue(xmlReader.getAttributeValue(destNodes.get(j),
                                "defaultValue"));
            }
            dataTypeMappings.add(dataTypeMapping);
        }
        return dataTypeMappings;
    }

    /**
     * 根据源数据库类型和目标数据库类型 获取该映射关系下的数据类型映射集合
     * 
     * @param input
     *            输入
     * @param sourceDbType
     *            源数据库类型
     * @param destDbType
     *            目标数据库类型
     * @return 该映射关系下的数据类型映射集合
     */

    public List<DataTypeMapping> getDataTypeMappings(Reader input, String sourceDbType,
            String destDbType) {
        // Reads the same layout as the file variant, but a missing pair just gives an empty list.
        Object doc = xmlReader.parse(input);
        return doGetDataTypeMappings(doc, sourceDbType, destDbType);
    }

    /**
     * 删除数据类型映射
     * 
     * @param dataTypeMapping
     *            数据类型映射
     */
    public void deleteDataTypeMapping(File file, DataTypeMapping dataTypeMapping) {
        // A datatype element is removed when its source typename, precision, scale and
        // defaultValue all equal the given mapping. Absent or empty precision and scale are
        // compared as the defaults of DataTypeMapping, as when reading.
        DataTypeMapping defaults = new DataTypeMapping();
        // The file must already exist, because unlike getDataTypeMappings this method does not
        // create it.
        Object doc = CompatibleUtil.parse(xmlReader, file);
        StringBuilder sb = new StringBuilder("mappings/mapping[@sourceDb='")
                .append(dataTypeMapping.getSourceDbType()).append("'][@destDb='")
                .append(dataTypeMapping.getDestDbType()).append("']/datatype");
        String xpath = sb.toString();
        List<Object> mappingNodes = xmlReader.getNodeList(doc, xpath);
        for (Object mappingElement : mappingNodes) {
            List<Object> sourceNodes = xmlReader.getNodeList(mappingElement, "source");
            for (int j = 0; j < sourceNodes.size(); ++j) {
                String nameAttribute = xmlReader.getAttributeValue(sourceNodes.get(j), "typename");
                String precisionAttribute = xmlReader.getAttributeValue(sourceNodes.get(j),
                        "precision");
                String scaleAttribute = xmlReader.getAttributeValue(sourceNodes.get(j), "scale");
                String defaultValueAttribute = xmlReader.getAttributeValue(sourceNodes.get(j),
                        "defaultValue");
                if (StringUtil.equals(nameAttribute, dataTypeMapping.getSourceTypeName())
                        && (StringUtil.isNotEmpty(precisionAttribute) ? Integer
                                .parseInt(precisionAttribute) : defaults.getSourcePrecision()) == dataTypeMapping
                                .getSourcePrecision()
                        && (StringUtil.isNotEmpty(scaleAttribute) ? Integer.parseInt(scaleAttribute)
                                : defaults.getSourceScale()) == dataTypeMapping.getSourceScale()
                        && StringUtil.equals(defaultValueAttribute, dataTypeMapping.getSourceDefaultValue())) {
                    // The whole datatype element is removed, not only its source child, and the
                    // remaining source children are still checked.
                    xmlWriter.removeNode(mappingElement);
                }
            }
        }
        // The file is rewritten even when nothing matched.
        xmlWriter.write(doc, file, "UTF-8");
    }

    /**
     * 保持数据类型映射信息
     * 
     * @param file
     *            文件
     * @param sourceDbType
     *            源数据库类型
     * @param destDbType
     *            目标数据库类型
     * @param dataTypeMappingList
     *            数据类型映射集合
     */
    public void saveDataTypeMapping(File file, String sourceDbType, String destDbType,
            List<DataTypeMapping> dataTypeMappingList) {
        // Reading first makes sure the file exists. Each existing mapping is then deleted, and
        // every delete parses and rewrites the file on its own.
        List<DataTypeMapping> existDataTypeMaps = this.getDataTypeMappings(file, sourceDbType,
                destDbType);
        for (DataTypeMapping dataTypeMapping : existDataTypeMaps) {
            this.deleteDataTypeMapping(file, dataTypeMapping);
        }
        // The file is parsed again so that this document includes the removals the deletes wrote
        // to disk.
        Object doc = CompatibleUtil.parse(xmlReader, file);
        // With an empty list only the datatype entries are removed, and the now empty mapping
        // element stays in the file.
        if (dataTypeMappingList.size() > 0) {
            StringBuilder sb = new StringBuilder("mappings/mapping[@sourceDb='")
                    .append(sourceDbType).append("'][@destDb='").append(destDbType).append("']");
            String xpath = sb.toString();
            List<Object> mappingNodes = xmlReader.getNodeList(doc, xpath);
            // Every mapping element for the pair is removed and one new element is appended to the
            // root, so exactly one matches the XPath afterwards.
            if (mappingNodes.size() > 0) {
                for (Object mappingNode : mappingNodes) {
                    xmlWriter.removeNode(mappingNode);
                }
            }
            Object root = xmlReader.getRootElement(doc);
            Object transform = xmlWriter.addChildElement(root, "mapping");
            xmlWriter.addAttribute(transform, "sourceDb", sourceDbType);
            xmlWriter.addAttribute(transform, "destDb", destDbType);
            xmlWriter.write(doc, file, "UTF-8");

            // Running the query again finds that single new element, which is then used through
            // get(0) for every datatype.
            mappingNodes = xmlReader.getNodeList(doc, xpath);
            for (int i = 0; i < dataTypeMappingList.size(); ++i) {
                // Every attribute is written, numbers through String.valueOf. A source precision
                // of 10 and scale of 2 are stored as "10" and "2", which the read path parses
                // back.
                Object mappingElement = xmlWriter.addChildElement(mappingNodes.get(0), "datatype");

                Object sourceElement = xmlWriter.addChildElement(mappingElement, "source");
                xmlWriter.addAttribute(sourceElement, "typename", dataTypeMappingList.get(i)
                        .getSourceTypeName());
                xmlWriter.addAttribute(sourceElement, "precision",
                        String.valueOf(dataTypeMappingList.get(i).getSourcePrecision()));
                xmlWriter.addAttribute(sourceElement, "scale",
                        String.valueOf(dataTypeMappingList.get(i).getSourceScale()));
                xmlWriter.addAttribute(sourceElement, "defaultValue", dataTypeMappingList.get(i)
                        .getSourceDefaultValue());

                Object destElement = xmlWriter.addChildElement(mappingElement, "dest");
                xmlWriter.addAttribute(destElement, "typename", dataTypeMappingList.get(i)
                        .getDestTypeName());
                xmlWriter.addAttribute(destElement, "precision",
                        String.valueOf(dataTypeMappingList.get(i).getDestPrecision()));
                xmlWriter.addAttribute(destElement, "precisionTimes",
                        String.valueOf(dataTypeMappingList.get(i).getDestPrecisionTimes()));
                xmlWriter.addAttribute(destElement, "forceChar",
                        String.valueOf(dataTypeMappingList.get(i).isDestIsChar()));
                xmlWriter.addAttribute(destElement, "scale",
                        String.valueOf(dataTypeMappingList.get(i).getDestScale()));
                xmlWriter.addAttribute(destElement, "defaultValue", dataTypeMappingList.get(i)
                        .getDestDefaultValue());
                // The file is rewritten after each datatype is appended, so it holds all of them
                // once the loop ends.
                xmlWriter.write(doc, file, "UTF-8");
            }
        }
    }

}
