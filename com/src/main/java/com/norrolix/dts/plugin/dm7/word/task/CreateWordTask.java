/*
 * Creates the Word document at the start of an export and stores it on the run's transform file,
 * where CopyDataTask and SaveWordTask read it.
 */
package com.norrolix.dts.plugin.dm7.word.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.word.WordHandlerFactory;
import com.norrolix.common.word.WordWriter;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;

import java.io.File;

public class CreateWordTask extends BaseTransformTask {

	public CreateWordTask(ITransformer transformer) {
		super(transformer);
		TransformFile tranformFile = ((TransformerMetaData) transformer
				.getMetaData()).getTransformFile();
		setTaskName(createTaskName(Messages.getMessage(
				"task.name.createword", tranformFile.getFileName())));
	}

	public int getTaskType() {
		return -1;
	}

	protected void doRun() throws Throwable {
		TransformFile tranformFile = ((TransformerMetaData) transformer
				.getMetaData()).getTransformFile();
		WordWriter wordWriter = WordHandlerFactory
				.getWordWriter(tranformFile.getFileName());

		// The path is baseDir joined with the file name when baseDir is set, the same rule
		// CopyDataTask uses; otherwise it is the file name alone.
		String fileName = tranformFile.getFileName();
		if (StringUtil.isNotEmpty(tranformFile.getBaseDir())) {
			fileName = tranformFile.getBaseDir() + File.separator + fileName;
		}

		Object document = wordWriter.createDocument(fileName);
		// Replaces any document already stored on the transform file.
		tranformFile.setDocument(document);
	}
}
