/*
 * Reads and writes the Source page of an XML transform configuration. fillFilePage builds an
 * XMLTransformFile from the File node and stores it on the transformer's metadata, and
 * writeFilePage writes that object back as a File node with the same attributes. At runtime the
 * source file is first checked for an encrypted Database root element and is rejected if it has
 * one. fillCustomModePage then processes the file so that its schemas are on the metadata before
 * the base class fills the mode page.
 */
package com.norrolix.dts.plugin.xml.dm7.config;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLStreamReader;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.model.XMLTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.xml.dm7.transformer.TransformFileProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransformerConfiguration extends BaseTransformerConfiguration {

	@Override
	protected void fillFilePage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {
		// Only the page named Source carries file settings, so any other page name leaves the
		// metadata untouched.
		if (!"Source".equals(pageName)) {
			return;
		}

		Object fileNode = xmlReader.getNode(pageNode, "File");

		XMLTransformFile transformFile = new XMLTransformFile();
		transformFile.setFileName(xmlReader.getElementValue(fileNode));
		// The check opens and reads the file itself, so it runs only when runtime is true, and an
		// encrypted file stops loading with a localized message.
		if (runtime && checkXMLEncryption(transformFile.getFileName())) {
		    throw new RuntimeException(Messages.getMessage("dts.schedule.error.xml.encrypt"));
		}
		transformFile.setEncoding(xmlReader.getAttributeValue(fileNode, "encoding"));

		// nullString and baseDir are set only when the attribute is present, so an absent
		// attribute leaves the XMLTransformFile value as it was.
		String nullString = xmlReader.getAttributeValue(fileNode, "nullString");
		if (nullString != null) {
			transformFile.setNullString(nullString);
		}

		String baseDir = xmlReader.getAttributeValue(fileNode, "baseDir");
		if (baseDir != null) {
			transformFile.setBaseDir(baseDir);
		}

		((TransformerMetaData) transformer.getMetaData()).setTransformFile(transformFile);
	}

	/**
	 * Returns true only when the first start element is named Database (case-insensitively) and
	 * has an encrypted attribute that Boolean.valueOf reads as true, such as TRUE; a different
	 * root, a missing attribute or a value like yes gives false.
	 */
	private boolean checkXMLEncryption(String fileName) {
	    EncodingDetector sinodetector = new EncodingDetector();
        // The detector picks a charset from the file content with a limit of 10000, and the
        // returned index selects the Java charset name used to open the stream reader.
        int type = sinodetector.detectEncoding(new File(fileName), 10000);
        String encode = Encoding.javaname[type];
        XMLStreamReader streamReader = XMLHandlerFactory.getXMLStreamReader(fileName, encode);
        while (streamReader.hasNext()) {
            int event = streamReader.getEventType();
            // 1: start element; only the root element is inspected
            if (1 == event) {
                String elementName = streamReader.getLocalName();
                if ("Database".equalsIgnoreCase(elementName)) {
                    int len = streamReader.getAttributeCount();
                    String attributeName = null;
                    for (int i = 0; i < len; i++) {
                        attributeName = streamReader.getAttributeLocalName(i);
                        if ("encrypted".equalsIgnoreCase(attributeName)) {
                            boolean encrypted = Boolean.valueOf(streamReader.getAttributeValue(i));
                            streamReader.close();
                            return encrypted;
                        }
                    }
                }
                // Reached for the first start element whether it matched or not, so no later
                // element is ever read.
                break;
            }
            streamReader.next();
        }
        streamReader.close();
        return false;
    }

    @Override
	protected void fillCustomModePage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {
		TransformerMetaData metaData = ((TransformerMetaData) transformer.getMetaData());
		// At runtime the file is processed first, so that the schemas it yields are stored as
		// source schemas before super.fillCustomModePage runs.
		if (runtime) {
			TransformFileProcessor transformFileProcessor = new TransformFileProcessor(transformer);
			transformFileProcessor.processFile();

			XMLTransformFile xmlFile = (XMLTransformFile) metaData.getTransformFile();
			String[] sourceSchemas = xmlFile.getSchemas();
			metaData.setSourceSchemas(sourceSchemas);
		}

		super.fillCustomModePage(transformer, document, pageNode, pageName, runtime);
		
		// Nothing is ever added to this list, so after the base class runs the transform file
		// always gets an empty array of unselected schemas.
		if (runtime) {
			List<String> unselectedSchemas = new ArrayList<String>();
			XMLTransformFile xmlFile = (XMLTransformFile) metaData.getTransformFile();
			xmlFile.setUnselectedSchemas(
					unselectedSchemas.toArray(new String[unselectedSchemas.size()]));
		}
	}

	@Override
	protected void writeFilePage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		if (!"Source".equals(pageName)) {
			return;
		}
		XMLTransformFile transformFile = (XMLTransformFile) ((TransformerMetaData) transformer.getMetaData())
				.getTransformFile();

		if (transformFile != null) {
			Object fileNode = xmlWriter.addChildElement(pageNode, "File");
			xmlWriter.setElementValue(fileNode, transformFile.getFileName());

			String encoding = transformFile.getEncoding();
			if (StringUtil.isNotEmpty(encoding)) {
				xmlWriter.setAttribute(fileNode, "encoding", encoding);
			}

			// Unlike encoding and baseDir, nullString is written whenever it is non-null, so an
			// empty null string survives a write followed by fillFilePage.
			if (transformFile.getNullString() != null) {
				xmlWriter.setAttribute(fileNode, "nullString", transformFile.getNullString());
			}
			
			if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
				xmlWriter.setAttribute(fileNode, "baseDir", transformFile.getBaseDir());
			}
		}

	}

}
