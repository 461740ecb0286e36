/*
 * Opens a file of serialized objects, adding gzip decompression when the compress flag is set, and
 * returns its objects one at a time through readObject. The constructors build the chain file,
 * optional gzip, buffer, ObjectInputStream, and close releases every layer.
 */
package com.norrolix.dts.core.log.data;

import com.norrolix.common.util.MiscUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

class ObjectDataReader implements Closeable {
	FileInputStream io = null;
	GZIPInputStream zio = null;
	BufferedInputStream bis = null;
	ObjectInputStream reader = null;
	
	public ObjectDataReader(String fileName, boolean compress) throws Exception {
		this(new File(fileName), compress);
	}
	
	public ObjectDataReader(File file, boolean compress) throws Exception {
		io = new FileInputStream(file);
		if (compress) {
			zio = new GZIPInputStream(io);
			bis = new BufferedInputStream(zio);
		} else {
			bis = new BufferedInputStream(io);
		}
		
		// Constructing ObjectInputStream reads the stream header at once, so a wrong compress flag
		// fails here rather than on the first readObject.
		reader = new ObjectInputStream(bis);
	}
	
	public Object readObject() throws Exception
	{
		return reader.readObject();
	}

	@Override
	public void close() throws IOException {
		MiscUtil.close(io);
		MiscUtil.close(zio);
		MiscUtil.close(bis);
		MiscUtil.close(reader);
	}
}
