/*
 * Holds the metadata of one table column as a serializable bean: name and type, precision and
 * scale, default value, nullability, identity seed and increment, sort direction, expression,
 * encryption and hash settings, geometry type, and a group of boolean flags. Nearly every member
 * is a plain getter or setter with no checks. Three members do more: setDefaultValue trims its
 * input, the storage password is kept inside a CryptFieldModel rather than a plain String, and
 * equals compares column names only. copyTo builds a separate Column by feeding the current values
 * through the setters.
 */
package com.norrolix.dts.core.model;

import com.norrolix.common.util.CryptFieldModel;

import java.io.Serializable;

/**
 * 表的列
 */
public class Column implements Serializable
{
    private String columnName;
    private String columnTypeName;
    /**
     * The numeric type code is stored beside columnTypeName; the two are set independently, and
     * nothing in this class keeps them consistent.
     */
    private int columnType;
    private int precision;
    /**
     * Precision and scale default to 0 until a caller sets them.
     */
    private int scale;
    private String defaultValue;
    /**
     * Defaults to false, so a Column that never gets setNullable reads as NOT NULL.
     */
    private boolean nullable;
    private boolean isIdentity;
    /**
     * The boxed Long starts at Long.MIN_VALUE, so getSeed returns that value until setSeed is
     * called; the same holds for increment on the next line.
     */
    private Long seed = Long.MIN_VALUE;         // 自增列起始值
    private Long increment = Long.MIN_VALUE;    // 自增列增长

    private boolean isDesc = false;             // 排序是否降序

    // ------ 表达式列 ------ //
    // 表达式对应的sql
    private String expression;

    // 表达式是否使用了数据库原生属性
    private boolean databaseExpr;

    // ------- 列加密相关信息 -------//
    // 标识当前列是否为加密列
    private int enc_crypto_id;
    private int enc_cipher_id;
    private String enc_crypto_name;
    private String enc_cipher_name;
    private char enc_type;

    // 标识当前列是否安全列
    private int hash_crypto_id;
    private int hash_cipher_id;
    private String hash_crypto_name;
    private String hash_cipher_name;
    private char hash_type;

    // 密码加密列的密码
    private String password;

    // 当前列在模式下(或表)的序号
    private int columnIndex = -1;

    // 列是否压缩
    private boolean compressed = false;

    // 列是否隐藏
    private boolean invisible = false;

    // 列是否虚拟
    private boolean virtual = false;

    // 是否字符串类型
    private boolean isChar;

    // 列是否为自增列
    private boolean isAutoIncrement = false;

    // 是否为比较列
    private boolean isCompareColumn = false;

    // 强制验证 json格式
    private boolean forceJsonCheck = false;

    /**
     * This flag is separate from isIdentity; neither setter touches the other, so a caller that
     * needs both must set both.
     */
    public boolean isAutoIncrement()
    {
        return isAutoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement)
    {
        isAutoIncrement = autoIncrement;
    }

    /**
     * Defaults to false, and copyTo does not pass it over, so a copy always has it false.
     */
    private boolean isReplaceDefaultSchema = false;

    /**
     * GEO_WKB and GEO_SRID are the named values for geoColumnType; the field starts at -1, which
     * matches neither of them.
     */
    public static final int GEO_WKB = 1;
    public static final int GEO_SRID = 2;
    private int geoColumnType = -1;
    private String geoColumnTypeName;

    //ENCUSERLST
    private String encUserLst;
    /**
     * Created eagerly for each instance, so getEncColStoragePwd and setEncColStoragePwd never
     * dereference null, and a copy gets its own model object rather than sharing this one.
     */
    private CryptFieldModel encColStoragePwd = new CryptFieldModel();
    /**
     * This flag is stored on its own; setEncColStoragePwd does not change it, so callers must keep
     * it in step with the password themselves.
     */
    private boolean wrappedEncColStoragePwd;

    public String getColumnName()
    {
        return columnName;
    }

    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    public String getColumnTypeName()
    {
        return columnTypeName;
    }

    public void setColumnTypeName(String columnTypeName)
    {
        this.columnTypeName = columnTypeName;
    }

    public int getColumnType()
    {
        return columnType;
    }

    public void setColumnType(int columnType)
    {
        this.columnType = columnType;
    }

    public int getPrecision()
    {
        return precision;
    }

    public void setPrecision(int precision)
    {
        this.precision = precision;
    }

    public int getScale()
    {
        return scale;
    }

