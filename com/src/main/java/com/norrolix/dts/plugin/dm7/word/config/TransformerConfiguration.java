/*
 * Gives the Word export a configuration whose transform file is a WordTransformFile, the object
 * that later carries the shared document.
 */
package com.norrolix.dts.plugin.dm7.word.config;

import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.WordTransformFile;

public class TransformerConfiguration extends BaseTransformerConfiguration {

	protected TransformFile createTransformFile() {
		return new WordTransformFile();
	}
}
