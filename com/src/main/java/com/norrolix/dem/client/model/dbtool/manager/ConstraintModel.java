/*
 * Describes one table constraint of four possible kinds: type selects primary key, foreign key,
 * check or unique, and the matching constraint object supplies the name. Foreign keys also keep
 * their local columns and the referenced schema, table and columns as separate fields, and primary
 * keys keep their column list. getTypeName and getConsName both depend on type, so type should
 * match the populated constraint object.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.PrimaryKey;
import com.norrolix.manager.model.UniqueConstraint;

/**
 * 类名称：ConstraintModel 类描述：约束模型
 * 
 */
@SuppressWarnings("serial")
public class ConstraintModel extends BaseModel {
	/**
	 * Label order must stay aligned with CONS_PK to CONS_UK, because type is used directly as the
	 * index into this array.
	 */
	public final static String[] consTypes = { "主键约束", "外键约束", "检查约束", "唯一约束" };
	public final static int CONS_PK = 0;
	public final static int CONS_FK = 1;
	public final static int CONS_CK = 2;
	public final static int CONS_UK = 3;

	private int type = CONS_PK;

	private PrimaryKey pk;
	private String[] pkColumns;
	private ForeignKey fk;
	private String[] fkColumns;
	private String fkRefSchemaName;
	private String fkRefTableName;
	private String[] fkRefColumns;
	private CheckConstraint check;
	private UniqueConstraint unique;

	public String getTypeName() {
		// Type must be 0 to 3; any other value falls outside the array bounds.
		return consTypes[type];
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public PrimaryKey getPk() {
		return pk;
	}

	public void setPk(PrimaryKey pk) {
		this.pk = pk;
	}

	public ForeignKey getFk() {
		return fk;
	}

	public void setFk(ForeignKey fk) {
		this.fk = fk;
	}

	public CheckConstraint getCheck() {
		return check;
	}

	public void setCheck(CheckConstraint check) {
		this.check = check;
	}

	public UniqueConstraint getUnique() {
		return unique;
	}

	public void setUnique(UniqueConstraint unique) {
		this.unique = unique;
	}

	public String getConsName() {
		String name = null;
		// The object for the current type must be non-null, because its getName is called
		// directly; for example, type CONS_FK reads fk. Any other type leaves name null before
		// trimming.
		switch (type) {
		case CONS_PK:
			name = pk.getName();
			break;
		case CONS_FK:
			name = fk.getName();
			break;
		case CONS_CK:
			name = check.getName();
			break;
		case CONS_UK:
			name = unique.getName();
			break;
		default:
			break;
		}
		return CStringUtil.trimToEmpty(name);
	}

	public String[] getPkColumns() {
		return pkColumns;
	}

	public void setPkColumns(String[] pkColumns) {
		this.pkColumns = pkColumns;
	}

	public String[] getFkColumns() {
		return fkColumns;
	}

	public void setFkColumns(String[] fkColumns) {
		this.fkColumns = fkColumns;
	}

	public String getFkRefSchemaName() {
		return fkRefSchemaName;
	}

	public void setFkRefSchemaName(String fkRefSchemaName) {
		this.fkRefSchemaName = fkRefSchemaName;
	}

	public String getFkRefTableName() {
		return fkRefTableName;
	}

	public void setFkRefTableName(String fkRefTableName) {
		this.fkRefTableName = fkRefTableName;
	}

	public String[] getFkRefColumns() {
		return fkRefColumns;
	}

	public void setFkRefColumns(String[] fkRefColumns) {
		this.fkRefColumns = fkRefColumns;
	}

}