    public void setScale(int scale)
    {
        this.scale = scale;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Trims leading and trailing whitespace, so "  'abc' \n" is stored as "'abc'", and an
     * all-blank value becomes an empty string rather than null; null is stored as null.
     */
    public void setDefaultValue(String defaultValue)
    {
        if (defaultValue != null)
        {
            this.defaultValue = defaultValue.trim();
        }
        else
        {
            this.defaultValue = defaultValue;
        }
    }

    public boolean isNullable()
    {
        return nullable;
    }

    public void setNullable(boolean nullable)
    {
        this.nullable = nullable;
    }

    public boolean isIdentity()
    {
        return isIdentity;
    }

    public void setIdentity(boolean isIdentity)
    {
        this.isIdentity = isIdentity;
    }

    /**
     * Unboxes the Long field; since the field is initialised and setSeed only accepts a primitive,
     * the result is Long.MIN_VALUE until a seed is set.
     */
    public long getSeed()
    {
        return seed;
    }

    public void setSeed(long seed)
    {
        this.seed = seed;
    }

    public long getIncrement()
    {
        return increment;
    }

    public void setIncrement(long increment)
    {
        this.increment = increment;
    }

    public boolean isDesc()
    {
        return isDesc;
    }

    public void setDesc(boolean isDesc)
    {
        this.isDesc = isDesc;
    }

    public String getExpression()
    {
        return expression;
    }

    public void setExpression(String expression)
    {
        this.expression = expression;
    }

    public boolean isDatabaseExpr()
    {
        return databaseExpr;
    }

    public void setDatabaseExpr(boolean databaseExpr)
    {
        this.databaseExpr = databaseExpr;
    }

    public int getEnc_cipher_id()
    {
        return enc_cipher_id;
    }

    public void setEnc_cipher_id(int enc_cipher_id)
    {
        this.enc_cipher_id = enc_cipher_id;
    }

    public String getEnc_cipher_name()
    {
        return enc_cipher_name;
    }

    public void setEnc_cipher_name(String enc_cipher_name)
    {
        this.enc_cipher_name = enc_cipher_name;
    }

    public int getEnc_crypto_id()
    {
        return enc_crypto_id;
    }

    public void setEnc_crypto_id(int enc_crypto_id)
    {
        this.enc_crypto_id = enc_crypto_id;
    }

    public String getEnc_crypto_name()
    {
        return enc_crypto_name;
    }

    public void setEnc_crypto_name(String enc_crypto_name)
    {
        this.enc_crypto_name = enc_crypto_name;
    }

    public char getEnc_type()
    {
        return enc_type;
    }

    public void setEnc_type(char enc_type)
    {
        this.enc_type = enc_type;
    }

    public int getHash_cipher_id()
    {
        return hash_cipher_id;
    }

    public void setHash_cipher_id(int hash_cipher_id)
    {
        this.hash_cipher_id = hash_cipher_id;
    }

    public String getHash_cipher_name()
    {
        return hash_cipher_name;
    }

    public void setHash_cipher_name(String hash_cipher_name)
    {
        this.hash_cipher_name = hash_cipher_name;
    }

    public int getHash_crypto_id()
    {
        return hash_crypto_id;
    }

    public void setHash_crypto_id(int hash_crypto_id)
    {
        this.hash_crypto_id = hash_crypto_id;
    }

    public String getHash_crypto_name()
    {
        return hash_crypto_name;
    }

    public void setHash_crypto_name(String hash_crypto_name)
    {
        this.hash_crypto_name = hash_crypto_name;
    }

    public char getHash_type()
    {
        return hash_type;
    }

    public void setHash_type(char hash_type)
    {
        this.hash_type = hash_type;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public int getColumnIndex()
    {
        return columnIndex;
    }

    /**
     * Stores the value as given with no range check; the field starts at -1 until this is called.
     */
    public void setColumnIndex(int columnIndex)
    {
        this.columnIndex = columnIndex;
    }

    public boolean isCompressed()
    {
        return compressed;
    }

    public void setCompressed(boolean compressed)
    {
        this.compressed = compressed;
    }

    public boolean isInvisible()
    {
        return invisible;
    }

    public void setInvisible(boolean invisible)
    {
        this.invisible = invisible;
    }

    public boolean isVirtual()
    {
        return virtual;
    }

    public void setVirtual(boolean virtual)
    {
        this.virtual = virtual;
    }

    public int getGeoColumnType()
    {
        return geoColumnType;
    }

    public void setGeoColumnType(int geoColumnType)
    {
        this.geoColumnType = geoColumnType;
    }

    public String getGeoColumnTypeName()
    {
        return geoColumnTypeName;
    }

    public void setGeoColumnTypeName(String geoColumnTypeName)
    {
        this.geoColumnTypeName = geoColumnTypeName;
    }

    public String getEncUserLst()
    {
        return encUserLst;
    }

    public void setEncUserLst(String encUserLst)
    {
        this.encUserLst = encUserLst;
    }

    /**
     * Returns the string held by the CryptFieldModel via getFieldStr, not the model itself, so
     * callers cannot swap out the model through this accessor.
     */
    public String getEncColStoragePwd()
    {
        return encColStoragePwd.getFieldStr();
    }

    public void setEncColStoragePwd(String encColStoragePwd)
    {
        this.encColStoragePwd.setFieldStr(encColStoragePwd);
    }

    public boolean isWrappedEncColStoragePwd()
    {
        return wrappedEncColStoragePwd;
    }

    public void setWrappedEncColStoragePwd(boolean wrappedEncColStoragePwd)
    {
        this.wrappedEncColStoragePwd = wrappedEncColStoragePwd;
    }

    /**
     * Two columns are equal when their names are equal, using case-sensitive String.equals, so
     * "ID" and "id" differ while two unnamed columns are equal; type, index and every other field
     * are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass is
        // never equal to a plain Column.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Column other = (Column) obj;
        if (columnName == null)
        {
            if (other.columnName != null)
            {
                return false;
            }
        }
        else if (!columnName.equals(other.columnName))
        {
            return false;
        }
        return true;
    }

    /**
     * This builds an independent Column by calling the setters one field at a time. The default
     * value passes through setDefaultValue again, so it is trimmed in the copy as well. The
     * storage password is handed over as its plain text, which the copy's setter encrypts again.
     */
    public Column copyTo()
    {
        // isCompareColumn, forceJsonCheck and isReplaceDefaultSchema are not passed over, so the
        // copy keeps their default of false whatever this column holds.
        Column column = new Column();
        column.setColumnName(columnName);
        column.setColumnTypeName(columnTypeName);
        column.setColumnType(columnType);
        column.setPrecision(precision);
        column.setScale(scale);
        // Going through the setter trims the value again; because it was already trimmed on entry,
        // the copy ends up with the same string.
        column.setDefaultValue(defaultValue);
        column.setNullable(nullable);
        column.setIdentity(isIdentity);
        // seed and increment are unboxed into setSeed(long) and setIncrement(long) and boxed again
        // inside the copy.
        column.setSeed(seed);
        column.setIncrement(increment);
        column.setDesc(isDesc);
        column.setExpression(expression);
        column.setDatabaseExpr(databaseExpr);
        column.setEnc_crypto_id(enc_crypto_id);
        column.setEnc_cipher_id(enc_cipher_id);
        column.setEnc_crypto_name(enc_crypto_name);
        column.setEnc_cipher_name(enc_cipher_name);
        column.setEnc_type(enc_type);
        column.setHash_crypto_id(hash_crypto_id);
        column.setHash_cipher_id(hash_cipher_id);
        column.setHash_crypto_name(hash_crypto_name);
        column.setHash_cipher_name(hash_cipher_name);
        column.setHash_type(hash_type);
        column.setPassword(password);
        column.setColumnIndex(columnIndex);
        column.setCompressed(compressed);
        column.setInvisible(invisible);
        column.setVirtual(virtual);
        column.setGeoColumnType(geoColumnType);
        column.setGeoColumnTypeName(geoColumnTypeName);
        column.setEncUserLst(encUserLst);
        // The password travels as the string from getEncColStoragePwd into the copy's own
        // CryptFieldModel, so the two columns never share a model object.
        column.setEncColStoragePwd(getEncColStoragePwd());
        column.setWrappedEncColStoragePwd(wrappedEncColStoragePwd);
        column.setChar(isChar);
        column.setColumnType(columnType);
        column.setAutoIncrement(isAutoIncrement);
        return column;
    }

    /**
     * This flag is set by callers only; it is not derived from columnTypeName or columnType.
     */
    public boolean isChar()
    {
        return isChar;
    }

    public void setChar(boolean aChar)
    {
        isChar = aChar;
    }

    /**
     * Defaults to false and is not copied by copyTo.
     */
    public boolean isCompareColumn()
    {
        return isCompareColumn;
    }

    public void setCompareColumn(boolean compareColumn)
    {
        isCompareColumn = compareColumn;
    }

    /**
     * Defaults to false and is not copied by copyTo.
     */
    public boolean isForceJsonCheck()
    {
        return forceJsonCheck;
    }

    public void setForceJsonCheck(boolean forceJsonCheck)
    {
        this.forceJsonCheck = forceJsonCheck;
    }

    public boolean isReplaceDefaultSchema() {
        return isReplaceDefaultSchema;
    }

    public void setReplaceDefaultSchema(boolean replaceDefaultSchema) {
        isReplaceDefaultSchema = replaceDefaultSchema;
    }
}
