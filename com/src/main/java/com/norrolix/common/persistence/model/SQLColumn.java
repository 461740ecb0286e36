package com.norrolix.common.persistence.model;

import java.io.Serializable;

/**
 * 结果集或表的列（客户端也使用，须可被GWT编译）
 */
public class SQLColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int type;
	private String typeName;
	private int size;
	private int scale;
	private boolean allowNull = true;
	private boolean identity;
	private boolean visualColumn;
	private String comment;
	private String defaultValue;
	private String checkConstraint;
	private String refConstraint;
	private boolean primaryKey;
	private boolean unique;
	private boolean visible = true;
	private long i_seed;
	private long i_increment;
	private int enc_type;
	private String enc_password;
	private String enc_cipher_name;
	private String hash_cipher_name;
	private int hash_type;
	private String encUserLst;
	private String encColStoragePwd;
	private boolean wrappedEncColStoragePwd;
	private boolean addDoubleQuote;
	private boolean autoEncrypt;
	private int index;

	public SQLColumn() {
	}

	public SQLColumn(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	public boolean isIdentity() {
		return identity;
	}

	public void setIdentity(boolean identity) {
		this.identity = identity;
	}

	public boolean isVisualColumn() {
		return visualColumn;
	}

	public void setVisualColumn(boolean visualColumn) {
		this.visualColumn = visualColumn;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getCheckConstraint() {
		return checkConstraint;
	}

	public void setCheckConstraint(String checkConstraint) {
		this.checkConstraint = checkConstraint;
	}

	public String getRefConstraint() {
		return refConstraint;
	}

	public void setRefConstraint(String refConstraint) {
		this.refConstraint = refConstraint;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public long getI_seed() {
		return i_seed;
	}

	public void setI_seed(long i_seed) {
		this.i_seed = i_seed;
	}

	public long getI_increment() {
		return i_increment;
	}

	public void setI_increment(long i_increment) {
		this.i_increment = i_increment;
	}

	public int getEnc_type() {
		return enc_type;
	}

	public void setEnc_type(int enc_type) {
		this.enc_type = enc_type;
	}

	public String getEnc_password() {
		return enc_password;
	}

	public void setEnc_password(String enc_password) {
		this.enc_password = enc_password;
	}

	public String getEnc_cipher_name() {
		return enc_cipher_name;
	}

	public void setEnc_cipher_name(String enc_cipher_name) {
		this.enc_cipher_name = enc_cipher_name;
	}

	public String getHash_cipher_name() {
		return hash_cipher_name;
	}

	public void setHash_cipher_name(String hash_cipher_name) {
		this.hash_cipher_name = hash_cipher_name;
	}

	public int getHash_type() {
		return hash_type;
	}

	public void setHash_type(int hash_type) {
		this.hash_type = hash_type;
	}

	public String getEncUserLst() {
		return encUserLst;
	}

	public void setEncUserLst(String encUserLst) {
		this.encUserLst = encUserLst;
	}

	public String getEncColStoragePwd() {
		return encColStoragePwd;
	}

	public void setEncColStoragePwd(String encColStoragePwd) {
		this.encColStoragePwd = encColStoragePwd;
	}

	public boolean isWrappedEncColStoragePwd() {
		return wrappedEncColStoragePwd;
	}

	public void setWrappedEncColStoragePwd(boolean wrappedEncColStoragePwd) {
		this.wrappedEncColStoragePwd = wrappedEncColStoragePwd;
	}

	public void setAddDoubleQuote(boolean addDoubleQuote) {
		this.addDoubleQuote = addDoubleQuote;
	}

	public void setAutoEncrypt(boolean autoEncrypt) {
		this.autoEncrypt = autoEncrypt;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Copy of all fields (written out, as the browser client has no Object.clone()).
	 */
	public SQLColumn clone() {
		SQLColumn column = new SQLColumn();
		column.name = name;
		column.type = type;
		column.typeName = typeName;
		column.size = size;
		column.scale = scale;
		column.allowNull = allowNull;
		column.identity = identity;
		column.visualColumn = visualColumn;
		column.comment = comment;
		column.defaultValue = defaultValue;
		column.checkConstraint = checkConstraint;
		column.refConstraint = refConstraint;
		column.primaryKey = primaryKey;
		column.unique = unique;
		column.visible = visible;
		column.i_seed = i_seed;
		column.i_increment = i_increment;
		column.enc_type = enc_type;
		column.enc_password = enc_password;
		column.enc_cipher_name = enc_cipher_name;
		column.hash_cipher_name = hash_cipher_name;
		column.hash_type = hash_type;
		column.encUserLst = encUserLst;
		column.encColStoragePwd = encColStoragePwd;
		column.wrappedEncColStoragePwd = wrappedEncColStoragePwd;
		column.addDoubleQuote = addDoubleQuote;
		column.autoEncrypt = autoEncrypt;
		column.index = index;
		return column;
	}
}
