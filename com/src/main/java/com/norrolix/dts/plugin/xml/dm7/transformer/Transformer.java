/*
 * Builds the transformer that takes database objects described in an XML transform file and loads
 * them into a destination served by Dm7DbService, plugging configuration, dialect adapter,
 * metadata, executor and tasks into the ToDmTransformer base. The metadata's transform file, cast
 * to XMLTransformFile, is the shared state that the methods read. createObjectItems expands the
 * user's chosen strategies into one TransformItem per directory, context or schema object found in
 * that file. fillTransformObject completes source-side objects with the details stored for the
 * matching object in the same file, while destination objects go to the inherited logic. Copy-data
 * work goes to CopyDataTask, and destroy closes the stream reader held as the file's document
 * after the base cleanup has run.
 */
package com.norrolix.dts.plugin.xml.dm7.transformer;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.Task;
import com.norrolix.common.xml.XMLStreamReader;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.XMLTransformFile;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;
import com.norrolix.dts.plugin.xml.dm7.config.TransformerConfiguration;
import com.norrolix.dts.plugin.xml.dm7.dialect.XMLDmDialectAdapter;
import com.norrolix.dts.plugin.xml.dm7.task.CopyDataTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class Transformer extends ToDmTransformer {
    /**
     * Names the wizard by its fully qualified class name; getWizard returns this string, so this
     * class holds no compile-time reference to the GUI type.
     */
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.xml.dm7.gui.wizard.TransformWizard";

    /**
     * Source and destination use two separate Dm7Dialect instances, created with the transformer
     * and returned unchanged by getSourceDialect and getDestDialect.
     */
    private Dialect sourceDialect = new Dm7Dialect();
    private Dialect destDialect = new Dm7Dialect();

    /**
     * Only the destination has a database service: getDestService returns this one instance on
     * every call, while getSourceService returns null.
     */
    private IDbService destService = new Dm7DbService();

    @Override
    public int getId() {
        return 10003;
    }

    @Override
    public String getName() {
        // The label is built on each call by appending the version text from DmVersionShowUtil to
        // a fixed XML prefix.
        return "XML        ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
    }

    @Override
    public String getWizard() {
        return WIZARD_CLASS;
    }

    @Override
    protected IConfiguration createConfiguration() {
        return new TransformerConfiguration();
    }

    @Override
    public Category getCategory() {
        return FILE_TO_DM;
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        // The adapter is given this transformer when it is constructed; a new adapter is made each
        // time the base asks for one.
        return new XMLDmDialectAdapter(this);
    }

    @Override
    protected TransformerMetaData createMetaData() {
        return new DmTransformerMetaData(this);
    }

    @Override
    public IDbService getSourceService() {
        // There is no source database service; source objects are read from the XML transform file
        // in the metadata, as createObjectItems and fillTransformObject show.
        return null;
    }

    @Override
    public IDbService getDestService() {
        return this.destService;
    }

    @Override
    public Dialect getSourceDialect() {
        return this.sourceDialect;
    }

    @Override
    public Dialect getDestDialect() {
        return this.destDialect;
    }

    @Override
    public TransformerExecutor createExecutor() {
        // Each call returns a new XMLTransformerExecutor from this package.
        return new XMLTransformerExecutor();
    }


    @Override
    public Task createTask(BaseItem transformItem, int taskType) throws Exception {
        // task type 16: copy data
        if (taskType == 16) {
            // The copy task receives both this transformer and the item; every other task type
            // falls back to the base implementation.
            return new CopyDataTask(this, transformItem);
        }
        return super.createTask(transformItem, taskType);
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, so the XML reader is still open while it runs and is closed
        // only afterwards.
        super.destroy();
        // The metadata may hold no transform file, and the file may hold no document; in either
        // case destroy does nothing beyond the base cleanup.
        TransformFile file = ((TransformerMetaData) getMetaData()).getTransformFile();
        if (file != null) {
            // The document is cast to XMLStreamReader, so a file whose document is of another type
            // would throw ClassCastException here.
            XMLStreamReader xmlStreamReader = (XMLStreamReader) file.getDocument();
            if (xmlStreamReader != null) {
                xmlStreamReader.close();
            }
        }
    }

    @Override
    public int getSourceType() {
        return 16;
    }

    @Override
    public int getDestType() {
        return 1;
    }

    @Override
    public List<BaseItem> createObjectItems(String id, Function func) {
        TransformerMetaData transformerMetaData = (TransformerMetaData) getMetaData();
        // Each configured item is a per-schema selection held in the metadata that names a source
        // schema, a destination schema and the strategies to apply to that schema.
        TransformItem[] items = transformerMetaData.getTransformItems();

        List<BaseItem> transformItems = new ArrayList<>();
        TransformItem transformItem = null;

        // The cast assumes the metadata's transform file is an XMLTransformFile; every object
        // added below comes from it, and the returned arrays are iterated directly.
        XMLTransformFile xmlFile = (XMLTransformFile) transformerMetaData.getTransformFile();
        // directory
        if (transformerMetaData.getTransformDBStrategies().contains(TransformStrategy.TRANSFORM_DIRECTORIES)) {
            // Directories are read without a schema argument, so their items hold only the
            // directory and never ask for a schema to be created.
            Directory[] directories = xmlFile.getDirectories();
            for (Directory direcotry : directories) {
                transformItem = new TransformItem();
                transformItem.setSourceDirectory(direcotry);
                transformItem.setCreateSchema(false);
                transformItems.add(transformItem);
            }
        }

        // context
        if (transformerMetaData.getTransformDBStrategies().contains(TransformStrategy.TRANSFORM_CONTEXTES)) {
            // Contexts are handled like directories: they are read without a schema, hold no
            // schema names and set createSchema to false.
            Context[] contexts = xmlFile.getContexts();
            for (Context context : contexts) {
                transformItem = new TransformItem();
                transformItem.setSourceContext(context);
                transformItem.setCreateSchema(false);
                transformItems.add(transformItem);
            }
        }
        // Items are appended in metadata order and, within one item, in the iteration order of its
        // strategy collection.
        for (TransformItem item : items) {
            String sourceSchema = item.getSourceSchema();
            String destSchema = item.getDestSchema();
            // Computed once per configured item; for example, strategies {CREATE,
            // TRANSFORM_TABLES} with two tables in the schema give two table items, both with
            // createSchema true.
            boolean isCreateSchema = item.getTransformStrategies().contains(TransformStrategy.CREATE);
            // Strategies without a case below, such as CREATE itself, add no items.
            for (TransformStrategy strategy : item.getTransformStrategies()) {
                switch (strategy) {
                    case TRANSFORM_TABLES:
                        // Tables and views both go into sourceTable; they differ only in which
                        // getter of the file supplies them.
                        Table[] tables = xmlFile.getTables(sourceSchema);
                        for (Table table : tables) {
                            transformItem = new TransformItem();
                            transformItem.setSourceSchema(sourceSchema);
                            transformItem.setSourceTable(table);
                            transformItem.setDestSchema(destSchema);
                            transformItem.setCreateSchema(isCreateSchema);
                            transformItems.add(transformItem);
                        }
                        break;
                    case TRANSFORM_VIEWS:
                        Table[] views = xmlFile.getViews(sourceSchema);
                        for (Table view : views) {
                            transformItem = new TransformItem();
                            transformItem.setSourceSchema(sourceSchema);
                            transformItem.setSourceTable(view);
                            transformItem.setDestSchema(destSchema);
                            transformItem.setCreateSchema(isCreateSchema);
                            transformItems.add(transformItem);
                        }
                        break;
                    case TRANSFORM_SEQUENCES:
                        Sequence[] sequences = xmlFile.getSequences(sourceSchema);
                        for (Sequence seq : sequences) {
                            transformItem = new TransformItem();
                            transformItem.setSourceSchema(sourceSchema);
                            transformItem.setSourceSequence(seq);
                            transformItem.setDestSchema(destSchema);
                            transformItem.setCreateSchema(isCreateSchema);
                            transformItems.add(transformItem);
                        }
                        break;
                    case TRANSFORM_PROCEDURE_FUNCTIONS:
                        Procedure[] procedures = xmlFile.getProcedures(sourceSchema);
                        Procedure[] functions = xmlFile.getFunctions(sourceSchema);
                        // Procedures and functions share one item kind and one array. With 3
                        // procedures and 2 functions, pfs has length 5, with procedures at indices
                        // 0 to 2 and functions at 3 and 4, so procedures always come first.
                        Procedure[] pfs = new Procedure[procedures.length + functions.length];
                        System.arraycopy(procedures, 0, pfs, 0, procedures.length);
                        System.arraycopy(functions, 0, pfs, procedures.length, functions.length);
                        for (Procedure p : pfs) {
                            transformItem = new TransformItem();
                            transformItem.setSourceSchema(sourceSchema);
                            transformItem.setSourceProc(p);
                            transformItem.setDestSchema(destSchema);
                            transformItem.setCreateSchema(isCreateSchema);
                            transformItems.add(transformItem);
                        }
                        break;
                    case TRANSFORM_PACKAGES:
                        // Packages, classes, synonyms and types follow the same pattern as tables:
                        // one item per object, each with the schema pair and the shared
                        // createSchema flag.
                        DMPackage[] packages = xmlFile.getPackages(sourceSchema);
                        for (DMPackage dmPackage : packages) {
                            transformItem = new TransformItem();
                            transformItem.setSourceSchema(sourceSchema);
                            transformItem.setSourcePackage(dmPackage);
                            transformItem.setDestSchema(destSchema);
                            transformItem.setCreateSchema(isCreateSchema);
                            transformItems.add(transformItem);
                        }
                        break;
                    case TRANSFORM_CLASSES:
                        DMClass[] classes = xmlFile.getClasses(sourceSchema);
                        for (DMClass dmClass : classes) {
                            transformItem = new TransformItem();
                            transformItem.setSourceSchema(sourceSchema);
                            transformItem.setSourceClass(dmClass);
                            transformItem.setDestSchema(destSchema);
                            transformItem.setCreateSchema(isCreateSchema);
                            transformItems.add(transformItem);
                        }
                        break;
                    case TRANSFORM_SYNONYM:
                        Synonym[] synonyms = xmlFile.getSynonyms(sourceSchema);
                        for (Synonym synonym : synonyms) {
                            transformItem = new TransformItem();
                            transformItem.setSourceSchema(sourceSchema);
                            transformItem.setSourceSynonym(synonym);
                            transformItem.setDestSchema(destSchema);
                            transformItem.setCreateSchema(isCreateSchema);
                            transformItems.add(transformItem);
                        }
                        break;
                    case TRANSFORM_TYPES:
                        DMType[] types = xmlFile.getTypes(sourceSchema);
                        for (DMType dmType : types) {
                            transformItem = new TransformItem();
                            transformItem.setSourceSchema(sourceSchema);
                            transformItem.setSourceType(dmType);
                            transformItem.setDestSchema(destSchema);
                            transformItem.setCreateSchema(isCreateSchema);
                            transformItems.add(transformItem);
                        }
                        break;
                }
            }
        }
        // The finished list goes through the inherited sort2 before it is returned.
        sort2(transformItems);
        return transformItems;
    }

    @Override
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
        Set<TransformStrategy> strategies = new HashSet<>();
        if (destTableExist) {
            strategies.add(TransformStrategy.INSERT_ROW);
            strategies.add(TransformStrategy.IDENTITY_INSERT);
        } else {
            strategies.add(TransformStrategy.CREATE);
            strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
            strategies.add(TransformStrategy.INSERT_ROW);
            strategies.add(TransformStrategy.IDENTITY_INSERT);
            strategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
            strategies.add(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS);
            strategies.add(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS);
            strategies.add(TransformStrategy.TRANSFORM_INDEXES);
        }
        return strategies;
    }


    @Override
    public void fillTransformObject(int itemType, List<TransformObject> objects, List<Set<TransformStrategy>> strategys, IDbService service, Session session, boolean source) {
        // Destination objects are filled entirely by the inherited implementation, using the given
        // service and session.
        if (!source) {
            super.fillTransformObject(itemType, objects, strategys, service, session, source);
            return;
        }
        // The same file as in createObjectItems is used, here through its getters that take no
        // schema argument.
        XMLTransformFile xmlFile = (XMLTransformFile) ((TransformerMetaData) getMetaData()).getTransformFile();
        // Item types with no case here leave objects untouched.
        switch (itemType) {
            case 1: {
                Table[] tables = xmlFile.getTables();
                // A null or empty array returns at once; objects with no match in a non-empty
                // array also keep their current values.
                if (tables == null || tables.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    Table table = (Table) object;
                    for (Table existTable : tables) {
                        // Both schema and name must match, and the search stops at the first hit.
                        // For example, if objects holds S.T1 and the file holds S.T2 then S.T1, T1
                        // takes its columns, keys, indexes, triggers, partitioning and privileges
                        // from the second file entry.
                        if (table.getSchemaName().equals(existTable.getSchemaName()) && table.getName().equals(existTable.getName())) {
                            table.setColumns(existTable.getColumns());
                            table.setCheckClause(existTable.getCheckClause());
                            table.setCheckConstraints(existTable.getCheckConstraints());
                            table.setColumnPrivileges(existTable.getColumnPrivileges());
                            table.setComments(existTable.getComments());
                            table.setCompressColumnList(existTable.getCompressColumnList());
                            table.setCompressOption(existTable.getCompressOption());
                            table.setForeignKeys(existTable.getForeignKeys());
                            table.setNonUniqueIndicies(existTable.getNonUniqueIndicies());
                            table.setPartition(existTable.getPartition());
                            table.setPart(existTable.getPart());
                            table.setPrimaryKey(existTable.getPrimaryKey());
                            table.setPrivileges(existTable.getPrivileges());
                            table.setTriggers(existTable.getTriggers());
                            table.setUniqueIndicies(existTable.getUniqueIndicies());
                            table.setUniqueKey(existTable.getUniqueKey());
                            break;
                        }
                    }
                }
                break;
            }
            case 2: {
                Table[] views = xmlFile.getViews();
                if (views == null || views.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    Table view = (Table) object;
                    for (Table existTable : views) {
                        if (view.getSchemaName().equals(existTable.getSchemaName()) && view.getName().equals(existTable.getName())) {
                            // Views take only their definition from the file; their other
                            // properties stay as they were.
                            view.setDefinition(existTable.getDefinition());
                            break;
                        }
                    }
                }
                break;
            }
            case 4: {
                Sequence[] sequences = xmlFile.getSequences();
                if (sequences == null || sequences.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    Sequence sourceSequence = (Sequence) object;

                    for (Sequence sequence : sequences) {
                        // Here the file's sequence is on the left of the comparison, but the rule
                        // is the same: schema and name must both match.
                        if (sequence.getSchemaName().equals(sourceSequence.getSchemaName()) && sequence.getName().equals(sourceSequence.getName())) {
                            sourceSequence.setCurValue(sequence.getCurValue());
                            sourceSequence.setStart(sequence.getStart());
                            sourceSequence.setIncrement(sequence.getIncrement());
                            sourceSequence.setMaxValue(sequence.getMaxValue());
                            sourceSequence.setMinValue(sequence.getMinValue());
                            sourceSequence.setCycle(sequence.isCycle());
                            sourceSequence.setOrder(sequence.isOrder());
                            sourceSequence.setCache(sequence.isCache());
                            sourceSequence.setCacheExp(sequence.getCacheExp());
                            break;
                        }
                    }
                }
                break;
            }

            case 5:
            case 6: {
                // Item types 5 and 6 share this branch; the only difference is whether the file's
                // procedures or its functions are searched.
                Procedure[] pfs = null;
                if (itemType == 5) {
                    pfs = xmlFile.getProcedures();
                } else {
                    pfs = xmlFile.getFunctions();
                }
                if (pfs == null || pfs.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    Procedure sourceProcedure = (Procedure) object;
                    for (Procedure p : pfs) {
                        if (sourceProcedure.getSchemaName().equals(p.getSchemaName()) && sourceProcedure.getName().equals(p.getName())) {
                            sourceProcedure.setDefinition(p.getDefinition());
                            sourceProcedure.setDefinitionAutoGenerated(p.isDefinitionAutoGenerated());
                            sourceProcedure.setEncrypt(p.isEncrypt());
                            sourceProcedure.setExternal(p.isExternal());
                            sourceProcedure.setExternalType(p.getExternalType());
                            sourceProcedure.setFunName(p.getFunName());
                            sourceProcedure.setLocation(p.getLocation());
                            sourceProcedure.setParams(p.getParams());
                            sourceProcedure.setPrivileges(p.getPrivileges());
                            sourceProcedure.setSqlName(p.getSqlName());
                            sourceProcedure = p;
                            break;
                        }
                    }
                }
                break;
            }
            case 7: {
                DMPackage[] pkgs = xmlFile.getPackages();
                if (pkgs == null || pkgs.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    DMPackage sourcePkg = (DMPackage) object;
                    for (DMPackage dmPackage : pkgs) {
                        if (sourcePkg.getSchemaName().equals(dmPackage.getSchemaName()) && sourcePkg.getName().equals(dmPackage.getName())) {
                            sourcePkg.setDefinition(dmPackage.getDefinition());
                            sourcePkg.setDefinitionAutoGenerated(dmPackage.isDefinitionAutoGenerated());
                            sourcePkg.setEncrypt(dmPackage.isEncrypt());
                            sourcePkg.setEncryptBody(dmPackage.isEncryptBody());
                            sourcePkg.setPackageBodyDefinition(dmPackage.getPackageBodyDefinition());
                            sourcePkg.setPackageBodyDefinitionAutoGenerated(dmPackage.isPackageBodyDefinitionAutoGenerated());
                            sourcePkg.setPrivileges(dmPackage.getPrivileges());
                            break;
                        }
                    }
                }
                break;
            }
            case 8:
            case 11: {
                // Item types 8 and 11 are handled the same way; both search the file's synonyms.
                Synonym[] synonyms = xmlFile.getSynonyms();
                if (synonyms == null || synonyms.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    Synonym sourceSynonym = (Synonym) object;
                    // A source synonym whose type is neither 1 nor 2 never matches, so it keeps
                    // its current object schema, name and catalog.
                    for (Synonym synonym : synonyms) {
                        // type 2 matches by schema and name, type 1 by name only
                        if ((sourceSynonym.getType() == 2 && synonym.getSchemaName().equals(sourceSynonym.getSchemaName()) && synonym.getName().equals(sourceSynonym.getName()))
                                || (sourceSynonym.getType() == 1 && synonym.getName().equals(sourceSynonym.getName()))) {
                            sourceSynonym.setObjectSchemaName(synonym.getObjectSchemaName());
                            sourceSynonym.setObjectName(synonym.getObjectName());
                            sourceSynonym.setObjectCatalogName(synonym.getObjectCatalogName());
                            break;
                        }
                    }
                }
                break;
            }
            case 9: {
                // Classes take the specification and body with their flags, finality and
                // instantiability, and the parent they are declared under, matched by schema and
                // name.
                DMClass[] clses = xmlFile.getClasses();
                if (clses == null || clses.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    DMClass sourceCls = (DMClass) object;
                    for (DMClass dmClass : clses) {
                        if (sourceCls.getSchemaName().equals(dmClass.getSchemaName()) && sourceCls.getName().equals(dmClass.getName())) {
                            sourceCls.setClassBodyDefinition(dmClass.getClassBodyDefinition());
                            sourceCls.setClassBodyDefinitionAutoGenerated(dmClass.isClassBodyDefinitionAutoGenerated());
                            sourceCls.setDefinition(dmClass.getDefinition());
                            sourceCls.setDefinitionAutoGenerated(dmClass.isDefinitionAutoGenerated());
                            sourceCls.setEncrypt(dmClass.isEncrypt());
                            sourceCls.setEncryptBody(dmClass.isEncryptBody());
                            sourceCls.setNotFinal(dmClass.isNotFinal());
                            sourceCls.setNotInstantiable(dmClass.isNotInstantiable());
                            sourceCls.setParentName(dmClass.getParentName());
                            sourceCls.setParentSchemaName(dmClass.getParentSchemaName());
                            sourceCls.setPrivileges(dmClass.getPrivileges());
                            sourceCls.setUnderParent(dmClass.isUnderParent());
                            break;
                        }
                    }
                }
                break;
            }
            case 15: {
                // Types are filled with the same set of properties as classes, using the type-body
                // getters in place of the class-body ones.
                DMType[] types = xmlFile.getTypes();
                if (types == null || types.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    DMType sourceType = (DMType) object;
                    for (DMType dmType : types) {
                        if (sourceType.getSchemaName().equals(dmType.getSchemaName()) && sourceType.getName().equals(dmType.getName())) {
                            sourceType.setTypeBodyDefinition(dmType.getTypeBodyDefinition());
                            sourceType.setTypeBodyDefinitionAutoGenerated(dmType.isTypeBodyDefinitionAutoGenerated());
                            sourceType.setDefinition(dmType.getDefinition());
                            sourceType.setDefinitionAutoGenerated(dmType.isDefinitionAutoGenerated());
                            sourceType.setEncrypt(dmType.isEncrypt());
                            sourceType.setEncryptBody(dmType.isEncryptBody());
                            sourceType.setNotFinal(dmType.isNotFinal());
                            sourceType.setNotInstantiable(dmType.isNotInstantiable());
                            sourceType.setParentName(dmType.getParentName());
                            sourceType.setParentSchemaName(dmType.getParentSchemaName());
                            sourceType.setPrivileges(dmType.getPrivileges());
                            sourceType.setUnderParent(dmType.isUnderParent());
                            break;
                        }
                    }
                }
                break;
            }
            case 17: {
                Directory[] dirs = xmlFile.getDirectories();
                if (dirs == null || dirs.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    Directory sourceDir = (Directory) object;
                    for (Directory directory : dirs) {
                        // Directories are matched by name alone, and only the path is copied.
                        if (sourceDir.getName().equals(directory.getName())) {
                            sourceDir.setPath(directory.getPath());
                            break;
                        }
                    }
                }
                break;
            }
            case 19: {
                Context[] contexts = xmlFile.getContexts();
                if (contexts == null || contexts.length == 0) {
                    return;
                }
                for (Object object : objects) {
                    Context sourceContext = (Context) object;
                    for (Context context : contexts) {
                        // Contexts are also matched by name alone; only objSchemaName and objName
                        // are copied.
                        if (sourceContext.getName().equals(context.getName())) {
                            sourceContext.setObjSchemaName(context.getObjSchemaName());
                            sourceContext.setObjName(context.getObjName());
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

}
