package com.norrolix.common.util;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.TemplateException;

/**
 * 用类路径中某目录下的FreeMarker模板（.ftlh）生成HTML，每个目录一个实例。
 */
public class HtmlTemplate {

	private static final Map<String, HtmlTemplate> INSTANCES = new ConcurrentHashMap<String, HtmlTemplate>();

	private final Configuration configuration;

	private HtmlTemplate(String basePath) {
		configuration = new Configuration(Configuration.VERSION_2_3_32);
		// the report models keep some values in public fields
		DefaultObjectWrapperBuilder wrapper = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_32);
		wrapper.setExposeFields(true);
		configuration.setObjectWrapper(wrapper.build());
		configuration.setClassForTemplateLoading(HtmlTemplate.class, basePath);
		configuration.setDefaultEncoding("UTF-8");
	}

	/** @param basePath 模板所在的类路径目录，如"/com/norrolix/agent/plugin/inspect/templates" */
	public static HtmlTemplate getInstance(String basePath) {
		return INSTANCES.computeIfAbsent(basePath, HtmlTemplate::new);
	}

	/** 以model为数据生成模板name的内容并写到writer */
	public void process(String name, Object model, Writer writer) throws IOException, TemplateException {
		configuration.getTemplate(name).process(model, writer);
		writer.flush();
	}
}
