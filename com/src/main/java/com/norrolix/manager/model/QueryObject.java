/*
 * Models one node in a query designer tree, which is either a schema object or one of its columns,
 * as chosen by the object flag. Column nodes also carry the designer settings for that column:
 * alias, sort order, relational operator, comparison value and connector. The constructor puts its
 * name arguments into the object fields or the column fields according to that flag, and
 * getFullName builds the quoted SQL identifier from whichever set applies. New nodes start with
 * the first entry of each operator array and the placeholder value <VALUE>.
 */
package com.norrolix.manager.model;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.tree.AbstractTreeNode;
import com.norrolix.common.tree.ITreeNode;

/**
 * 查询对象的简要描述
 * 
 */
public class QueryObject extends AbstractTreeNode implements Cloneable{

	// 定义查询设计器中过滤条件中的"关系"操作符数组
	public final static String[] ROPTS = new String[] { "=", "!=", ">", ">=", "<", "<=", "like", "not like", "is null", "is not null" };
	// 定义查询设计器中过滤条件中的"链接"操作符数组
	public final static String[] LOPTS = new String[] { "and", "or" };
	// 定义查询设计器中过滤条件中的"排序"操作符数组
	public final static String[] ORDERS = new String[] { Messages.getMessage("manager.model.query_object.default"), Messages.getMessage("manager.model.query_object.asc"),
			Messages.getMessage("manager.model.query_object.desc") };
	//标识所使用的节点类型，true为对象，false为对象对应的列
	private boolean object = true;

	private boolean checked=false;
	private String objectSchemaName="";
	private String objectName="";
	private String objectType="";
	
	private String columnName = "";
	private String columnObjectName="";
	private String columnSchemaName = "";	
	//列使用的别名
	private String columnAliasName="";
	//列使用的排序方式
	private String columnOrder = ORDERS[0];
	//列使用的关系
	private String columnRopts=ROPTS[0];
	//列使用的值
	private String columnRoptValue="<VALUE>";
	//列使用的连接符
	private String columnLopts=LOPTS[0];

	public QueryObject() {
		super();//默认为对象
	}

	/**
	 * The symbol argument becomes the object type for object nodes and the column name for column
	 * nodes; the fields for the other kind keep their empty-string defaults.
	 */
	public QueryObject(String schemaName, String objectName, String symbol, boolean object) {
		super();
		if(object){
			this.objectSchemaName=schemaName;
			this.objectName=objectName;
			this.objectType=symbol;//此处为名称，对象为类型
		}else{
			this.columnSchemaName=schemaName;
			this.columnObjectName=objectName;
			this.columnName=symbol;
		}
			
		this.object=object;
	}

	public boolean isObject() {
		return object;
	}

	public void setObject(boolean object) {
		this.object = object;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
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

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnObjectName() {
		return columnObjectName;
	}

	public void setColumnObjectName(String columnObjectName) {
		this.columnObjectName = columnObjectName;
	}

	public String getColumnSchemaName() {
		return columnSchemaName;
	}

	public void setColumnSchemaName(String columnSchemaName) {
		this.columnSchemaName = columnSchemaName;
	}

	/**
	 * Ignores forceRefresh and returns a fresh array built from the inherited children collection;
	 * loadChildren is empty, so only nodes added to that collection from outside appear.
	 */
	@Override
	public ITreeNode[] getChildren(boolean forceRefresh) {
		return children.toArray(new ITreeNode[children.size()]); 
	}

	@Override
	protected void loadChildren() {
		
	}

	/**
	 * Only object nodes report children, so column nodes always act as leaves.
	 */
	@Override
	public boolean hasChildren() {
		return object;
	}

	public String getColumnAliasName() {
		return columnAliasName;
	}

	public void setColumnAliasName(String columnAliasName) {
		this.columnAliasName = columnAliasName;
	}

	public String getColumnOrder() {
		return columnOrder;
	}

	public void setColumnOrder(String columnOrder) {
		this.columnOrder = columnOrder;
	}

	public String getColumnRopts() {
		return columnRopts;
	}

	public void setColumnRopts(String columnRopts) {
		this.columnRopts = columnRopts;
	}

	public String getColumnRoptValue() {
		return columnRoptValue;
	}

	public void setColumnRoptValue(String columnRoptValue) {
		this.columnRoptValue = columnRoptValue;
	}

	public String getColumnLopts() {
		return columnLopts;
	}

	public void setColumnLopts(String columnLopts) {
		this.columnLopts = columnLopts;
	}

	/**
	 * Example: schema S, object T and column * give "S"."T".* with the star left unquoted, while
	 * column C gives "S"."T"."C". Each name part goes through SQLUtil.processDoubleQuoteOfName
	 * before it is wrapped in quotes.
	 */
	public String getFullName() {
		if(object){
			return new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(objectSchemaName)).append("\".\"")
			.append(SQLUtil.processDoubleQuoteOfName(objectName)).append("\"").toString();
		}else{
			return new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(columnSchemaName)).append("\".\"")
			.append(SQLUtil.processDoubleQuoteOfName(columnObjectName)).append("\".")
			.append("*".equals(columnName)?"*":("\""+ SQLUtil.processDoubleQuoteOfName(columnName) +"\"")).toString();
		}
	}
	
	/**
	 * Builds the same strings as getFullName() but picks the form from the argument instead of the
	 * node's flag. Calling it with true on a column node reads the object fields, which are still
	 * empty, and gives "".""".
	 */
	public String getFullName(boolean object) {
		if(object){
			return new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(objectSchemaName)).append("\".\"")
			.append(SQLUtil.processDoubleQuoteOfName(objectName)).append("\"").toString();
		}else{
			return new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(columnSchemaName)).append("\".\"")
			.append(SQLUtil.processDoubleQuoteOfName(columnObjectName)).append("\".")
			.append("*".equals(columnName)?"*":("\""+ SQLUtil.processDoubleQuoteOfName(columnName) +"\"")).toString();
		}
	}

	@Override
	public QueryObject clone() {
		QueryObject queryObject=null;
		try {
			queryObject=(QueryObject)super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		return queryObject;
	}

}
