/*
 * Maps the "File" element of a transformer's "Source" configuration page to and from a
 * WordTransformFile kept in the transformer's metadata. fillFilePage reads the element's text and
 * attributes into a new WordTransformFile and attaches it to the metadata. writeFilePage reverses
 * the process, taking the same object back out and writing it as a child element. The row
 * separator is stored in XML as hex text and converted in both directions, and pages with any
 * other name are ignored by both methods.
 */
package com.norrolix.dts.plugin.word.dm7.config;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.model.WordTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;

public class TransformerConfiguration extends BaseTransformerConfiguration{
	
	@Override
	protected void fillFilePage(ITransformer transformer, Object document, Object pageNode,String pageName, boolean runtime) {
		// Only the "Source" page carries file settings, so any other page returns without reading
		// anything.
		if (!"Source".equals(pageName)) {
			return;
		}
		Object file = xmlReader.getNode(pageNode, "File");
		WordTransformFile transformFile = new WordTransformFile();
		transformFile.setFileName(xmlReader.getElementValue(file));
		transformFile.setEncoding(xmlReader.getAttributeValue(file, "encoding"));
		// These flags are true only when the attribute reads "true" in any letter case, so a
		// missing attribute gives false.
		transformFile.setShowColumnHead("true".equalsIgnoreCase(xmlReader.getAttributeValue(file, "showColumnHead")));
		transformFile.setReadString("true".equalsIgnoreCase((xmlReader.getAttributeValue(file, "readMode"))));
		((TransformerMetaData)transformer.getMetaData()).setTransformFile(transformFile);
		String columnSeparator = xmlReader.getAttributeValue(file, "columnSeparator");
		String rowSeparator = xmlReader.getAttributeValue(file, "rowSeparator");
		String textQuote = xmlReader.getAttributeValue(file, "textQuote");
		String nullString = xmlReader.getAttributeValue(file, "nullString");
		// nullString and baseDir keep the object's own defaults when the attribute is absent.
		if(nullString != null){
			transformFile.setNullString(nullString);
		}
		String baseDir = xmlReader.getAttributeValue(file, "baseDir");
		if(baseDir != null){
			transformFile.setBaseDir(baseDir);
		}
		transformFile.setColumnSeparator(columnSeparator);
		// The hex text is turned back into bytes, then into a String using the platform default
		// charset.
		transformFile.setRowSeparator(new String(StringUtil.hexStringToBytes(rowSeparator)));
		transformFile.setTextQuote(textQuote);
	}
	
	@Override
	protected void writeFilePage(ITransformer transformer, Object document,Object pageNode, String pageName) {
		if (!"Source".equals(pageName)) {
			return;
		}
		// The cast requires that a WordTransformFile is already stored in the metadata, as
		// fillFilePage does.
		WordTransformFile transformFile = (WordTransformFile) ((TransformerMetaData)transformer.getMetaData()).getTransformFile();
		Object file = xmlWriter.addChildElement(pageNode, "File");
		xmlWriter.setElementValue(file, transformFile.getFileName());
		String encoding = transformFile.getEncoding();
		// Encoding is written only when non-empty, so an absent encoding stays absent after a
		// reload.
		if(StringUtil.isNotEmpty(encoding)){
			xmlWriter.setAttribute(file, "encoding", encoding);
		}
		xmlWriter.setAttribute(file, "showColumnHead", String.valueOf(transformFile.isShowColumnHead()));
		xmlWriter.setAttribute(file, "readMode", String.valueOf(transformFile.isReadString()));
		xmlWriter.addAttribute(file, "columnSeparator", transformFile.columnSeparator);
		// This is the inverse of the decoding in fillFilePage: the separator's default-charset
		// bytes are written as hex.
		xmlWriter.addAttribute(file, "rowSeparator", StringUtil.bytesToHexString(transformFile.rowSeparator.getBytes()));
		xmlWriter.addAttribute(file, "textQuote", transformFile.textQuote);
		// nullString is written whenever it is non-null, even if empty, whereas baseDir is skipped
		// when empty.
		if(transformFile.getNullString() != null){
			xmlWriter.setAttribute(file, "nullString", transformFile.getNullString());
		}
		if(StringUtil.isNotEmpty(transformFile.getBaseDir())){
			xmlWriter.setAttribute(file, "baseDir", transformFile.getBaseDir());
		}
	}
}
