/*
 * Collects the database objects described by a dmp.xml export and steps through that file's Rows
 * elements. Tables, views, sequences, synonyms, procedures, functions, packages, classes and types
 * are each kept in their own map keyed by schema name, with one list per schema. Directories,
 * contexts and schema names go in plain lists. Getters return either every object of a kind or
 * only one schema's objects, always as new arrays. nextTable reads the streaming reader held by
 * the parent class and records the schema, table, data file and LOB flag of the next Rows element,
 * while reset empties every collection and closes that reader.
 */
package com.norrolix.dts.core.model;

import com.norrolix.common.xml.XMLStreamReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.xml.stream.XMLStreamConstants;

/**
 * DMP dmp.xml 文件描述类。
 */
public final class XMLTransformFile extends TransformFile {
    /* dmp.xml 中所有模式 */
    private List<String> schemas = new ArrayList<String>(3);

    /* dmp.xml 中所有表 */
    private Map<String, List<Table>> tableMap = new HashMap<String, List<Table>>();

    /* dmp.xml 中所有视图 */
    private Map<String, List<Table>> viewMap = new HashMap<String, List<Table>>();

    /* dmp.xml 中所有序列sequences */
    private Map<String, List<Sequence>> sequenceMap = new HashMap<String, List<Sequence>>(2);

    /* dmp.xml 中所有同义词synonyms */
    private Map<String, List<Synonym>> synonymMap = new HashMap<String, List<Synonym>>(2);

    /* dmp.xml 中所有独立函数和存储过程 */
    private Map<String, List<Procedure>> procedureMap = new HashMap<String, List<Procedure>>(5);
    /**
     * Functions have a map of their own even though they share the Procedure type, so an object
     * added through addProcedure never appears in getFunctions and the reverse also holds.
     */
    private Map<String, List<Procedure>> functionMap = new HashMap<String, List<Procedure>>(5);

    /* dmp.xml 中所有包 */
    private Map<String, List<DMPackage>> packageMap = new HashMap<String, List<DMPackage>>(5);

    /* dmp.xml 中所有Class */
    private Map<String, List<DMClass>> classMap = new HashMap<String, List<DMClass>>(5);

    /* dmp.xml 中所有用户自定义类型 */
    private Map<String, List<DMType>> typeMap = new HashMap<String, List<DMType>>(5);

    /* dmp.xml 中所有directorys */
    private List<Directory> directorys = new ArrayList<Directory>(3);

    /* dmp.xml 中所有contexts */
    private List<Context> contexts = new ArrayList<Context>(3);

    /*用户不选中的表*/
    private Table[] unselectedTables;

    /*用户不选中的模式*/
    private String[] unselectedSchemas;

    /* Rows下一个Schema属性值 */
    private String nextSchema;

    /* Rows下一个Table属性值 */
    private String nextTable;

    /* Rows中dataFile属性值 */
    private String dataFile;

    /* 是否在单独数据文件中保存LOB字段 */
    private boolean saveLobInSeperateFile;

    /* 当前使用的 salt */
    private byte[] salt;

    /* 解密流 */
    private Cipher cipher;

    /**
     * 向当前对象中增加Schema定义
     *
     * @param schema
     */
    public void addSchema(String schema) {
        // Unlike the other add methods there is no null check and no duplicate check here, so the
        // same name added twice is returned twice by getSchemas.
        this.schemas.add(schema);
    }

    /**
     * 向当前对象中增加Directory定义
     *
     * @param directory
     */
    public void addDirectory(Directory directory) {
        // A null directory is dropped without error, so getDirectories never contains null
        // elements.
        if (directory == null) {
            return;
        }
        this.directorys.add(directory);
    }

    /**
     * 向当前对象中增加Context定义
     *
     * @param context
     */
    public void addContext(Context context) {
        if (context == null) {
            return;
        }

        // Contexts are kept in call order with no duplicate check.
        this.contexts.add(context);
    }

    /**
     * 添加数据库表于当前对象中
     *
     * @param table
     */
    public void addTable(Table table) {
        if (table == null) {
            return;
        }
        // Tables are grouped by getSchemaName(); because HashMap allows a null key, a table with a
        // null schema name is stored under null and can be read back with getTables(null).
        List<Table> tables = this.tableMap.get(table.getSchemaName());
        if (tables == null) {
            tables = new ArrayList<Table>();
            // The first table of a schema creates its list and later ones append to it, so
            // getTables(schema) returns tables in the order they were added.
            this.tableMap.put(table.getSchemaName(), tables);
        }
        tables.add(table);
    }

