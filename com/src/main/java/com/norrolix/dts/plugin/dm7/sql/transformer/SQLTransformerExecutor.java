/*
 * Manages the SQLWriter that a SQL transform run writes into, kept on the SqlTransformFile held by
 * the plugin's metadata. Before tasks start, it creates the writer only if none is stored yet.
 * After tasks finish, it closes and clears both the main writer and the data writer, so the next
 * run starts fresh.
 */
package com.norrolix.dts.plugin.dm7.sql.transformer;

import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.transformer.TransformerExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SQLTransformerExecutor extends TransformerExecutor {
	@Override
	protected void beforeTasksStarted(List<ITask> tasks) {
		super.beforeTasksStarted(tasks);
		SqlTransformFile transformFile = (SqlTransformFile)((TransformerMetaData)pluginer.getMetaData()).getTransformFile();
		SQLWriter writer = (SQLWriter) transformFile.getDocument();
		// A writer is built only when none exists and one of these holds: the option is not 2; the
		// option is 2 and the type is 1; or the option is 2, the type is 2 and the data file name
		// equals the file name.
		if (writer == null && (transformFile.getOption()!=2||(transformFile.getOption()==2&&(transformFile.getType()==1||(transformFile.getType()==2&&transformFile.getDataFile().equals(transformFile.getFileName())))))) {
			try {
				String fileName = transformFile.getFileName();
				// A non-empty base directory is joined with the platform separator, e.g. base dir
				// out and name a.sql give out/a.sql on Unix.
				if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
					fileName = new StringBuilder(transformFile.getBaseDir()).append(File.separator).append(fileName).toString();
				}
				writer = new SQLWriter(fileName, transformFile.getEncoding(), transformFile.getSplitSize(), false);
				transformFile.setDocument(writer);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			} 
		}	 
	}

	@Override
	protected void afterTasksFinished(boolean successful) {
		super.afterTasksFinished(successful);
		TransformFile transformFile = ((TransformerMetaData)pluginer.getMetaData()).getTransformFile();
		SQLWriter writer = (SQLWriter)((SqlTransformFile) transformFile).getDocument();
		// The document is set to null after close even when close throws, since the IOException is
		// only logged.
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			} 
			((SqlTransformFile) transformFile).setDocument(null);
		}
		// The data document is closed and cleared the same way, independently of the main writer.
		SQLWriter dataWriter = (SQLWriter)((SqlTransformFile) transformFile).getDataDocument();
		if (dataWriter != null) {
			try {
				dataWriter.close();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			} 
			((SqlTransformFile) transformFile).setDataDocument(null);
		}
	}

}
