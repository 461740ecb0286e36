/*
 * Stores serialized objects in a chain of memory-mapped files named data<N>.cache in one
 * directory, giving a disk-backed first-in-first-out queue. put serializes an item and appends a
 * 4-byte length plus the bytes to the current write file; when that record and a trailing marker
 * would not fit, it writes -1, moves to the next file index and maps a new page. take keeps a
 * separate read cursor over the same files, follows -1 markers to the next file and may delete
 * finished files. put, take and skip are synchronized on the queue.
 */
package com.norrolix.dts.core.cache.queue;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileQueue<E> implements Serializable {
	private static final long serialVersionUID = -163506281686001201L;
	/**
	 * <pre>
	 * 	 目录的路径
	 * </pre>
	 */
	protected String dirPath;
	/**
	 * 写入文件映射到内存的大小(字节),默认1G
	 */
	protected int pageSize = 1024 * 1024 * 1024;
	
	protected static final String FILE_SUFFIX = ".cache";

	/**
	 * Read cursor: the mapping of file readIndexFile, whose position is the next record header to
	 * take.
	 */
	protected MbbFile readMbbFile = new MbbFile();
	/**
	 * Write cursor: the mapping of file writeIndexFile, whose position is where the next record's
	 * length goes.
	 */
	protected MbbFile writeMbbFile = new MbbFile();
	/**
	 * int的byte数长度
	 */
	protected static final int SIZE_OF_INT = 4;

	/**
	 * 文件名称的主名
	 */
	private static final String FILE_NAME = "data";

	/**
	 * 读取的文件片的index
	 */
	protected int readIndexFile;
	/**
	 * 写入的文件片的index
	 */
	protected int writeIndexFile;

	/**
	 * <pre>逻辑编码:
	 *  [4:数据的长度n][n:序列化后的数据]
	 * </pre>
	 */
	protected static final int HEAD_SIZE = SIZE_OF_INT;

	/**
	 * <pre>
	 * 	 文件结束标志符的长度<br/>
	 * 	 文件结束标志符(写和读)<br/>
	 * 	 文件结束标志符为-1,写在文件最后一条数据之后
	 * </pre>
	 */
	protected static final int FILE_END_SIZE = SIZE_OF_INT;

	/**
	 * 是否读取后删除掉文件,默认是true:当读取(take)到文件结束标志符就删除这个文件
	 */
	private boolean deleteAfterRead = true;

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Demo: puts 10,000,000 strings in String[] batches of 100, then an empty array, and takes
		// until that empty array comes back, printing timings and the count.
		try {

			long time = System.currentTimeMillis();
			FileQueue<String[]> queue = new FileQueue<String[]>("D:/cache");
			{
				List<String> arrs = new ArrayList<String>();
				for (int i = 0; i < 10_000_000; i++) {

					arrs.add("abbcccd" + i);
					if (arrs.size() % 100 == 0) {
						queue.put(arrs.toArray(new String[0]));
						arrs = new ArrayList<String>();
					}
				}

				if (arrs.size() > 0) {
					queue.put(arrs.toArray(new String[0]));
				}

				// The empty array is the end sentinel the read loop below stops on.
				queue.put(new String[0]);

			}
			long time1 = System.currentTimeMillis();
			System.out.println("put:" + (time1 - time));
			{
				String[] str = queue.take();
				int count=str.length;
				while (str.length!=0) {
					str = queue.take();
					count+=str.length;
				}
				System.out.println("take:"+count);
						
			}
			long time2 = System.currentTimeMillis();
			System.out.println("take:"+( time2- time1));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public FileQueue(String dirPath) throws Exception {
		// -1 keeps the default page size, because the constructor only takes sizes above zero.
		this(dirPath, -1, true);
	}

	public FileQueue(final String dirPath, final int pageSize, final boolean deleteAfterRead) throws Exception {
		String tmpDirPath = dirPath;
		// File paths are built by plain concatenation of dirPath, name, index and suffix, so a
		// trailing separator is required.
		if (!tmpDirPath.endsWith("/")) {
			tmpDirPath += SystemUtil.FILE_SEPARATOR;
		}
		File dir = new File(tmpDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		this.dirPath = tmpDirPath;

		if (pageSize > 0) {
			this.pageSize = pageSize;
		}
		this.deleteAfterRead = deleteAfterRead;
	}

	/**
	 * Returns {file index, byte offset} of the record's length header, a pair openRead(int,int)
	 * accepts to resume reading there.
	 */
	public synchronized int[] put(E item) throws Exception {
		byte[] contents = toBytes(item);
		final int length = contents.length;
		final int writePos;

		
		// Room for the -1 marker is reserved too, so a full file can always be closed with it.
		// Example: a 100-byte item needs 4+100+4=108 bytes.
		int needSize = (HEAD_SIZE+ length+FILE_END_SIZE);//这个长度需要写入 当前文件
		if (!writeMbbFile.isOpened() || needSize > writeMbbFile.remaining()) {//如果文件还没打开,或当前剩余的不够存放
			if (writeMbbFile.isOpened()) {
				writeMbbFile.putInt(-1);
				writeIndexFile++;
				// An item larger than the page gets a page of its own size; the larger size then
				// stays for later files.
				pageSize=Math.max(pageSize,needSize);
			} else {
				pageSize=Math.max(pageSize,needSize);
			}
			// close forces and unmaps the old mapping before the next file is mapped.
			writeMbbFile.close();
			openWrite(writeIndexFile);// 重新打开
		} 
		writePos=writeMbbFile.position();
		writeMbbFile.putInt(length);
		writeMbbFile.put(contents);

		return new int[] { writeIndexFile, writePos };
	}

	protected void debug(String msg) {
		System.out.println(msg);
	}

	/**
	 * Returns null instead of blocking when nothing is readable: an empty or too-short file, or a
	 * length header of 0 or less.
	 */
	public synchronized E take() throws Exception {

		if (!readMbbFile.isOpened()) {
			// The read mapping uses the file's current size, which for a file put created is the
			// whole page.
			openRead(readIndexFile);
			if (readMbbFile.remaining() < SIZE_OF_INT) {
				readMbbFile.close();
				return null;
			}
		}

		final int readPos = readMbbFile.position();
		int length = readMbbFile.getInt();
		// -1 is the marker put writes before moving to a new file.
		if (length == -1) {
			readMbbFile.close();// 关闭原来打开的文件
			if(deleteAfterRead){
				FileUtil.delete(dirPath+FILE_NAME+readIndexFile+FILE_SUFFIX);//删除原来的文件
			}
			// 打开下一个文件
			readIndexFile++;
			openRead(readIndexFile);

			// First header of the next file.
			length = readMbbFile.getInt();
		}
		if (length <= 0) {
			// Rewinds so the same header is read again on the next call.
			readMbbFile.position(readPos);
			return null;
		}

		final byte[] content = new byte[length];
		readMbbFile.get(content);

		E objects = toObject(content);
		return objects;
	}
	/**
	 * 跳过读文件里面的未处理的数据
	 * @throws Exception 
	 */
	public synchronized void skip() throws Exception {

		// Steps the write-side mapping over one record with the same header rules as take, without
		// deserializing it; -1 moves to the next file and a length of 0 or less restores the
		// position.
		if (!writeMbbFile.isOpened()) {
			openWrite(writeIndexFile);
		}

		final int readPos = writeMbbFile.position();
		int length = writeMbbFile.getInt();
		if (length == -1) {
			writeMbbFile.close();// 关闭原来打开的文件
			if(deleteAfterRead){
				FileUtil.delete(dirPath+FILE_NAME+writeIndexFile+FILE_SUFFIX);//删除原来的文件
			}
			// 打开下一个文件
			writeIndexFile++;
			// Mapped at the file's current size, not pageSize.
			writeMbbFile.open(writeIndexFile, -1);

			length = writeMbbFile.getInt();
		}
		if (length <= 0) {
			writeMbbFile.position(readPos);
			return ;
		}

		// The bytes are read only to advance the position.
		final byte[] content = new byte[length];
		writeMbbFile.get(content);

	}

	/**
	 * Standard Java serialization of the whole item, so the item must be Serializable or
	 * writeObject throws; the array length becomes the record header.
	 */
	protected byte[] toBytes(E item) throws IOException {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(item);
			oos.flush();
			return baos.toByteArray();
		} finally {
			MiscUtil.close(baos);
			MiscUtil.close(oos);
		}
	}

	/**
	 * Inverse of toBytes; the cast is unchecked, so a wrong type only fails where the caller uses
	 * the result.
	 */
	@SuppressWarnings({ "unchecked" })
	protected E toObject(byte[] bytes) throws Exception {
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			bais = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bais);
			return (E) ois.readObject();
		} finally {
			MiscUtil.close(bais);
			MiscUtil.close(ois);
		}
	}

	/**
	 * -1 maps the file at its current size, so reading never grows it.
	 */
	protected void openRead(final int readIndexFile) throws Exception {
		readMbbFile.open(readIndexFile, -1);
	}

	/**
	 * Maps pageSize bytes, creating or extending the file to that length.
	 */
	protected void openWrite(final int writeIndexFile) throws Exception {
		writeMbbFile.open(writeIndexFile, pageSize);
	}

	/**
	 * Flushes and releases both mappings; the indexes stay, so openRead, openWrite or openFile can
	 * resume later.
	 */
	public void dispose() {
		readMbbFile.close();
		writeMbbFile.close();

	}

	/**
	 * Holds one file, its channel and its mapping; a non-null file is the open flag, and the
	 * accessors delegate to the mapping, so they need an open file.
	 */
	class MbbFile {
		private RandomAccessFile file;
		private FileChannel channel;
		private MappedByteBuffer mbb;

		public boolean isOpened() {
			if (file != null) {
				return true;
			}
			return false;
		}

		/**
		 * 打开文件并映射到内存,size为-1时按文件当前大小映射
		 */
		public void open(int fileIndex, long size) throws Exception {
			file = new RandomAccessFile(dirPath + FILE_NAME + fileIndex + FILE_SUFFIX, "rw");
			channel = file.getChannel();
			// A READ_WRITE mapping larger than the file extends the file to that size.
			mbb = channel.map(FileChannel.MapMode.READ_WRITE, 0, size== -1?channel.size():size);
		}

		public void close() {
			if (file == null) {
				return;
			}
			// Writes mapped changes to disk before release; errors are ignored so the channel and
			// file are still closed.
			try {
				mbb.force();
			} catch (Exception e) {
			}
			try {
				this.unmap(mbb);
			} catch (Exception e) {
			}

			MiscUtil.close(channel);
			MiscUtil.close(file);
			channel = null;
			file = null;
			mbb = null;
		}

		/**
		 * 释放内存映射,旧版JDK用Cleaner,新版JDK用Unsafe.invokeCleaner
		 */
		private void unmap(MappedByteBuffer map) {
			if (map == null) {
				return;
			}
			// Java 8 and older report "1.x"; a missing property defaults to "99" and takes the
			// newer path.
			boolean isOldJDK = System.getProperty("java.specification.version", "99").startsWith("1.");
			try {
				if (isOldJDK)  {
				    Method cleaner = map.getClass().getMethod("cleaner");  
				    cleaner.setAccessible(true);
				    Method clean = Class.forName("sun.misc.Cleaner").getMethod("clean");  
				    clean.setAccessible(true);   
				    clean.invoke(cleaner.invoke(map));  
				}  
				else {  
				    Class<?> unsafeClass;  
				    try {   
				        unsafeClass = Class.forName("sun.misc.Unsafe");  
				    } catch(Exception ex) {   
				        // Fallback when sun.misc.Unsafe cannot be loaded.
				        unsafeClass = Class.forName("jdk.internal.misc.Unsafe");  
				    }  
				    Method clean = unsafeClass.getMethod("invokeCleaner", ByteBuffer.class);   
				    clean.setAccessible(true);   
				    Field theUnsafeField = unsafeClass.getDeclaredField("theUnsafe");   
				    theUnsafeField.setAccessible(true);   
				    Object theUnsafe = theUnsafeField.get(null);   
				    // Frees the mapping now instead of at garbage collection.
				    clean.invoke(theUnsafe, map);   
				}  
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchFieldException | SecurityException | NoSuchMethodException | ClassNotFoundException e) {
				e.printStackTrace();
			}
			map = null;
		}

		public int remaining() {
			return mbb.remaining();
		}

		public ByteBuffer putInt(int value) {
			return mbb.putInt(value);
		}

		public int getInt() {
			return mbb.getInt();
		}

		public ByteBuffer put(byte[] value) {
			return mbb.put(value);
		}

		public ByteBuffer get(byte[] dst) {
			return mbb.get(dst);
		}

		public int position() {
			return mbb.position();
		}

		public Buffer position(int newPosition) {
			return mbb.position(newPosition);
		}
	}

	/**
	 * Resumes reading at a pair from put or from getIndex and getPosition; any exception is
	 * swallowed and readIndexFile is then left unchanged.
	 */
	public void openRead(int index, int position) {
		try {
			readMbbFile.open(index, -1);
			readMbbFile.position(position);
			this.readIndexFile = index;
		} catch (Exception e) {
		}
	}
	public void openWrite(int index, int position) {
		try {
			writeMbbFile.open(index, -1);
			writeMbbFile.position(position);
			this.writeIndexFile = index;
		} catch (Exception e) {
		}
	}
	/**
	 * Puts both cursors at the same file and offset.
	 */
	public void openFile(int index, int position) {
		try {
			readMbbFile.open(index, -1);
			readMbbFile.position(position);
			this.readIndexFile = index;
			
			writeMbbFile.open(index, -1);
			writeMbbFile.position(position);
			this.writeIndexFile = index;
		} catch (Exception e) {
		}
	}
	/**
	 * Together with getPosition, gives the read cursor's place for a later openRead(int,int);
	 * getPosition needs the read file open.
	 */
	public int getIndex() {
		return readIndexFile;
	}
	public int getPosition() {
		return readMbbFile.position();
	}
}