    /**
     * Same grouping as addTable but into viewMap, so views never show up in getTables and tables
     * never show up in getViews.
     */
    public void addView(Table view) {
        if (view == null) {
            return;
        }
        List<Table> views = this.viewMap.get(view.getSchemaName());
        if (views == null) {
            views = new ArrayList<Table>(5);
            this.viewMap.put(view.getSchemaName(), views);
        }
        views.add(view);
    }

    /**
     * 向当前对象添加Procedure
     *
     * @param p
     */
    public void addProcedure(Procedure p) {
        if (p == null) {
            return;
        }

        // Procedures are grouped by schema name in insertion order, like tables.
        List<Procedure> procedures = this.procedureMap.get(p.getSchemaName());
        if (procedures == null) {
            procedures = new ArrayList<Procedure>(5);
            this.procedureMap.put(p.getSchemaName(), procedures);
        }
        procedures.add(p);
    }

    public void addFunction(Procedure f) {
        if (f == null) {
            return;
        }

        // Functions are grouped by schema name into functionMap, separate from procedures.
        List<Procedure> functions = this.functionMap.get(f.getSchemaName());
        if (functions == null) {
            functions = new ArrayList<Procedure>(5);
            this.functionMap.put(f.getSchemaName(), functions);
        }
        functions.add(f);
    }

    public void addPackage(DMPackage p) {
        if (p == null) {
            return;
        }

        // Packages are grouped by schema name; the first package of a schema creates its list.
        List<DMPackage> packages = this.packageMap.get(p.getSchemaName());
        if (packages == null) {
            packages = new ArrayList<DMPackage>(5);
            this.packageMap.put(p.getSchemaName(), packages);
        }
        packages.add(p);
    }

    public void addClass(DMClass p) {
        if (p == null) {
            return;
        }

        // Classes are grouped by schema name into classMap.
        List<DMClass> classes = this.classMap.get(p.getSchemaName());
        if (classes == null) {
            classes = new ArrayList<DMClass>(5);
            this.classMap.put(p.getSchemaName(), classes);
        }
        classes.add(p);
    }

    public void addType(DMType p) {
        if (p == null) {
            return;
        }

        // Despite the local name, this list holds DMType objects for typeMap.
        List<DMType> classes = this.typeMap.get(p.getSchemaName());
        if (classes == null) {
            classes = new ArrayList<DMType>(5);
            this.typeMap.put(p.getSchemaName(), classes);
        }
        classes.add(p);
    }

    /**
     * 向当前对象添加Sequence对象
     *
     * @param seq
     */
    public void addSequence(Sequence seq) {
        if (seq == null) {
            return;
        }
        // Sequences are grouped by schema name; a duplicate sequence is stored again because no
        // existence check is made.
        List<Sequence> sequences = this.sequenceMap.get(seq.getSchemaName());
        if (sequences == null) {
            sequences = new ArrayList<Sequence>(2);
            this.sequenceMap.put(seq.getSchemaName(), sequences);
        }
        sequences.add(seq);
    }

    /**
     * 向当前对象添加Synonym对象
     *
     * @param synonym
     */
    public void addSynonym(Synonym synonym) {
        if (synonym == null) {
            return;
        }
        // Synonyms are grouped by the synonym's own schema name.
        List<Synonym> synonyms = this.synonymMap.get(synonym.getSchemaName());
        if (synonyms == null) {
            synonyms = new ArrayList<Synonym>(2);
            this.synonymMap.put(synonym.getSchemaName(), synonyms);
        }
        synonyms.add(synonym);
    }

    /**
     * 获取当前对象中所有模式
     *
     * @return
     */
    public String[] getSchemas() {
        // toArray copies into a new array, so a caller changing the returned array does not change
        // the stored list, though the elements themselves are shared.
        return this.schemas.toArray(new String[this.schemas.size()]);
    }

    /**
     * 获取当前对象中所有目录定义
     *
     * @return
     */
    public Directory[] getDirectories() {
        // Returns a new array on each call; it is empty, not null, when no directory was added.
        return this.directorys.toArray(new Directory[this.directorys.size()]);
    }

