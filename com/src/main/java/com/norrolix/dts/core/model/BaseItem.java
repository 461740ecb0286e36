/*
 * Represents one migration work item that pairs a source database object with its destination
 * counterpart, with one field pair per object kind. The itemType code selects which pair is live.
 * Typed source setters store the object and set itemType, so the last source setter called decides
 * the kind. getSourceObject, getDestObject and setDestObject then dispatch on that code.
 * createDestObject derives the destination from the source when none exists, and equals compares
 * items by schema-qualified source name; the item also carries strategies, progress counters and a
 * transient data slot.
 */
package com.norrolix.dts.core.model;

import java.util.Set;

public class BaseItem extends BaseModel {


    private static final long serialVersionUID = -4327296385744582415L;
    /**
     * These kind codes are stored in itemType. QUERY_TYPE shares the table fields with TABLE_TYPE
     * and VIEW_TYPE. Codes with no case in getSourceObject, such as SCHEMA_TYPE, SQL_TYPE or
     * CODE_TYPE, yield no source object.
     */
    public static final int QUERY_TYPE = 0;
    public static final int TABLE_TYPE = 1;
    public static final int VIEW_TYPE = 2;
    public static final int SCHEMA_TYPE = 3;
    public static final int SEQUENCE_TYPE = 4;
    public static final int PROCEDURE_TYPE = 5;
    public static final int FUNCTION_TYPE=6;
    public static final int PACKAGE_TYPE=7;
    public static final int SYNONYM_OBJECT_PRIVATE_TYPE=8;
    public static final int SYNONYM_OBJECT_PUBLIC_TYPE=11;
    public static final int CLASS_TYPE=9;
    
    public static final int TRIGGER_TYPE=12;

    public static final int MVIEW_TYPE = 14;
    public static final int TYPE_TYPE = 15;
    public static final int DIRECTORY_TYPE = 17;
    public static final int CONTEXT_TYPE = 19;
    public static final int JOB_TYPE = 20;//DBMS_SCHEDULER作业
    public static final int PROGRAM_TYPE = 21;//DBMS_SCHEDULER程序
    public static final int SCHEDULE_TYPE = 22;//DBMS_SCHEDULER日程
    public static final int SQL_TYPE = 23;
    public static final int CODE_TYPE = 24;
    public static final int DIRECTORYS_TYPE = 25;
    public static final int CONTEXTS_TYPE = 26;
    public static final int PUB_SYNONYMS_TYPE = 27;

    /**
     * -1 matches no kind code. Until a source setter or setItemType runs, getSourceObject and
     * getDestObject return null and equals falls back to super.equals.
     */
    private int itemType = -1;

    private String sourceSchema;
    private String destSchema; //目标模式

    /**
     * Each source and destination pair below is read and written by getSourceObject, getDestObject
     * and setDestObject according to itemType. Only the source setters change itemType;
     * destination setters never do.
     */
    private Table sourceTable; //源表
    private Table destTable; //目标表
    private MView sourceMView;
    private MView destMView;

    private Procedure sourceProc;
    private Procedure destProc;
    private DMPackage sourcePackage;
    private DMPackage destPackage;
    private DMClass sourceClass;
    private DMClass destClass;

    private DMType sourceType;
    private DMType destType;
    private Sequence sourceSequence; //源序列
    private Sequence destSequence; //目标序列

    private Synonym sourceSynonym;
    private Synonym destSynonym;

    private Trigger sourceTrigger;
    private Trigger destTrigger;

    private Directory sourceDirectory;
    private Directory destDirectory;
    private Context sourceContext;
    private Context destContext;

    private Job sourceJob;//dbms_scheduler作业
    private Job destJob;//dbms_scheduler作业

    private Program sourceProgram;//dbms_scheduler程序
    private Program destProgram;//dbms_scheduler程序

    private Schedule sourceSchedule;//dbms_scheduler计划
    private Schedule destSchedule;//dbms_scheduler计划
    /**
     * Transient, so it is skipped on serialization and reads null after deserialization.
     */
    private transient Object data;

    private boolean checked = false;

    /**
     * Null until set, and reset() puts it back to null.
     */
    private Set<TransformStrategy> transformStrategies; //转换策略
    private long id;
    /**
     * Progress counters written only through their setters; nothing here keeps endTaskCount at or
     * below taskCount.
     */
    private long taskCount = 0; //任务数
    private long endTaskCount = 0; // 已完成的任务数

