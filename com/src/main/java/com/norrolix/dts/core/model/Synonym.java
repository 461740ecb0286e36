/*
 * Models a synonym that points to another object by catalog, schema and name, optionally through a
 * database link. A synonym is public or private, with private as the default. mappingDestObject
 * copies it for the destination side, clear wipes the target reference, and isFilled tests whether
 * a target name is present. toString gives the synonym's own schema-qualified name.
 */
package com.norrolix.dts.core.model;

/**
 * 同义词，用于简化对象名称。
 *
 */
public class Synonym extends TransformObject {
    private String objectCatalogName;			//同义词指向对象的CATALOG名字
    private String objectSchemaName;			//同义词指向对象的SCHEMA名字
    private String objectName;					//同义词指向对象的名字
    private String id;							//同一个对象可以建立多个公共同义词和私有同义词
    private String dbLink;						//所依赖的dbLink的名字
    /**
     * Meant to hold SYNONYM_TYPE_PUBLIC or SYNONYM_TYPE_PRIVATE, but setType accepts any int.
     */
    private int type = SYNONYM_TYPE_PRIVATE;

    public static final int SYNONYM_TYPE_PUBLIC = 1;
    public static final int SYNONYM_TYPE_PRIVATE = 2;
    
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectSchemaName() {
        return objectSchemaName;
    }

    public void setObjectSchemaName(String objectSchemaName) {
        this.objectSchemaName = objectSchemaName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectCatalogName() {
        return objectCatalogName;
    }

    public void setObjectCatalogName(String objectCatalogName) {
        this.objectCatalogName = objectCatalogName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    public String getDbLink() {
        return dbLink;
    }

    public void setDbLink(String dbLink) {
        this.dbLink = dbLink;
    }

	/**
	 * Qualifies the name with the synonym's own schema, not the target's. Schema HR with name
	 * EMP_SYN gives HR.EMP_SYN, while a null or empty schema gives just EMP_SYN.
	 */
	public String toString() {
		if (schemaName != null && schemaName.length() != 0)
			return new StringBuilder(schemaName).append('.').append(name).toString();
		return name;
	}

    /**
     * Copies the synonym's own name, catalog and schema, the full target reference, the type and
     * the link into a new Synonym.
     */
    @Override
    public TransformObject mappingDestObject() {
        Synonym destSynonym = new Synonym();
        destSynonym.setName(name);
        destSynonym.setCatalogName(catalogName);
        destSynonym.setSchemaName(schemaName);

        destSynonym.setObjectName(objectName);
        destSynonym.setObjectSchemaName(objectSchemaName);
        destSynonym.setObjectCatalogName(objectCatalogName);

        destSynonym.setType(type);
        destSynonym.setDbLink(dbLink);
        return destSynonym;
    }

    @Override
    public void clear() {
        super.clear();
        this.setObjectName(null);
        this.setObjectSchemaName(null);
        this.setObjectCatalogName(null);
        this.setDbLink(null);
    }

    /**
     * Filled once objectName is set. clear nulls objectName, so a cleared synonym is not filled.
     */
    @Override
    public boolean isFilled() {
        if (objectName != null) return true;
        return false;
    }

}
