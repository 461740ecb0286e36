/*
 * Writes out and closes the shared Word document that earlier tasks stored on the run's transform
 * file, as the SAVE_FILE step of an export.
 */
package com.norrolix.dts.plugin.dm7.word.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.word.WordHandlerFactory;
import com.norrolix.common.word.WordWriter;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;

public class SaveWordTask extends BaseTransformTask {
	public SaveWordTask(ITransformer transformer) {
		super(transformer);
		setTaskName(Messages.getMessage("task.name.saveword"));
	}

	public int getTaskType() {
		return -1;
	}

	public void doRun() throws Throwable {
		TransformFile tranformFile = ((TransformerMetaData) this.transformer
				.getMetaData()).getTransformFile();
		Object document = tranformFile.getDocument();
		WordWriter wordWriter = WordHandlerFactory.getWordWriter(tranformFile
				.getFileName());
		
		// Write comes before close; CreateWordTask or CopyDataTask must have stored the document
		// before this runs.
		wordWriter.write(document);
		
		wordWriter.close(document);
	}
}
