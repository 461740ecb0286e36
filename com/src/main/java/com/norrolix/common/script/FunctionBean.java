package com.norrolix.common.script;

import java.io.Serializable;

/**
 * 函数描述：分类、名称、参数说明及功能说明
 */
public class FunctionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String category;
	private String name;
	private String paramDescription;
	private String description;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParamDescription() {
		return paramDescription;
	}

	public void setParamDescription(String paramDescription) {
		this.paramDescription = paramDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
