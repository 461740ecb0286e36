/*
 * Reads and writes the "Destination" page of a transformer's XML settings, mapping its File
 * element onto a SqlTransformFile held in the transformer's metadata. fillFilePage parses the
 * element's text and attributes into that object. When runtime is true, it also makes the
 * destination dialect mirror the source dialect's type names and keywords, and copies the source
 * catalog to the destination. writeFilePage does the reverse, emitting a File element from the
 * stored object. Both methods ignore every other page name.
 */
package com.norrolix.dts.plugin.dm7.sql.config;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;

public class TransformerConfiguration extends BaseTransformerConfiguration {

	@Override
	protected void fillFilePage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {
		if (!"Destination".equals(pageName)) {
			return;
		}

		// When File is absent no transform file is set, but the runtime dialect copy below still
		// runs.
		Object file = xmlReader.getNode(pageNode, "File");
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		if (file != null) {
			SqlTransformFile transformFile = new SqlTransformFile();
			transformFile.setFileName(xmlReader.getElementValue(file));
			transformFile.setEncoding(xmlReader.getAttributeValue(file, "encoding"));
			metaData.setTransformFile(transformFile);

			// type and option are required: Integer.parseInt throws NumberFormatException on a
			// missing or non-numeric attribute.
			String value = xmlReader.getAttributeValue(file, "type");
			transformFile.setType(Integer.parseInt(value));
			// type 0 exports into a data directory, type 2 into a single data file
			if (transformFile.getType() == 0) {
				String dataDir = xmlReader.getAttributeValue(file, "dataDir");
				transformFile.setDataDir(dataDir);
			} else if (transformFile.getType() == 2) {
				String dataFile = xmlReader.getAttributeValue(file, "dataFile");
				transformFile.setDataFile(dataFile);
			}

			value = xmlReader.getAttributeValue(file, "option");
			transformFile.setOption(Integer.parseInt(value));

			// Boolean.parseBoolean returns false for a missing or non-"true" value, so defineExed
			// defaults to false.
			value = xmlReader.getAttributeValue(file, "defineExed");
			transformFile.setDefineExed(Boolean.parseBoolean(value));

			// split, splitSize and baseDir are optional; when absent the object keeps its
			// constructed defaults.
			value = xmlReader.getAttributeValue(file, "split");
			if (value != null) {
				transformFile.setSplit(Boolean.parseBoolean(value));
			}
			value = xmlReader.getAttributeValue(file, "splitSize");
			if (value != null) {
				transformFile.setSplitSize(Long.parseLong(value));
			}

			String baseDir = xmlReader.getAttributeValue(file, "baseDir");
			if (baseDir != null) {
				transformFile.setBaseDir(baseDir);
			}
		}
		// Every name under each source type code is registered on the destination under the same
		// code, so a code with two names registers both; a null name array is skipped.
		if (runtime) {
			Dialect sourceDialect = transformer.getSourceDialect();
			Dialect destDialect = transformer.getDestDialect();
			for (int typeCode : sourceDialect.getTypeCodes()) {
				String[] typeNames = sourceDialect.getTypeNames(typeCode);
				if (typeNames != null) {
					for (String typeName : typeNames) {
						destDialect.registerColumnType(typeCode, typeName);
					}
				}
			}
			destDialect.setKeywords(sourceDialect.getKeywords());
			metaData.setDestCatalog(metaData.getSourceCatalog());
		}
	}

	@Override
	protected void writeFilePage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		if (!"Destination".equals(pageName)) {
			return;
		}

		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();
		// The cast assumes the stored file is a SqlTransformFile, as fillFilePage sets it.
		SqlTransformFile transformFile = (SqlTransformFile) metaData.getTransformFile();
		if (transformFile != null) {
			Object file = xmlWriter.addChildElement(pageNode, "File");
			if (transformFile.getFileName() != null) {
				xmlWriter.setElementValue(file, transformFile.getFileName());
			}
			String encoding = transformFile.getEncoding();
			if (StringUtil.isNotEmpty(encoding)) {
				xmlWriter.setAttribute(file, "encoding", transformFile.getEncoding());
			}
			// Only the path matching the type is written (dataDir for 0, dataFile for 2); for any
			// other type, or a null path, neither is written.
			if (transformFile.getType() == 0
					&& transformFile.getDataDir() != null) {
				xmlWriter.setAttribute(file, "dataDir", transformFile.getDataDir());
			} else if (transformFile.getType() == 2
					&& transformFile.getDataFile() != null) {
				xmlWriter.setAttribute(file, "dataFile", transformFile.getDataFile());
			}
			xmlWriter.setAttribute(file, "type", String.valueOf(transformFile.getType()));

			xmlWriter.setAttribute(file, "option", String.valueOf(transformFile.getOption()));

			xmlWriter.setAttribute(file, "defineExed", String.valueOf(transformFile.isDefineExed()));

			// split and splitSize are always written, so a saved file reloads with both present
			// rather than on defaults.
			xmlWriter.setAttribute(file, "split", String.valueOf(transformFile.isSplit()));
			xmlWriter.setAttribute(file, "splitSize", String.valueOf(transformFile.getSplitSize()));

			// An empty baseDir is omitted, so on reload the object keeps its default.
			if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
				xmlWriter.setAttribute(file, "baseDir", transformFile.getBaseDir());
			}
		}
	}
}