    /**
     * 获取当前对象中所有上下文定义
     *
     * @return
     */
    public Context[] getContexts() {
        // Returns a new array on each call, in the order contexts were added.
        return this.contexts.toArray(new Context[this.contexts.size()]);
    }

    /**
     * 获取正在被迁移的所有表的描述
     *
     * @return
     */
    public Table[] getTables() {
        List<Table> tables = new ArrayList<Table>();
        // HashMap iteration order is unspecified, so each schema's tables stay together and in
        // insertion order, but schema order is not fixed: tables A1, A2 in schema A and B1 in
        // schema B can come out as [A1, A2, B1] or [B1, A1, A2].
        for (List<Table> tableList : tableMap.values()) {
            tables.addAll(tableList);
        }
        return tables.toArray(new Table[tables.size()]);
    }

    /**
     * 获取指定模式下所有表
     *
     * @param schema
     * @return
     */
    public Table[] getTables(String schema) {
        // An unknown schema gives a zero-length array rather than null, so callers can loop over
        // the result without a null check.
        List<Table> tables = this.tableMap.get(schema);
        if (tables != null) {
            return tables.toArray(new Table[tables.size()]);
        }
        return new Table[0];
    }

    /**
     * 获取所有视图
     *
     * @return
     */
    public Table[] getViews() {
        List<Table> views = new ArrayList<Table>();
        // Flattens every schema's views; the same schema-order caveat as getTables applies.
        for (List<Table> viewList : viewMap.values()) {
            views.addAll(viewList);
        }
        return views.toArray(new Table[views.size()]);
    }

    /**
     * 获取指定模式下所有视图
     *
     * @return
     */
    public Table[] getViews(String schema) {
        // An unknown schema gives an empty array.
        List<Table> views = this.viewMap.get(schema);
        if (views != null) {
            return views.toArray(new Table[views.size()]);
        }
        return new Table[0];
    }

    /**
     * 获取正在被迁移所有序列
     *
     * @return
     */
    public Sequence[] getSequences() {
        List<Sequence> sequences = new ArrayList<Sequence>();
        // Sequences are grouped by schema, but schema order follows HashMap iteration.
        for (List<Sequence> seqList : sequenceMap.values()) {
            sequences.addAll(seqList);
        }
        return sequences.toArray(new Sequence[sequences.size()]);
    }

    /**
     * 获取指定模式下所有序列
     *
     * @param schema 模式名
     * @return
     */
    public Sequence[] getSequences(String schema) {
        List<Sequence> sequences = this.sequenceMap.get(schema);
        if (sequences != null) {
            return sequences.toArray(new Sequence[sequences.size()]);
        }
        return new Sequence[0];
    }

    /**
     * 获取当前所有同义词
     *
     * @return
     */
    public Synonym[] getSynonyms() {
        List<Synonym> synonyms = new ArrayList<Synonym>();
        // Synonyms are grouped by schema, but schema order follows HashMap iteration.
        for (List<Synonym> seqList : synonymMap.values()) {
            synonyms.addAll(seqList);
        }
        return synonyms.toArray(new Synonym[synonyms.size()]);
    }

    /**
     * 获取指定模式下所有同义词
     *
     * @param schema 模式名
     * @return
     */
    public Synonym[] getSynonyms(String schema) {
        List<Synonym> synonyms = this.synonymMap.get(schema);
        if (synonyms != null) {
            return synonyms.toArray(new Synonym[synonyms.size()]);
        }
        return new Synonym[0];
    }

    /**
     * 获取当前所有独立存储过程
     *
     * @return
     */
    public Procedure[] getProcedures() {
        List<Procedure> procedures = new ArrayList<>();
        // Only procedureMap is read, so functions are excluded.
        for (List<Procedure> procs : procedureMap.values()) {
            procedures.addAll(procs);
        }
        return procedures.toArray(new Procedure[procedures.size()]);
    }

    /**
     * 获取指定模式下所有独立存储过程
     *
     * @param schema 模式名
     * @return
     */
    public Procedure[] getProcedures(String schema) {
        List<Procedure> procedures = this.procedureMap.get(schema);
        if (procedures != null) {
            return procedures.toArray(new Procedure[procedures.size()]);
        }
        return new Procedure[0];
    }

