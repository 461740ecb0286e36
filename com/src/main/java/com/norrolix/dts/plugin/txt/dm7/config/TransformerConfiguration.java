/*
 * Reads and writes the saved XML settings of a text-file transfer page by page through the
 * inherited xmlReader and xmlWriter. Loading the Source page builds one TxtTransformFile per File
 * node and stores them in the transformer's metadata. Loading the FileFormat page then applies one
 * shared set of format options to every file and opens each file to settle its encoding and column
 * layout. Item and loader-control settings are kept as attributes, and each write method emits the
 * attributes and child nodes its fill counterpart looks for.
 */
package com.norrolix.dts.plugin.txt.dm7.config;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.dialect.TxtDbDialectAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TransformerConfiguration extends BaseTransformerConfiguration {
	public void fill(IPluginer transformer, boolean runtime) {
		// Source must be filled before FileFormat, because fillFileFormatPage works on the files
		// that fillFilePage stored in the metadata and returns at once if there are none.
		fillPage(transformer, "Source", runtime);
		fillPage(transformer, "FileFormat", runtime);
		fillPage(transformer, "Destination", runtime);
		fillPage(transformer, "Mode", runtime);
		fillPage(transformer, "Query", runtime);
		fillPage(transformer, "Object", runtime);
	}

	protected void fillFilePage(ITransformer transformer, Object document, Object pageNode, String pageName, boolean runtime) {
		// Only the Source page carries files; with no File nodes the files already in the metadata
		// are left as they are.
		if (!"Source".equals(pageName)) {
			return;
		}
		List<Object> fileNodes = xmlReader.getNodeList(pageNode, "File");
		if (fileNodes == null || fileNodes.size() <= 0) {
			return;
		}
		List<TransformFile> transformFiles = new ArrayList<>();
		for (Object fileNode : fileNodes) {
			TxtTransformFile transformFile = new TxtTransformFile();
			transformFile.setFileName(xmlReader.getElementValue(fileNode));
			// The encoding is kept as stored, possibly the self-detect marker, which
			// fillFileFormatPage replaces with a detected charset name.
			transformFile.setEncoding(xmlReader.getAttributeValue(fileNode, "encoding"));
			String baseDir = xmlReader.getAttributeValue(fileNode, "baseDir");
			if (baseDir != null) {
				transformFile.setBaseDir(baseDir);
			}
			transformFiles.add(transformFile);
		}
		((TransformerMetaData) transformer.getMetaData()).setTransformFiles(transformFiles.toArray(new TxtTransformFile[transformFiles.size()]));
	}

	protected void fillFileFormatPage(ITransformer transformer, Object document, Object pageNode, String pageName, boolean runtime) {
		// Every file receives the same format values, all read from this one page node.
		TransformFile[] transformFiles = ((TransformerMetaData) transformer.getMetaData()).getTransformFiles();
		if (transformFiles == null) {
			return;
		}
		String columnSeparator = xmlReader.getAttributeValue(pageNode, "columnSeparator");
		String rowSeparator = xmlReader.getAttributeValue(pageNode, "rowSeparator");
		String textQuote = xmlReader.getAttributeValue(pageNode, "textQuote");
		// Boolean.parseBoolean gives false for a missing attribute, so absent flags such as
		// showColumnHeaders and multiThreadTransfer end up off.
		boolean showColumnHeaders = Boolean.parseBoolean(xmlReader.getAttributeValue(pageNode, "showColumnHeaders"));
		boolean multiThreadTransfer = Boolean.parseBoolean(xmlReader.getAttributeValue(pageNode, "multiThreadTransfer"));
		String nullString = xmlReader.getAttributeValue(pageNode, "nullString");
		String isRowSeparatorHexStr = xmlReader.getAttributeValue(pageNode, "isRowSeparatorHex");
		boolean isRowSepHex = false;
		if (isRowSeparatorHexStr != null) {
			isRowSepHex = Boolean.parseBoolean(isRowSeparatorHexStr);
		}
		String isColSeparatorHexStr = xmlReader.getAttributeValue(pageNode, "isColSeparatorHex");
		boolean isColSepHex = false;
		if (isColSeparatorHexStr != null) {
			isColSepHex = Boolean.parseBoolean(isColSeparatorHexStr);
		}
		String isTextSeparatorHexStr = xmlReader.getAttributeValue(pageNode, "isTextSeparatorHex");
		boolean isTextSepHex = false;
		if (isTextSeparatorHexStr != null) {
			isTextSepHex = Boolean.parseBoolean(isTextSeparatorHexStr);
		}
		for (TransformFile transformFile : transformFiles) {
			TxtTransformFile txtTransformFile = (TxtTransformFile) transformFile;
			txtTransformFile.setColumnSeparator(columnSeparator);
			// The row separator is always stored as a hex byte string, whatever isRowSeparatorHex
			// says: a line feed saved as its single byte in hex comes back as a one-character
			// string, with the platform default charset used in both directions.
			txtTransformFile.setRowSeparator(new String(StringUtil.hexStringToBytes(rowSeparator)));
			txtTransformFile.setTextQuote(textQuote);
			txtTransformFile.setRowSepHex(isRowSepHex);
			txtTransformFile.setColumnSepHex(isColSepHex);
			txtTransformFile.setTextSepHex(isTextSepHex);
			txtTransformFile.setShowColumnHeaders(showColumnHeaders);
			txtTransformFile.setMultiThreadTranfer(multiThreadTransfer);
			if (nullString != null) {
				txtTransformFile.setNullString(nullString);
			}
			BufferedReader reader = null;
			try {
				InputStream inputStream = null;
				// A non-empty baseDir is joined to the file name with the platform separator;
				// otherwise the file name alone is the path.
				String filePath = transformFile.getFileName();
				if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
					filePath = transformFile.getBaseDir() + File.separator + transformFile.getFileName();
				}
				// On self-detection the detector's result index picks a Java charset name from
				// Encoding.javaname, and that name replaces the marker on the file, so the reader
				// below and any later save use the detected charset.
				if (Constant.ENCODING_SELF_DETECT.equals(transformFile.getEncoding())) {
					EncodingDetector encodingDetector = new EncodingDetector();
					int type = encodingDetector.detectEncoding(new File(filePath), 10000);
					String encoding = Encoding.javaname[type];
					transformFile.setEncoding(encoding);
					inputStream = new FileInputStream(filePath);
				} else {
					inputStream = new FileInputStream(filePath);
				}
				// Skips the number of leading bytes FileUtil.isBomFile reports for this encoding,
				// so a byte-order mark is not read as part of the first row.
				inputStream.skip(FileUtil.isBomFile(new File(filePath), transformFile.getEncoding()));
				InputStreamReader in = new InputStreamReader(inputStream, transformFile.getEncoding());
				reader = new BufferedReader(in, 100 * 1024);
				TxtDbDialectAdapter txtDbDialectAdapter = (TxtDbDialectAdapter) transformer.getDialectAdapter();
				// the first row determines the column count and, if enabled, the column names
				String[] columnNames = txtDbDialectAdapter.readRow(reader, txtTransformFile);
				txtTransformFile.setColumnCount(columnNames.length);
				// Without headers the column names become an empty array rather than the first
				// row's values.
				if (txtTransformFile.isShowColumnHeaders()) {
					txtTransformFile.setColumnNames(columnNames);
				} else {
					txtTransformFile.setColumnNames(new String[0]);
				}

			} catch (Exception e) {
				// Any failure to open, detect or read a file stops loading with a RuntimeException
				// carrying the error.readfile message and the cause.
				throw new RuntimeException(Messages.getMessage("error.readfile"), e);
			} finally {
				// Once created, the reader is closed whether or not the read succeeded; a failing
				// close is ignored.
				if (reader != null)
					try {
						reader.close();
					} catch (IOException e) {
						// ignore close failure
					}
			}
		}
	}

	protected void fillTransformItem(ITransformer transformer, TransformItem transformItem, Object transformItemNode) {

		Object prop = xmlReader.getAttribute(transformItemNode, "primary_conflict_opt");
		if (prop != null) {
			// primary_conflict_opt must parse as an int; when the attribute is missing the item
			// keeps its current value.
			transformItem.setPrimaryConflictOpt(Integer.parseInt(xmlReader.getAttributeValue(prop)));
		}
		prop = xmlReader.getAttribute(transformItemNode, "primary_columns");
		if (prop != null)
			transformItem.setPrimaryColumns(xmlReader.getAttributeValue(prop));
	}

	protected String fillFldrPara(Object strategyNode, BaseItem item) {
		TransformItem transformItem = ((TransformItem) item);
		// A missing ctrlAutoGenerated attribute leaves both the flag and the control string
		// untouched; the ctrlStr child is read only when the flag is false.
		String prop = xmlReader.getAttributeValue(strategyNode, "ctrlAutoGenerated");
		if (prop != null) {
			transformItem.setCtrlAutoGenerated(Boolean.parseBoolean(prop));
			if (!transformItem.isCtrlAutoGenerated()) {
				Object ctrlElement = xmlReader.getNode(strategyNode, "ctrlStr");
				transformItem.setFldrCtrl(xmlReader.getElementValue(ctrlElement));
			}
		}
		return super.fillFldrPara(strategyNode, transformItem);
	}

	protected void writeFilePage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		if (!"Source".equals(pageName))
			return;
		TransformFile[] transformFiles = ((TransformerMetaData) transformer.getMetaData()).getTransformFiles();

		if (transformFiles == null)
			return;

		// The file name becomes the node text, and encoding and baseDir are written as attributes
		// only when non-empty.
		for (TransformFile transformFile : transformFiles) {
			Object fileNode = xmlWriter.addChildElement(pageNode, "File");
			xmlWriter.setElementValue(fileNode, transformFile.getFileName());
			String encoding = transformFile.getEncoding();
			if (StringUtil.isNotEmpty(encoding)) {
				xmlWriter.setAttribute(fileNode, "encoding", encoding);
			}
			if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
				xmlWriter.setAttribute(fileNode, "baseDir", transformFile.getBaseDir());
			}
		}
	}

	protected void writeFileFormatPage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		TransformFile[] transformFiles = ((TransformerMetaData) transformer.getMetaData()).getTransformFiles();

		if (transformFiles == null || transformFiles.length <= 0) {
			return;
		}

		// Only the first file's settings are written, matching fillFileFormatPage, which applies
		// one set to all files.
		TxtTransformFile txtTransformFile = ((TxtTransformFile) transformFiles[0]);
		xmlWriter.addAttribute(pageNode, "columnSeparator", txtTransformFile.getColumnSeparator());
		// Converted to hex here, the inverse of the hexStringToBytes call in fillFileFormatPage.
		xmlWriter.addAttribute(pageNode, "rowSeparator", StringUtil.bytesToHexString(txtTransformFile.getRowSeparator().getBytes()));
		xmlWriter.addAttribute(pageNode, "textQuote", txtTransformFile.getTextQuote());
		xmlWriter.addAttribute(pageNode, "showColumnHeaders", String.valueOf(txtTransformFile.isShowColumnHeaders()));
		xmlWriter.addAttribute(pageNode, "multiThreadTransfer", String.valueOf(txtTransformFile.isMultiThreadTranfer()));
		xmlWriter.addAttribute(pageNode, "isColSeparatorHex", String.valueOf(txtTransformFile.isColumnSepHex()));
		xmlWriter.addAttribute(pageNode, "isRowSeparatorHex", String.valueOf(txtTransformFile.isRowSepHex()));
		xmlWriter.addAttribute(pageNode, "isTextSeparatorHex", String.valueOf(txtTransformFile.isTextSepHex()));
		if (txtTransformFile.getNullString() != null)
			xmlWriter.setAttribute(pageNode, "nullString", txtTransformFile.getNullString());

	}

	protected void writeTransformItem(ITransformer transformer, TransformItem transformItem, Object transformItemNode) {
		// When the conflict option is 1 neither attribute is written, so on load the item keeps
		// whatever value it starts with; primary_columns is written only alongside a non-1 option
		// and only when non-empty.
		if (transformItem.getPrimaryConflictOpt() != 1) {
			xmlWriter.addAttribute(transformItemNode, "primary_conflict_opt", String.valueOf(transformItem.getPrimaryConflictOpt()));

			if (StringUtil.isNotEmpty(transformItem.getPrimaryColumns()))
				xmlWriter.addAttribute(transformItemNode, "primary_columns", String.valueOf(transformItem.getPrimaryColumns()));
		}
	}

	protected void writeFldrPara(Object strategyNode, BaseItem item, String floaderPara) {
		super.writeFldrPara(strategyNode, item, floaderPara);
		xmlWriter.addAttribute(strategyNode, "ctrlAutoGenerated", String.valueOf(((TransformItem) item).isCtrlAutoGenerated()));
		if (!((TransformItem) item).isCtrlAutoGenerated()) {
			Object ctrlElement = xmlWriter.addChildElement(strategyNode, "ctrlStr");
			xmlWriter.setElementValue(ctrlElement, ((TransformItem) item).getFldrCtrl());
		}
	}
}
