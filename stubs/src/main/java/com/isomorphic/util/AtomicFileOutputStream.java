/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: writes a
 * file so that readers see either the old file or the whole new one. The bytes go to a temporary file
 * in the same folder, which close() moves onto the target.
 */
package com.isomorphic.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AtomicFileOutputStream extends FilterOutputStream {
	private final File target;
	private final File temp;
	private boolean closed;

	public AtomicFileOutputStream(String path) throws IOException {
		this(new File(path).getAbsoluteFile());
	}

	private AtomicFileOutputStream(File target) throws IOException {
		this(target, File.createTempFile(target.getName(), ".tmp", target.getParentFile()));
	}

	private AtomicFileOutputStream(File target, File temp) throws IOException {
		super(new FileOutputStream(temp));
		this.target = target;
		this.temp = temp;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		super.close();
		Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.ATOMIC_MOVE);
	}
}
