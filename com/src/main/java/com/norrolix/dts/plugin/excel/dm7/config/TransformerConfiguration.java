/*
 * Reads and writes the Source page of a transformer's XML configuration for spreadsheet input,
 * plus each item's primary-key conflict attributes. fillFilePage builds an ExcelTransformFile from
 * the File element and stores it in the transformer's metadata. It also sets the useXML flag from
 * the norrolix.dts.readExcelByXml system property, using -1 when that is unset. writeFilePage
 * takes the file back out of the metadata and writes the same attributes, so the two methods must
 * change together. The item methods let the base class handle the item first and then add
 * primary_conflict_opt and primary_columns.
 */
package com.norrolix.dts.plugin.excel.dm7.config;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;

public class TransformerConfiguration extends BaseTransformerConfiguration {

	@Override
	protected void fillFilePage(ITransformer transformer, Object document, Object pageNode, String pageName, boolean runtime) {
		// Only the page named Source carries file settings; every other page is ignored here.
		if (!"Source".equals(pageName)) {
			return;
		}
		Object file = xmlReader.getNode(pageNode, "File");
		ExcelTransformFile transformFile = new ExcelTransformFile();
		transformFile.setFileName(xmlReader.getElementValue(file));
		transformFile.setEncoding(xmlReader.getAttributeValue(file, "encoding"));
		// Boolean.parseBoolean gives false for a missing attribute, so cellAsString is off unless
		// it is written as true.
		transformFile.setCellAsString(Boolean.parseBoolean(xmlReader.getAttributeValue(file, "cellAsString")));
		String nullString = xmlReader.getAttributeValue(file, "nullString");
		// nullString and baseDir are set only when the attribute exists, so otherwise the
		// ExcelTransformFile keeps its own values.
		if (nullString != null) {
			transformFile.setNullString(nullString);
		}

		String baseDir = xmlReader.getAttributeValue(file, "baseDir");
		if (baseDir != null) {
			transformFile.setBaseDir(baseDir);
		}
		((TransformerMetaData) transformer.getMetaData()).setTransformFile(transformFile);
		((TransformerMetaData) transformer.getMetaData()).setUseXML(Integer.parseInt(System.getProperty("norrolix.dts.readExcelByXml", "-1")));
	}

	@Override
	protected void writeFilePage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		if (!"Source".equals(pageName)) {
			return;
		}
		// The cast requires the metadata to hold an ExcelTransformFile, which is what fillFilePage
		// stores.
		ExcelTransformFile transformFile = (ExcelTransformFile)((TransformerMetaData) transformer.getMetaData()).getTransformFile();
		Object file = xmlWriter.addChildElement(pageNode, "File");
		xmlWriter.setElementValue(file, transformFile.getFileName());
		String encoding = transformFile.getEncoding();
		// An empty encoding or baseDir is left out. nullString is written whenever it is non-null,
		// even when empty, so an empty null marker survives a write and read.
		if (StringUtil.isNotEmpty(encoding)) {
			xmlWriter.setAttribute(file, "encoding", encoding);
		}
		// cellAsString is always written, as the text true or false.
		xmlWriter.setAttribute(file, "cellAsString", String.valueOf(transformFile.isCellAsString()));
		if (transformFile.getNullString() != null) {
			xmlWriter.setAttribute(file, "nullString", transformFile.getNullString());
		}
		if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
			xmlWriter.setAttribute(file, "baseDir", transformFile.getBaseDir());
		}
	}

	@Override
	protected void fillTransformItem(ITransformer transformer, TransformItem transformItem, Object transformItemNode) {

		// The base class fills the common item fields first; the two attributes below are added on
		// top.
		super.fillTransformItem(transformer, transformItem, transformItemNode);

		Object prop = xmlReader.getAttribute(transformItemNode, "primary_conflict_opt");
		if (prop != null) {
			// Integer.parseInt throws NumberFormatException if the attribute is not a whole
			// number.
			transformItem.setPrimaryConflictOpt(Integer.parseInt(xmlReader.getAttributeValue(prop)));
		}

		prop = xmlReader.getAttribute(transformItemNode, "primary_columns");
		if (prop != null) {
			transformItem.setPrimaryColumns(xmlReader.getAttributeValue(prop));
		}
	}

	@Override
	protected void writeTransformItem(ITransformer transformer, TransformItem transformItem, Object transformItemNode) {
		super.writeTransformItem(transformer, transformItem, transformItemNode);

		// 1 is the default conflict option and is not written out
		if (transformItem.getPrimaryConflictOpt() != 1) {
			xmlWriter.addAttribute(transformItemNode, "primary_conflict_opt", String.valueOf(transformItem.getPrimaryConflictOpt()));
			// This check is nested inside the conflict-option check, so primary_columns is written
			// only alongside a non-default option. With option 1 the columns are not saved, and
			// fillTransformItem will not read them back.
			if (StringUtil.isNotEmpty(transformItem.getPrimaryColumns())) {
				xmlWriter.addAttribute(transformItemNode, "primary_columns", String.valueOf(transformItem.getPrimaryColumns()));
			}
		}
	}
}
