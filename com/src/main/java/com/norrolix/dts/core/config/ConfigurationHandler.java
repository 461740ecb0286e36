/*
 * Reads an XML task configuration file and turns it into a registered plugin instance.
 * getConfigDoc detects the file's encoding and parses with it, falling back to a parse without an
 * explicit encoding if anything throws. parse then switches on the root element name to fetch a
 * transformer, comparator or estimater by numeric id from the shared registry, and attaches the
 * parsed document to that plugin's metadata.
 */
package com.norrolix.dts.core.config;

import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerRegistry;
import com.norrolix.dts.core.transformer.compare.IComparator;
import com.norrolix.dts.core.transformer.estimate.IEstimater;
import com.norrolix.dts.core.util.CompatibleUtil;

import java.io.File;

public class ConfigurationHandler {

	public static Object getConfigDoc(File configFile) {
		XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
		Object doc = null;
		try {
			// 自动识别编码
			EncodingDetector encodingDetector = new EncodingDetector();
			// The detector's result is used as an index into Encoding.javaname to get the Java
			// charset name; any exception here or during parsing falls through to the catch.
			String encoding = Encoding.javaname[encodingDetector
					.detectEncoding(configFile)];
			doc = CompatibleUtil.parse(xmlReader, configFile, encoding);
		} catch (Exception e) {
			// The retry has no guard of its own, so a failure here propagates to the caller.
			doc = CompatibleUtil.parse(xmlReader, configFile);
		}
		return doc;
	}

	public static IPluginer parse(File configFile) {
		XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
		Object doc = getConfigDoc(configFile);
		Object root = xmlReader.getRootElement(doc);
		String rootName = xmlReader.getElementName(root);
		if ("TransformTask".equals(rootName)) {
			// The id attribute goes through Integer.parseInt, so a missing or non-numeric value
			// throws; each task kind reads a differently named attribute.
			int transformerId = Integer.parseInt(xmlReader.getAttributeValue(
					root, "transformer"));
			TransformerRegistry transformerRegistry = TransformerRegistry
					.getInstance();
			ITransformer transformer = transformerRegistry
					.getTransformer(transformerId);
			// Flags the metadata as driven by a configuration file and stores the document that
			// was already parsed above.
			transformer.getMetaData().setUseConfigFile(true);
			transformer.getMetaData().setConfigDocument(doc);
			return transformer;
		} else if ("CompareTask".equals(rootName)) {
			int comparatorId = Integer.parseInt(xmlReader.getAttributeValue(
					root, "comparator"));
			TransformerRegistry transformerRegistry = TransformerRegistry
					.getInstance();
			IComparator comparator = transformerRegistry
					.getComparator(comparatorId);
			comparator.getMetaData().setUseConfigFile(true);
			comparator.getMetaData().setConfigDocument(doc);
			return comparator;
		} else if ("EstimateTask".equals(rootName)) {
			int estimaterId = Integer.parseInt(xmlReader.getAttributeValue(
					root, "estimater"));
			TransformerRegistry transformerRegistry = TransformerRegistry
					.getInstance();
			IEstimater estimater = transformerRegistry
					.getEstimater(estimaterId);
			estimater.getMetaData().setUseConfigFile(true);
			estimater.getMetaData().setConfigDocument(doc);
			return estimater;
		}
		// Any other root element name yields null, so callers must check the result.
		return null;
	}
}