    public Table getSourceTable() {
        return sourceTable;
    }

    /**
     * Takes the kind from the table's own getType, so one setter serves tables, views and queries.
     * A null argument throws NullPointerException.
     */
    public void setSourceTable(Table sourceTable) {
        this.sourceTable = sourceTable;
        this.itemType = sourceTable.getType();
    }

    public Sequence getSourceSequence() {
        return sourceSequence;
    }

    /**
     * Like every typed source setter, this overwrites itemType, so after setSourceTable followed
     * by setSourceSequence the item counts as a sequence.
     */
    public void setSourceSequence(Sequence sourceSequence) {
        this.sourceSequence = sourceSequence;
        this.itemType = SEQUENCE_TYPE;
    }

    public Sequence getDestSequence() {
        return destSequence;
    }

    public void setDestSequence(Sequence destSequence) {
        this.destSequence = destSequence;
    }

    public Table getDestTable() {
        return destTable;
    }

    public void setDestTable(Table destTable) {
        this.destTable = destTable;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Changes the kind without touching any object field, and getSourceObject then reads whichever
     * field the new kind maps to.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getSourceSchema() {
        return sourceSchema;
    }

    /**
     * This also switches the item to SCHEMA_TYPE. Calling it after, say, setSourceTable makes
     * getSourceObject return null and makes equals compare schema names.
     */
    public void setSourceSchema(String sourceSchema) {
        this.sourceSchema = sourceSchema;
        this.itemType = SCHEMA_TYPE;
    }

    public String getDestSchema() {
        return destSchema;
    }

    /**
     * Leaves the kind unchanged. createDestObject copies this value into the schema of a newly
     * mapped destination.
     */
    public void setDestSchema(String destSchema) {
        this.destSchema = destSchema;
    }

    public Procedure getDestProc() {
        return destProc;
    }

    public void setDestProc(Procedure destProc) {
        this.destProc = destProc;
    }

    public Procedure getSourceProc() {
        return sourceProc;
    }

    /**
     * The kind comes from the procedure's own getType, which covers both PROCEDURE_TYPE and
     * FUNCTION_TYPE; a null argument throws.
     */
    public void setSourceProc(Procedure sourceProc) {
        this.sourceProc = sourceProc;
        this.itemType = sourceProc.getType();
    }

    public DMPackage getSourcePackage() {
        return sourcePackage;
    }

    public void setSourcePackage(DMPackage sourcePackage) {
        this.sourcePackage = sourcePackage;
        this.itemType = PACKAGE_TYPE;
    }

    public DMPackage getDestPackage() {
        return destPackage;
    }

    public void setDestPackage(DMPackage destPackage) {
        this.destPackage = destPackage;
    }

    public DMClass getSourceClass() {
        return sourceClass;
    }

    public void setSourceClass(DMClass sourceClass) {
        this.sourceClass = sourceClass;
        this.itemType = CLASS_TYPE;
    }

    public DMClass getDestClass() {
        return destClass;
    }

    public void setDestClass(DMClass destClass) {
        this.destClass = destClass;
    }

    public DMType getSourceType() {
        return sourceType;
    }

    public void setSourceType(DMType sourceType) {
        this.sourceType = sourceType;
        this.itemType = TYPE_TYPE;
    }

    public DMType getDestType() {
        return destType;
    }

    public void setDestType(DMType destType) {
        this.destType = destType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Synonym getSourceSynonym() {
        return sourceSynonym;
    }

    /**
     * Synonym type 2 maps to the private kind and 1 to the public kind. Any other type leaves
     * itemType as it was, and a null argument throws.
     */
    public void setSourceSynonym(Synonym sourceSynonym) {
        this.sourceSynonym = sourceSynonym;
        if (sourceSynonym.getType() == 2) {
            this.itemType = SYNONYM_OBJECT_PRIVATE_TYPE;
        } else if (sourceSynonym.getType() == 1) {
            this.itemType = SYNONYM_OBJECT_PUBLIC_TYPE;
        }
    }

    public Synonym getDestSynonym() {
        return destSynonym;
    }

    public void setDestSynonym(Synonym destSynonym) {
        this.destSynonym = destSynonym;
    }

    public MView getSourceMView() {
        return sourceMView;
    }

    public void setSourceMView(MView sourceMView) {
        this.sourceMView = sourceMView;
        this.itemType = MVIEW_TYPE;
    }

    public MView getDestMView() {
        return destMView;
    }

    public void setDestMView(MView destMView) {
        this.destMView = destMView;
    }

    public Trigger getSourceTrigger() {
        return sourceTrigger;
    }

    public void setSourceTrigger(Trigger sourceTrigger) {
        this.sourceTrigger = sourceTrigger;
        this.itemType = TRIGGER_TYPE;
    }

    public Trigger getDestTrigger() {
        return destTrigger;
    }

    public void setDestTrigger(Trigger destTrigger) {
        this.destTrigger = destTrigger;
    }

    public Directory getSourceDirectory() {
        return sourceDirectory;
    }

    public void setSourceDirectory(Directory sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
        this.itemType = DIRECTORY_TYPE;
    }

    public Directory getDestDirectory() {
        return destDirectory;
    }

    public void setDestDirectory(Directory destDirectory) {
        this.destDirectory = destDirectory;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Context getSourceContext() {
        return sourceContext;
    }

    public void setSourceContext(Context sourceContext) {
        this.sourceContext = sourceContext;
        this.itemType = CONTEXT_TYPE;
    }

    public Context getDestContext() {
        return destContext;
    }

    public void setDestContext(Context destContext) {
        this.destContext = destContext;
    }

    /**
     * Only this item's kind picks the comparison, and the other item's itemType is never examined.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof BaseItem) {
            BaseItem o = (BaseItem) obj;
            switch (this.itemType) {
                // Schema items match by source schema string, falling back to super.equals when
                // either side's schema is null.
                case SCHEMA_TYPE:
                    if (o.getSourceSchema() != null && getSourceSchema() != null) {
                        return this.getSourceSchema().equals(o.getSourceSchema());
                    } else {
                        return super.equals(obj);
                    }
                case TABLE_TYPE:
                case VIEW_TYPE:
                case SEQUENCE_TYPE:
                case PROCEDURE_TYPE:
                case FUNCTION_TYPE:
                case PACKAGE_TYPE:
                case CLASS_TYPE:
                case SYNONYM_OBJECT_PRIVATE_TYPE:
                case SYNONYM_OBJECT_PUBLIC_TYPE:
                case DIRECTORY_TYPE:
                case TYPE_TYPE:
                case CONTEXT_TYPE:
                case JOB_TYPE:
                case PROGRAM_TYPE:
                case SCHEDULE_TYPE:
                    // Compares schema-qualified names: a source object with schema HR and name EMP
                    // gives "HR.EMP", which must equal the other side's string. A null source
                    // object on either side falls back to super.equals.
                    if (o.getSourceObject() != null && this.getSourceObject() != null) {
                        return (this.getSourceObject().getSchemaName() + "." + this.getSourceObject().getName()).equals(o.getSourceObject().getSchemaName() + "." + o.getSourceObject().getName());
                    } else {
                        return super.equals(obj);
                    }

                // Kinds not listed above, including TRIGGER_TYPE, MVIEW_TYPE and QUERY_TYPE, use
                // super.equals.
                default:
                    return super.equals(obj);
            }

        }
        return super.equals(obj);
    }

    /**
     * Returns the source field that matches itemType, or null for kinds without one, including the
     * unset value -1.
     */
    public TransformObject getSourceObject() {
        switch (this.itemType) {
            case QUERY_TYPE:
            case VIEW_TYPE:
            case TABLE_TYPE:
                return getSourceTable();

            case SEQUENCE_TYPE:
                return getSourceSequence();

            case PROCEDURE_TYPE:
            case FUNCTION_TYPE:
                return getSourceProc();

            case PACKAGE_TYPE:
                return getSourcePackage();

            case CLASS_TYPE:
                return getSourceClass();

            case SYNONYM_OBJECT_PUBLIC_TYPE:
            case SYNONYM_OBJECT_PRIVATE_TYPE:
                return getSourceSynonym();

            case TRIGGER_TYPE:
                return getSourceTrigger();

            case DIRECTORY_TYPE:
                return getSourceDirectory();
            case MVIEW_TYPE:
                return getSourceMView();
                
            case TYPE_TYPE:
                return getSourceType();
            case CONTEXT_TYPE:
                return getSourceContext();
            case JOB_TYPE:
                return getSourceJob();
            case PROGRAM_TYPE:
                return getSourceProgram();
            case SCHEDULE_TYPE:
                return getSourceSchedule();
            default:
                break;
        }
        return null;
    }

    /**
     * Schema items answer with the schema string itself, and an item with no source object gives
     * an empty string instead of null.
     */
    public String getSourceObjectName() {
        if (this.itemType == SCHEMA_TYPE) {
            return sourceSchema;
        }
        TransformObject transformObject = getSourceObject();
        if (transformObject == null) {
            return "";
        }
        return transformObject.getName();
    }


    /**
     * Mirrors getSourceObject over the destination fields. SCHEMA_TYPE has no case here, so a
     * schema item has no destination object.
     */
    public TransformObject getDestObject() {
        switch (this.itemType) {
            case QUERY_TYPE:
            case VIEW_TYPE:
            case TABLE_TYPE:
                return getDestTable();

            case SEQUENCE_TYPE:
                return getDestSequence();

            case PROCEDURE_TYPE:
            case FUNCTION_TYPE:
                return getDestProc();

            case PACKAGE_TYPE:
                return getDestPackage();

            case CLASS_TYPE:
                return getDestClass();

            case SYNONYM_OBJECT_PUBLIC_TYPE:
            case SYNONYM_OBJECT_PRIVATE_TYPE:
                return getDestSynonym();

            case TRIGGER_TYPE:
                return getDestTrigger();
            case TYPE_TYPE:
                return getDestType();

            case DIRECTORY_TYPE:
                return getDestDirectory();

            case MVIEW_TYPE:
                return getDestMView();

            case CONTEXT_TYPE:
                return getDestContext();

            case JOB_TYPE:
                return getDestJob();
            case PROGRAM_TYPE:
                return getDestProgram();
            case SCHEDULE_TYPE:
                return getDestSchedule();
            default:
                break;
        }
        return null;
    }

    /**
     * Stores the object in the destination field for the current kind by casting it to that
     * field's type, so an object of the wrong class throws ClassCastException. Null clears the
     * field, and kinds without a case ignore the call, so itemType must already be set.
     */
    public void setDestObject(TransformObject object) {
        switch (this.itemType) {
            case QUERY_TYPE:
            case VIEW_TYPE:
            case TABLE_TYPE:
                this.destTable = object == null ? null : (Table) object;
                break;

            case SEQUENCE_TYPE:
                this.destSequence = object == null ? null : (Sequence) object;
                break;

            case PROCEDURE_TYPE:
            case FUNCTION_TYPE:
                this.destProc = object == null ? null : (Procedure) object;
                break;

            case PACKAGE_TYPE:
                this.destPackage = object == null ? null : (DMPackage) object;
                break;
            case CLASS_TYPE:
                this.destClass = object == null ? null : (DMClass) object;
                break;
            case TYPE_TYPE:
                this.destType = object == null ? null : (DMType) object;
                break;
            case SYNONYM_OBJECT_PUBLIC_TYPE:
            case SYNONYM_OBJECT_PRIVATE_TYPE:
                this.destSynonym = object == null ? null : (Synonym) object;
                break;

            case TRIGGER_TYPE:
                this.destTrigger = object == null ? null : (Trigger) object;
                break;

            case DIRECTORY_TYPE:
                this.destDirectory = object == null ? null : (Directory) object;
                break;

            case MVIEW_TYPE:
                this.destMView = object == null ? null : (MView) object;
                break;
            case CONTEXT_TYPE:
                this.destContext = object == null ? null : (Context) object;
                break;
            case JOB_TYPE:
                this.destJob = object == null ? null : (Job) object;
                break;
            case PROGRAM_TYPE:
                this.destProgram = object == null ? null : (Program) object;
                break;
            case SCHEDULE_TYPE:
                this.destSchedule = object == null ? null : (Schedule) object;
                break;
            default:
                break;
        }

    }


    /**
     * Routes on the runtime class to the typed setter, which also sets itemType. Null is ignored,
     * and an object matching no branch leaves the item unchanged. The first matching instanceof
     * wins, so an object that is an instance of two listed types takes the earlier branch.
     */
    public void setSourceObject(TransformObject object) {

        if (object == null) {
            return;
        }
        if (object instanceof Table) {
            this.setSourceTable((Table) object);
        } else if (object instanceof Sequence) {
            this.setSourceSequence((Sequence) object);
        } else if (object instanceof MView) {
            this.setSourceMView((MView) object);
        } else if (object instanceof Trigger) {
            this.setSourceTrigger((Trigger) object);
        } else if (object instanceof Procedure) {
            this.setSourceProc((Procedure) object);
        } else if (object instanceof DMPackage) {
            this.setSourcePackage((DMPackage) object);
        } else if (object instanceof DMClass) {
            this.setSourceClass((DMClass) object);
        } else if (object instanceof DMType) {
            this.setSourceType((DMType) object);
        } else if (object instanceof Synonym) {
            this.setSourceSynonym((Synonym) object);
        } else if (object instanceof Context) {
            this.setSourceContext((Context) object);
        } else if (object instanceof Directory) {
            this.setSourceDirectory((Directory) object);
        } else if (object instanceof Job) {
            this.setSourceJob((Job) object);
        } else if (object instanceof Program) {
            this.setSourceProgram((Program) object);
        } else if (object instanceof Schedule) {
            this.setSourceSchedule((Schedule) object);
        }
    }

    /**
     * Returns an empty string when there is no destination object; unlike getSourceObjectName, it
     * has no special case for schemas.
     */
    public String getDestObjectName() {
        TransformObject transformObject = getDestObject();
        if (transformObject == null) {
            return "";
        }
        return transformObject.getName();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Reuses an existing destination object if there is one. Otherwise it asks the source object
     * to map one, stores it through setDestObject, and stamps it with destCatalog and this item's
     * destSchema. An existing destination keeps its own catalog and schema. The method returns
     * null when neither a destination nor a source object exists.
     */
    public TransformObject createDestObject(String destCatalog, boolean destObjectNameToUpperCase) {
        TransformObject destTransformObject = getDestObject();
        if (destTransformObject == null) {
            TransformObject sourceObject = getSourceObject();
            if (sourceObject != null) {
                destTransformObject = sourceObject.mappingDestObject();
                // Storing it here lets the next call find and reuse this instance instead of
                // mapping again, provided mappingDestObject returns the class the current kind's
                // field expects.
                setDestObject(destTransformObject);
            }
            if (destTransformObject != null) {
                destTransformObject.setCatalogName(destCatalog);
                destTransformObject.setSchemaName(this.destSchema);
            }
        }
        // Upper-casing applies to reused and newly mapped destinations alike and renames the
        // stored instance in place, so a destination named emp becomes EMP.
        if (destTransformObject != null && destObjectNameToUpperCase) {
            destTransformObject.setName(destTransformObject.getName().toUpperCase());
        }

        return destTransformObject;
    }

    public Set<TransformStrategy> getTransformStrategies() {
        return transformStrategies;
    }

    public void setTransformStrategies(Set<TransformStrategy> transformStrategies) {
        this.transformStrategies = transformStrategies;
    }

    public void setSourceJob(Job sourceJob) {
        this.sourceJob = sourceJob;
        this.itemType = JOB_TYPE;
    }

    public Job getSourceJob() {
        return sourceJob;
    }

    public void setDestJob(Job destJob) {
        this.destJob = destJob;
    }

    public Job getDestJob() {
        return destJob;
    }

    public Program getSourceProgram() {
        return sourceProgram;
    }

    public void setSourceProgram(Program sourceProgram) {
        this.sourceProgram = sourceProgram;
        this.itemType = PROGRAM_TYPE;
    }

    public Program getDestProgram() {
        return destProgram;
    }

    public void setDestProgram(Program destProgram) {
        this.destProgram = destProgram;
    }

    public Schedule getSourceSchedule() {
        return sourceSchedule;
    }

    public void setSourceSchedule(Schedule sourceSchedule) {
        this.sourceSchedule = sourceSchedule;
        this.itemType = SCHEDULE_TYPE;
    }

    public Schedule getDestSchedule() {
        return destSchedule;
    }

    public void setDestSchedule(Schedule destSchedule) {
        this.destSchedule = destSchedule;
    }

    /**
     * Drops only the strategies and keeps the objects, counters, data and itemType.
     */
    public void reset() {
        setTransformStrategies(null);

    }

    /**
     * Calls clear on both the source and destination objects chosen by itemType, and skips
     * whichever is null.
     */
    public void clear() {
        if (getSourceObject() != null) {
            getSourceObject().clear();
        }
        if (getDestObject() != null) {
            getDestObject().clear();
        }
    }
    
    public long getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(long taskCount) {
        this.taskCount = taskCount;
    }

    public long getEndTaskCount() {
        return endTaskCount;
    }

    public void setEndTaskCount(long endTaskCount) {
        this.endTaskCount = endTaskCount;
    }
}
