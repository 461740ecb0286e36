/*
 * Closes the Word document that Transformer.fillTransformObject left open on the shared transform
 * file, after the base executor's own end-of-run work is done.
 */
package com.norrolix.dts.plugin.word.dm7.transformer;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.word.WordHandlerFactory;
import com.norrolix.common.word.WordReader;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformerExecutor;

import java.io.File;

/**
 * WORD 迁移执行器
 */
public class WordTransformerExecutor extends ToDmTransformerExecutor {
	@Override
	protected void afterTasksFinished(boolean success) {
		super.afterTasksFinished(success);
		
		TransformerMetaData metaData = (TransformerMetaData) pluginer.getMetaData();
		String fileName = metaData.getTransformFile().getFileName(); // 因为一开始设置的是srcSchema为fileName
		if (StringUtil.isNotEmpty(metaData.getTransformFile().getBaseDir())) {
			fileName = metaData.getTransformFile().getBaseDir() + File.separator + fileName;
		}
		// A reader for the same resolved path is fetched only to close the stored document. The
		// document is then cleared so it is not reused.
		WordReader wordHandler = WordHandlerFactory.getWordReader(fileName);
		wordHandler.close(metaData.getTransformFile().getDocument());
		metaData.getTransformFile().setDocument(null);
	}
}
