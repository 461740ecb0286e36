/*
 * Configuration for an XML file export. It creates an XMLTransformFile and adds a password to the
 * "Destination" page. When reading, a non-empty password attribute on the File node is decrypted
 * with StringUtil.decrypt into the transform file. When writing, a non-empty password is encrypted
 * with StringUtil.encrypt and stored in that same attribute.
 */
package com.norrolix.dts.plugin.dm7.xml.config;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.XMLTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;

public class TransformerConfiguration extends BaseTransformerConfiguration {

	@Override
	protected TransformFile createTransformFile() {
		return new XMLTransformFile();
	}

	@Override
	protected void fillFilePage(ITransformer transformer, Object doc, Object rootNode, String pageName, boolean logOnly) {
		// This returns before the super call, so pages other than Destination get no base handling
		// at all, not just no password handling.
		if(!"Destination".equals(pageName))
			return;
		
		super.fillFilePage(transformer, doc, rootNode, pageName, logOnly);
		TransformFile transformFile = ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
		// The password is only applied when the metadata has a transform file. A missing or empty
		// attribute leaves the current password unchanged.
		if (transformFile != null)
		{
			Object fileNode = xmlReader.getNode(rootNode, "File");
			String password = xmlReader.getAttributeValue(fileNode, "password");
			if (StringUtil.isNotEmpty(password))
				transformFile.setPassword(StringUtil.decrypt(password));
		}
	}

	@Override
	protected void writeFilePage(ITransformer transformer, Object doc, Object rootNode, String pageName) {
		if(!"Destination".equals(pageName))
			return;
		super.writeFilePage(transformer, doc, rootNode, pageName);
		TransformFile transformFile = ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
		if (transformFile != null)
		{
			String password = transformFile.getPassword();
			// An empty password writes no attribute. Reading that configuration back then keeps
			// whatever password the transform file already had.
			if (StringUtil.isNotEmpty(password)) {
				Object fileNode = xmlReader.getNode(rootNode, "File");
				xmlWriter.setAttribute(fileNode, "password", StringUtil.encrypt(password));
			}
		}
	}
}
