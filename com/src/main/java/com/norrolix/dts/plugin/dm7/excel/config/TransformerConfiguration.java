/*
 * Stores the Excel destination-file settings in XML and restores them, and at run time makes the
 * destination dialect copy the source one. writeFilePage turns the metadata's ExcelTransformFile
 * into a File element under the Destination page. fillFilePage reads that element back into a new
 * ExcelTransformFile and stores it on the metadata. Both methods ignore pages with any other name.
 */
package com.norrolix.dts.plugin.dm7.excel.config;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;

public class TransformerConfiguration extends BaseTransformerConfiguration {

	@Override
	protected boolean isSimpleMode() {
		return false;
	}
	
	@Override
	protected void writeFilePage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		if ("Destination".equals(pageName)) {
			// The casts assume the metadata is a TransformerMetaData whose transform file is an
			// ExcelTransformFile; anything else throws ClassCastException.
			ExcelTransformFile transformFile = (ExcelTransformFile) ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
			// With no transform file, no File element is written, so a later read leaves the
			// metadata's transform file as it was.
			if (transformFile != null) {
				Object file = xmlWriter.addChildElement(pageNode, "File");
				if (transformFile.getFileName() != null) {
					xmlWriter.setElementValue(file, transformFile.getFileName());
				}

				String encoding = transformFile.getEncoding();
				if (StringUtil.isNotEmpty(encoding)) {
					xmlWriter.setAttribute(file, "encoding", encoding);
				}
				// "one" is always written, as "true" or "false".
				xmlWriter.setAttribute(file, "one", String.valueOf(transformFile.isOne()));
				// An empty null string is still written, unlike baseDir and suffix below, so an
				// empty marker survives a save and load.
				if (transformFile.getNullString() != null) {
					xmlWriter.setAttribute(file, "nullString", transformFile.getNullString());
				}
				if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
					xmlWriter.setAttribute(file, "baseDir", transformFile.getBaseDir());
				}
				if (StringUtil.isNotEmpty(transformFile.getDefaultFileSuffix())) {
					xmlWriter.setAttribute(file, "suffix", transformFile.getDefaultFileSuffix());
				}
			}
		}
	}

	@Override
	protected void fillFilePage(ITransformer transformer, Object document, Object pageNode, String pageName, boolean runtime) {
		if ("Destination".equals(pageName)) {
			TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();
			Object fileNode = xmlReader.getNode(pageNode, "File");

			if (fileNode != null) {
				ExcelTransformFile transformFile = new ExcelTransformFile();
				transformFile.setFileName(xmlReader.getElementValue(fileNode));
				transformFile.setEncoding(xmlReader.getAttributeValue(fileNode, "encoding"));
				String one = xmlReader.getAttributeValue(fileNode, "one");
				// When "one" is missing or empty, the default from the new object is kept. Any
				// value other than "true", ignoring case, parses to false.
				if (StringUtil.isNotEmpty(one)) {
					transformFile.setOne(Boolean.valueOf(one));
				}
				String nullString = xmlReader.getAttributeValue(fileNode, "nullString");
				// Missing attributes come back as null, and the default values are kept in that
				// case.
				if (nullString != null) {
					transformFile.setNullString(nullString);
				}
				String baseDir = xmlReader.getAttributeValue(fileNode, "baseDir");
				if (baseDir != null) {
					transformFile.setBaseDir(baseDir);
				}
				String suffix = xmlReader.getAttributeValue(fileNode, "suffix");
				if (suffix != null) {
					transformFile.setSuffix(suffix);
				}
				metaData.setTransformFile(transformFile);
			}
			
			// The dialect and catalog copying below only happens when runtime is true, not when
			// just loading the configuration.
			if (runtime) {
				// The destination dialect mirrors the source's column types and keywords
				Dialect sourceDialect = transformer.getSourceDialect();
				Dialect destDialect = transformer.getDestDialect();
				// Every name registered for each source type code is registered again on the
				// destination dialect; codes with a null name list are skipped.
				for (int typeCode : sourceDialect.getTypeCodes()) {
					String[] typeNames = sourceDialect.getTypeNames(typeCode);
					if (typeNames != null) {
						for (String name : typeNames) {
							destDialect.registerColumnType(typeCode, name);
						}
					}
				}
				// The destination keyword set is replaced with the source's keyword set.
				destDialect.setKeywords(sourceDialect.getKeywords());
				// The destination catalog is set to the source catalog, so objects keep the same
				// catalog name.
				metaData.setDestCatalog(metaData.getSourceCatalog());
			}
		}
	}

}
