package com.norrolix.isql.model;
/**
 * A parameter of a prepared statement, as its ParameterMetaData describes it.
 */
public class Parameter {
	private String name;
	/** ParameterMetaData.parameterNoNulls, parameterNullable or parameterNullableUnknown. */
	private int nullable;
	private boolean signed;
	/** java.sql.Types code. */
	private int parameterType;
	private String parameterTypeName;
	private int precision;
	private int scale;
	private String parameterClassName;
	/** ParameterMetaData.parameterModeIn, InOut, Out or Unknown. */
	private int parameterMode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNullable() {
		return nullable;
	}

	public void setNullable(int nullable) {
		this.nullable = nullable;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public int getParameterType() {
		return parameterType;
	}

	public void setParameterType(int parameterType) {
		this.parameterType = parameterType;
	}

	public String getParameterTypeName() {
		return parameterTypeName;
	}

	public void setParameterTypeName(String parameterTypeName) {
		this.parameterTypeName = parameterTypeName;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getParameterClassName() {
		return parameterClassName;
	}

	public void setParameterClassName(String parameterClassName) {
		this.parameterClassName = parameterClassName;
	}

	public int getParameterMode() {
		return parameterMode;
	}

	public void setParameterMode(int parameterMode) {
		this.parameterMode = parameterMode;
	}
}
