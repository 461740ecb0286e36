/*
 * Reads and writes the "Source" page of an SQL-file transformer's XML configuration: the
 * multiThread and continueWhenError flags, a list of File elements with optional encoding and
 * baseDir, and page-wide batchSize and bufferSize. fillFilePage turns each File into a
 * SqlTransformFile wrapped in a TransformItem that shares the page's sizes. writeFilePage writes
 * the same shape back, taking the sizes from the first item. Every other page name is ignored in
 * both directions.
 */
package com.norrolix.dts.plugin.sql.dm7.config;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;

import java.util.ArrayList;
import java.util.List;

public class TransformerConfiguration extends BaseTransformerConfiguration {
	@Override
	protected void fillFilePage(ITransformer transformer, Object document, Object pageNode, String pageName, boolean runtime) {
		// Any page other than "Source" leaves the metadata untouched.
		if ("Source".equals(pageName)==false) {
			return;
		}
		TransformerMetaData metaData=(TransformerMetaData)transformer.getMetaData();
		Object prop=xmlReader.getAttribute(pageNode, "multiThread");
		// A missing attribute keeps the current flag; parseBoolean gives false for any text except
		// "true" in any case.
		if (prop!=null) {
			boolean b=Boolean.parseBoolean(xmlReader.getAttributeValue(prop));
			metaData.setMultiThread(b);
		}
		prop=xmlReader.getAttribute(pageNode, "continueWhenError");
		if (prop!=null) {
			boolean b=Boolean.parseBoolean(xmlReader.getAttributeValue(prop));
			metaData.setContinueWhenError(b);
		}
		List<Object> files=xmlReader.getNodeList(pageNode, "File");
		List<TransformFile> transformFiles=new ArrayList<TransformFile>();
		for (Object file:files) {
			SqlTransformFile transformFile=new SqlTransformFile();
			transformFile.setFileName(xmlReader.getElementValue(file));
			// Encoding is stored as read, while baseDir is set only when the attribute is present.
			transformFile.setEncoding(xmlReader.getAttributeValue(file, "encoding"));
			String baseDir = xmlReader.getAttributeValue(file, "baseDir");
			if (baseDir!=null) {
				transformFile.setBaseDir(baseDir);
			}
			transformFiles.add(transformFile);
		}
		// Replaces the whole file list, even with an empty array when no File elements exist.
		metaData.setTransformFiles(transformFiles.toArray(new TransformFile[transformFiles.size()]));
		// Defaults apply when the attributes are missing; non-numeric text makes parseInt throw
		// NumberFormatException.
		int batchSize=1000;
		int bufferSize=2;
		String value=xmlReader.getAttributeValue(pageNode, "batchSize");
		if (value!=null) {
			batchSize=Integer.parseInt(value);
		}
		value=xmlReader.getAttributeValue(pageNode, "bufferSize");
		if (value!=null) {
			bufferSize=Integer.parseInt(value);
		}
		List<TransformItem> transformItems=new ArrayList<TransformItem>();
		// One item per file, all with the same sizes; no files gives an empty item list.
		for (TransformFile tf:transformFiles) {
			TransformItem transformItem=new TransformItem();
			transformItem.setTransformFile(tf);
			transformItem.setBatchSize(batchSize);
			transformItem.setBufSize(bufferSize);
			transformItems.add(transformItem);
		}
		metaData.setItems(transformItems);
	}

	@Override
	protected void writeFilePage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		if ("Source".equals(pageName)==false) {
			return;
		}
		TransformerMetaData metaData=(TransformerMetaData)transformer.getMetaData();
		xmlWriter.addAttribute(pageNode, "multiThread", String.valueOf(metaData.isMultiThread()));
		xmlWriter.addAttribute(pageNode, "continueWhenError", String.valueOf(metaData.isContinueWhenError()));
		TransformItem[] transformItems=metaData.getTransformItems();
		// With no items only the two flags are written, so a later read falls back to the 1000 and
		// 2 defaults.
		if (transformItems!=null&&transformItems.length>0) {
			for (TransformItem transformItem:transformItems) {
				Object file=xmlWriter.addChildElement(pageNode, "File");
				xmlWriter.setElementValue(file, transformItem.getTransformFile().getFileName());
				String encoding = transformItem.getTransformFile().getEncoding();
				// Empty encoding or baseDir is omitted, so reading back sees the attribute as
				// absent.
				if (StringUtil.isNotEmpty(encoding)) {
					xmlWriter.setAttribute(file, "encoding", encoding);
				}
				if (StringUtil.isNotEmpty(transformItem.getTransformFile().getBaseDir())) {
					xmlWriter.setAttribute(file, "baseDir",  transformItem.getTransformFile().getBaseDir());
				}
			}
			// Sizes come from the first item only; that round-trips because fillFilePage gives
			// every item the same values.
			xmlWriter.setAttribute(pageNode, "batchSize", String.valueOf(transformItems[0].getBatchSize()));
			xmlWriter.setAttribute(pageNode, "bufferSize", String.valueOf(transformItems[0].getBufSize()));
		}
	}
}