    /**
     * 获取当前所有独立函数
     *
     * @return
     */
    public Procedure[] getFunctions() {
        List<Procedure> functions = new ArrayList<Procedure>();
        // Only functionMap is read, so procedures are excluded.
        for (List<Procedure> funs : functionMap.values()) {
            functions.addAll(funs);
        }
        return functions.toArray(new Procedure[functions.size()]);
    }

    /**
     * 获取指定模式下所有独立函数
     *
     * @param schema 模式名
     * @return
     */
    public Procedure[] getFunctions(String schema) {
        List<Procedure> functions = this.functionMap.get(schema);
        if (functions != null) {
            return functions.toArray(new Procedure[functions.size()]);
        }
        return new Procedure[0];
    }

    /**
     * 获取当前所有包
     *
     * @return
     */
    public DMPackage[] getPackages() {
        List<DMPackage> packages = new ArrayList<DMPackage>();
        // Packages are grouped by schema, but schema order follows HashMap iteration.
        for (List<DMPackage> packs : packageMap.values()) {
            packages.addAll(packs);
        }
        return packages.toArray(new DMPackage[packages.size()]);
    }

    /**
     * 获取指定模式下所有包
     *
     * @param schema 模式名
     * @return
     */
    public DMPackage[] getPackages(String schema) {
        List<DMPackage> packages = this.packageMap.get(schema);
        if (packages != null) {
            return packages.toArray(new DMPackage[packages.size()]);
        }
        return new DMPackage[0];
    }

    /**
     * 获取当前所有Class
     *
     * @return
     */
    public DMClass[] getClasses() {
        List<DMClass> classes = new ArrayList<DMClass>();
        // Classes are grouped by schema, but schema order follows HashMap iteration.
        for (List<DMClass> clses : classMap.values()) {
            classes.addAll(clses);
        }
        return classes.toArray(new DMClass[classes.size()]);
    }

    /**
     * 获取指定模式下所有Class
     *
     * @param schema 模式名
     * @return
     */
    public DMClass[] getClasses(String schema) {
        List<DMClass> classes = this.classMap.get(schema);
        if (classes != null) {
            return classes.toArray(new DMClass[classes.size()]);
        }
        return new DMClass[0];
    }

    /**
     * 获取当前所有Type
     *
     * @return
     */
    public DMType[] getTypes() {
        List<DMType> classes = new ArrayList<DMType>();
        // Flattens typeMap; the local names refer to types, not classes.
        for (List<DMType> clses : typeMap.values()) {
            classes.addAll(clses);
        }
        return classes.toArray(new DMType[classes.size()]);
    }

    /**
     * 获取指定模式下所有Type
     *
     * @param schema 模式名
     * @return
     */
    public DMType[] getTypes(String schema) {
        List<DMType> types = this.typeMap.get(schema);
        if (types != null) {
            return types.toArray(new DMType[types.size()]);
        }
        return new DMType[0];
    }

    /**
     * 重置当前对象，清空已有内容并关闭文档读取流
     */
    public void reset() {
        // reset clears the object collections only; nextSchema, nextTable, dataFile, the LOB flag,
        // cipher and salt keep their values.
        this.schemas.clear();
        this.tableMap.clear();
        this.sequenceMap.clear();
        this.synonymMap.clear();
        this.viewMap.clear();
        this.procedureMap.clear();
        this.functionMap.clear();
        this.packageMap.clear();
        this.classMap.clear();
        this.typeMap.clear();
        this.directorys.clear();
        this.contexts.clear();
        // After reset the unselected arrays are zero-length rather than null; before any reset or
        // setter call their getters return null.
        this.unselectedSchemas = new String[0];
        this.unselectedTables = new Table[0];

        // The reader is closed only when the parent holds a document; the reference itself is not
        // cleared here.
        if (this.getDocument() != null) {
            XMLStreamReader xmlStreamReader = (XMLStreamReader) this.getDocument();
            xmlStreamReader.close();
        }
    }

