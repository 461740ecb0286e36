/*
 * Reads and writes the "File" element of a transform item's mapping configuration for text
 * exports, turning XML attributes into a TxtTransformFile and back. fillTransformItem takes the
 * element text as the file name and reads optional attributes for column separator, row separator,
 * text quote, header flag and split size. writeTransformItem emits the same element and attribute
 * names, with the row separator kept in hex form in both directions. When no file name is
 * configured, the transformer's default naming supplies one.
 */
package com.norrolix.dts.plugin.dm7.txt.config;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.dm7.txt.transformer.Transformer;

/**
 * @ClassName TransformerConfiguration
 * @Description 转换对象映射配置文件的读写类
 */
public class TransformerConfiguration extends BaseTransformerConfiguration {
	/**
	 * A new TxtTransformFile is built even when the item has no File node, so the item always
	 * receives a transform file; attributes that are absent leave the object's own defaults in
	 * place.
	 */
	protected void fillTransformItem(ITransformer transformer, TransformItem transFormItem, Object itemNode) {
		TxtTransformFile transFormerFile = new TxtTransformFile();
		Object fileNode = this.xmlReader.getNode(itemNode, "File");
		if (fileNode != null) {
			String fileName = this.xmlReader.getElementValue(fileNode);
			transFormerFile.setFileName(fileName);

			String columnDelim = this.xmlReader.getAttributeValue(fileNode, "columnSeparator");
			String rowDelim = this.xmlReader.getAttributeValue(fileNode, "rowSeparator");
			String textQualifier = this.xmlReader.getAttributeValue(fileNode, "textQuote");
			String columnHead = this.xmlReader.getAttributeValue(fileNode, "showColumnHeader");
			String splitSize = this.xmlReader.getAttributeValue(fileNode, "splitSize");

			if (columnDelim != null) {
				transFormerFile.setColumnSeparator(columnDelim);
			}
			if (rowDelim != null) {
				// The row separator is held in the XML as a hex string and decoded to bytes here;
				// new String(byte[]) applies the platform default charset, which matches
				// getBytes() in writeTransformItem.
				transFormerFile.setRowSeparator(new String(StringUtil.hexStringToBytes(rowDelim)));
			}
			if (textQualifier != null) {
				transFormerFile.setTextQuote(textQualifier);
			}
			if (columnHead != null) {
				// Boolean.parseBoolean gives false for any text other than "true" in any letter
				// case.
				transFormerFile.setShowColumnHeaders(Boolean.parseBoolean(columnHead));
			}
			
			if(splitSize != null) {
				// Integer.parseInt throws NumberFormatException on non-numeric text, which ends
				// the read of this item.
				transFormerFile.setSplitSize(Integer.parseInt(splitSize));
			}
		}

		String fileName = transFormerFile.getFileName();
		if (StringUtil.isEmpty(fileName)) {
			// Requires the transformer to be this plugin's Transformer; the cast fails for any
			// other ITransformer.
			fileName = ((Transformer) transformer).createDefaultTransformFileName(transFormItem);
			transFormerFile.setFileName(fileName);
		}
		transFormItem.setTransformFile(transFormerFile);
	}

	protected boolean isSimpleMode() {
		return false;
	}

	protected void writeTransformItem(ITransformer transformer, TransformItem transFormItem, Object itemNode) {
		TxtTransformFile transFormerFile = (TxtTransformFile) transFormItem.getTransformFile();
		// An item without a transform file produces no File element.
		if (transFormerFile != null) {
			Object file = this.xmlWriter.addChildElement(itemNode, "File");
			this.xmlWriter.setElementValue(file, transFormerFile.getFileName());

			this.xmlWriter.addAttribute(file, "columnSeparator", transFormerFile.getColumnSeparator());
			this.xmlWriter.addAttribute(file, "rowSeparator",StringUtil.bytesToHexString(transFormerFile.getRowSeparator().getBytes()));
			this.xmlWriter.addAttribute(file, "textQuote", transFormerFile.getTextQuote());
			this.xmlWriter.addAttribute(file, "showColumnHeader", String.valueOf(transFormerFile.isShowColumnHeaders()));
			// Split size and header flag are always written, so a later read restores them
			// exactly.
			this.xmlWriter.addAttribute(file, "splitSize", String.valueOf(transFormerFile.getSplitSize()));
		}
	}

	protected TransformFile createTransformFile() {
		return new TxtTransformFile();
	}
}
