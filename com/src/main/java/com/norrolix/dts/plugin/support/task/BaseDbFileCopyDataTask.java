/*
 * Copies row data in which large-object columns are read as Blob or Clob handles and then streamed
 * in chunks. getValueFromRs returns those handles for BLOB, LONGVARBINARY, LONGVARCHAR and CLOB
 * columns and leaves every other type to the base class. CopyBlobTask and CopyClobTask read a
 * known length from a stream or reader and put chunks of at most 1024 elements onto blobBuf or
 * clobBuf. Their finally blocks then queue an empty chunk, so a consumer takes chunks until it
 * gets a zero-length one. The queues must be assigned before a copy task runs, and clearBuffer
 * sets them back to null.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;

import java.io.EOFException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

public class BaseDbFileCopyDataTask extends BaseCopyDataTask {

	// 替换空字符串
	protected String nullString;

	/**
	 * Carries byte chunks from CopyBlobTask to whatever drains the queue. The end of a value is
	 * marked by an empty array.
	 */
	protected BlockingQueue<byte[]> blobBuf;
	/**
	 * Carries char chunks from CopyClobTask to whatever drains the queue. The end of a value is
	 * marked by an empty array.
	 */
	protected BlockingQueue<char[]> clobBuf;

	public BaseDbFileCopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		impWaiting=false;
	}

	@Override
	protected void prepare() {
		super.prepare();
		// Runs after the base preparation. A ClassCastException is thrown if the metadata is not a
		// TransformerMetaData.
		nullString = ((TransformerMetaData) transformer.getMetaData()).getTransformFile().getNullString();
	}

    public class CopyBlobTask implements Callable<Object>{

        static final int BUFFER_SIZE = 1024;
        InputStream input;
        long length;

        public CopyBlobTask(InputStream input,long length) {
            this.input = input;
            this.length = length;

        }

        @Override
        public Object call() throws Exception {
            byte[] buf = null;
            // For example, a length of 2500 gives chunks of 1024, 1024 and 452 bytes, then the
            // empty marker. A length of 0 queues an empty chunk straight away and then a second
            // one from finally.
            long bytesRead = 0, bytesRemain = 0;
            try {
                do {
                    bytesRemain = length - bytesRead;
                    if (bytesRemain > BUFFER_SIZE) {
                        buf = new byte[BUFFER_SIZE];
                    } else {
                        buf = new byte[(int) bytesRemain];
                    }
                    // The chunk is filled completely before it is queued, so consumers see
                    // length bytes in total.
                    int off = 0;
                    while (off < buf.length) {
                        int n = input.read(buf, off, buf.length - off);
                        // Ending the stream before length bytes have been read raises
                        // EOFException, which the Throwable catch below returns as the result.
                        if (n < 0)
                            throw new EOFException();
                        off += n;
                    }
                    bytesRead += buf.length;
                    blobBuf.put(buf);
                } while (bytesRead != length);

            } catch (InterruptedException ie) {
                // If put is interrupted, the stack trace is printed and call goes on to return
                // null.
                ie.printStackTrace();
            }catch(Throwable e){
            	// Any other failure is handed back as the Future value instead of being thrown, so
            	// a caller has to inspect the result. The marker is still queued.
            	return e;
            }finally {
                // an empty chunk marks the end of the data
                blobBuf.put(new byte[0]);
            }
            return null;
        }

    }
    public class CopyClobTask implements Callable<Object>{

        static final int BUFFER_SIZE = 1024;
        Reader reader;
        long length;

        public CopyClobTask(Reader reader,long length) {
            this.reader = reader;
            this.length = length;

        }

        @Override
        public Object call() throws Exception {
            char buf[] = null;
            try {
                long charsRead = 0, charsRemain = 0;
                do {
                    // An interrupt is checked before each chunk. Stopping here still queues the
                    // end marker and returns null.
                    if (Thread.currentThread().isInterrupted())
                        break;
                    charsRemain = length - charsRead;
                    if (charsRemain >= BUFFER_SIZE) {
                        buf = new char[BUFFER_SIZE];
                    } else {
                        buf = new char[(int) charsRemain];
                    }
                    int off = 0;
                    while (off < buf.length) {
                        int n = reader.read(buf, off, buf.length - off);
                        if (n < 0)
                            throw new EOFException();
                        off += n;
                    }
                    // The chunk is queued before charsRead is advanced, which has the same effect
                    // as the byte version's order.
                    clobBuf.put(buf);
                    charsRead += buf.length;
                } while (charsRead != length);

            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }catch(Throwable e){
            	return e;
            }finally {
                // an empty chunk marks the end of the data
                clobBuf.put(new char[0]);
            }
            return null;        
        }

    }
	
	@Override
	protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType, String columnTypeName) throws SQLException {
		// LONGVARBINARY is returned as a Blob and LONGVARCHAR as a Clob, so both flow into the
		// chunked copy path.
		switch (columnType) {
		case Types.BLOB:
		case Types.LONGVARBINARY:
			return rs.getBlob(columnIndex);
		case Types.LONGVARCHAR:
		case Types.CLOB:
			return rs.getClob(columnIndex);
		default:
			return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
		}
	}

	@Override
	protected void clearBuffer() {
		super.clearBuffer();
		// The queues are dropped after the base cleanup, so a later copy needs new queues.
		blobBuf = null;
		clobBuf = null;
	}
}