    /**
     * 查找下一个Rows元素，并获取必要属性
     */
    public void nextTable() {
        // Precondition: getDocument() must be this XMLStreamReader type or the cast throws
        // ClassCastException, and a null document fails at hasNext() with NullPointerException.
        XMLStreamReader xmlStreamReader = (XMLStreamReader) this.getDocument();
        // Events are consumed until a start element named Rows in any letter case is found, so
        // everything before it, including the table definitions, is skipped.
        while (xmlStreamReader.hasNext()) {
            int eventType = xmlStreamReader.next();
            if (eventType == XMLStreamConstants.START_ELEMENT) {
                String elementName = xmlStreamReader.getLocalName();
                if ("Rows".equalsIgnoreCase(elementName)) {
                    // seperateFile tracks whether this Rows element has a dataFile attribute, so
                    // that a value left from an earlier Rows element can be cleared afterwards.
                    boolean seperateFile = false;
                    // The LOB flag is reset for each Rows element, but nextSchema and nextTable
                    // are not: a Rows element without a Schema attribute keeps the previous schema
                    // name.
                    this.saveLobInSeperateFile = false;
                    // Attribute names are compared case-insensitively, and unrecognised attributes
                    // are ignored.
                    for (int i = 0; i < xmlStreamReader.getAttributeCount(); ++i) {
                        String attributeName = xmlStreamReader.getAttributeLocalName(i);
                        String attributeValue = xmlStreamReader.getAttributeValue(i);
                        if ("Schema".equalsIgnoreCase(attributeName)) {
                            this.nextSchema = attributeValue;
                        } else if ("Table".equalsIgnoreCase(attributeName)) {
                            this.nextTable = attributeValue;
                        } else if ("dataFile".equalsIgnoreCase(attributeName)) {
                            this.dataFile = attributeValue;
                            seperateFile = true;
                        } else if ("saveLobInSeperateFile".equalsIgnoreCase(attributeName)) {
                            // Boolean.parseBoolean returns true only for "true" in any case; a
                            // value such as "1" or "yes" gives false.
                            saveLobInSeperateFile = Boolean.parseBoolean(attributeValue);
                        }
                    }

                    // Without this step a dataFile from an earlier Rows element would carry over;
                    // afterwards a null getDataFile() means the current Rows element has no
                    // dataFile attribute.
                    if (!seperateFile) {
                        this.dataFile = null;
                    }
                    // The method stops at the first Rows start element, so each call moves forward
                    // one Rows block and leaves the reader on that element for the caller to read
                    // its contents.
                    return;
                }
            } else if (eventType == XMLStreamConstants.END_DOCUMENT) {
                xmlStreamReader.close();
            }
        }
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it are visible here.
     */
    public String[] getUnselectedSchemas() {
        return unselectedSchemas;
    }

    public void setUnselectedSchemas(String[] unselectedSchemas) {
        this.unselectedSchemas = unselectedSchemas;
    }

    public Table[] getUnselectedTables() {
        return unselectedTables;
    }

    /**
     * The array is stored by reference without copying.
     */
    public void setUnselectedTables(Table[] unselectedTables) {
        this.unselectedTables = unselectedTables;
    }

    /**
     * Set by nextTable from the current Rows element's dataFile attribute, or null when that
     * attribute is absent.
     */
    public String getDataFile() {
        return dataFile;
    }

    public void setDataFile(String dataFile) {
        this.dataFile = dataFile;
    }

    /**
     * Holds the Schema attribute of the Rows element last found by nextTable.
     */
    public String getNextSchema() {
        return nextSchema;
    }

    public void setNextSchema(String nextSchema) {
        this.nextSchema = nextSchema;
    }

    /**
     * Holds the Table attribute of the Rows element last found by nextTable.
     */
    public String getNextTable() {
        return nextTable;
    }

    public void setNextTable(String nextTable) {
        this.nextTable = nextTable;
    }

    /**
     * Reflects the saveLobInSeperateFile attribute of the current Rows element, and is false when
     * that attribute is absent.
     */
    public boolean isSaveLobInSeperateFile() {
        return saveLobInSeperateFile;
    }

    public void setSaveLobInSeperateFile(boolean saveLobInSeperateFile) {
        this.saveLobInSeperateFile = saveLobInSeperateFile;
    }

    /**
     * The cipher is only held here for callers; no method of this class reads it, and reset leaves
     * it in place.
     */
    public Cipher getCipher() {
        return cipher;
    }

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    /**
     * Returns the stored salt array itself, not a copy, and reset does not clear it.
     */
    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }
}
