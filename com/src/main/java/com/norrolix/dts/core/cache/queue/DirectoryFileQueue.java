/*
 * Implements a paged file queue over the read and write buffers inherited from FileQueue. Each
 * record is a 4-byte length, a 4-byte flag (1 unread, 0 read) and its bytes. putList writes a
 * whole list as one length-prefixed frame of such records, and a length of -1 ends a page so the
 * next page index is opened. takeList and takeItem consume frames or single records, skipping
 * flag-0 records, and return null where no data follows; put rewrites a record's flag or bytes in
 * place.
 */
package com.norrolix.dts.core.cache.queue;

import com.norrolix.common.util.ByteUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.StorageTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectoryFileQueue<E> extends FileQueue<E> {

	private static final long serialVersionUID = 1415685753577662286L;

	/**
	 * Taken in megabytes: the default constructor multiplies it by 1024*1024, which stays in int
	 * range only below 2048.
	 */
	private static int fileSize = Constant.FILE_SIZE;

	public DirectoryFileQueue(String dirPath) throws Exception {
		this(dirPath, fileSize * 1024 * 1024, false);
	}

	public DirectoryFileQueue(String dirPath, int pageSize, boolean deleteAfterRead) throws Exception {
		super(dirPath, pageSize, deleteAfterRead);
	}

	public synchronized int[] putList(List<E> items) throws Exception {
		byte[] contents = listToBytes(items);
		int length = contents.length;
        int writePos = 0;
        // Reserves 4 bytes for the frame length and 4 so a -1 end marker still fits after the
        // frame; a 92-byte body needs 100 bytes, and with only 99 left a new page is opened.
        int needSize = 8 + length;//4(长度)+4(页结束标识)+数据
        if (! writeMbbFile.isOpened() || needSize > writeMbbFile.remaining()) {
        	if(writeMbbFile.isOpened()) {
        		// 结束当前页
				writeMbbFile.putInt(-1);
				writeIndexFile++;
				// pageSize is raised to at least needSize before the next page opens, so an
				// oversized frame gets a page big enough for it.
				pageSize = Math.max(pageSize,needSize);
        	}else {
        		pageSize = Math.max(pageSize,needSize);
        	}
            // 写入新页
			writeMbbFile.close();
            openWrite(writeIndexFile);
        }
		writePos = writeMbbFile.position();
		writeMbbFile.putInt(length);
		writeMbbFile.put(contents);
		return new int[] { writeIndexFile, writePos };
    }
	
	/**
	 * The length comes from the read buffer while the flag and bytes go at the write buffer's
	 * position, so both must sit at the start of the same record. success marks it read and skips
	 * its bytes; otherwise it is marked unread and overwritten only when the sizes match.
	 */
	public synchronized int[] put(E item,boolean success) throws Exception {
		byte[] contents = toBytes(item);
		byte[] lengthByte = new byte[4];
		readMbbFile.get(lengthByte);
		int length = ByteUtil.toInt(lengthByte);
		int writePos = 0;
		writePos = writeMbbFile.position();
		writeMbbFile.position(writePos + 4);// 跳过长度
		if(success) {
			writeMbbFile.put(ByteUtil.fromInt(0));//已读
			writeMbbFile.position(writePos + 8 + length);//跳过内容
		}else {
			writeMbbFile.put(ByteUtil.fromInt(1));//未读
			if(length == contents.length) {
				writeMbbFile.put(contents);
			}else {
				// 跳过是否已读标识
				readMbbFile.position(readMbbFile.position() + 4);
	            byte[] object = new byte[length];
	            readMbbFile.get(object);
	            E oldItem = toObject(object);
	            editObject(oldItem,item);
			}
		}
		return new int[] { writeIndexFile, writePos };
	}
	
	/**
	 * Only for a StorageTask pair: the new task takes the old task's item and is written at the
	 * write position; other types write nothing.
	 */
	private void editObject(E oldItem,E item){
		if ((oldItem instanceof StorageTask) && (item instanceof StorageTask)) {
			try {
                StorageTask oldTask = (StorageTask) oldItem;
                StorageTask task = (StorageTask) item;
                task.setItem(oldTask.getItem());
                writeMbbFile.put(toBytes((E)task));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
    
    
	/**
	 * Every record is flagged 1; items of 5 and 7 bytes give 13 + 15 = 28 bytes. An empty list
	 * yields null.
	 */
	protected byte[] listToBytes(List<E> items) throws IOException {
		byte[] result = null;
		byte[] isRead = ByteUtil.fromInt(1);
		for(E item:items) {
			byte[] itemBytes = toBytes(item);
			if(result == null) {
				int offset = 0;
				result = new byte[4 + 4 +itemBytes.length];//4(长度)+4(是否已读)+用户数据
				ByteUtil.setBytes(result, offset, ByteUtil.fromInt(itemBytes.length));
				offset += 4;
				ByteUtil.setBytes(result, offset, isRead);
				offset += 4;
				ByteUtil.setBytes(result, offset,itemBytes);
			}else {
				int offset = result.length;
				int newLength = offset+ 4 + 4 +itemBytes.length;
				result = Arrays.copyOf(result, newLength);
				ByteUtil.setBytes(result, offset, ByteUtil.fromInt(itemBytes.length));
				offset += 4;
				ByteUtil.setBytes(result, offset, isRead);
				offset += 4;
				ByteUtil.setBytes(result, offset,itemBytes);
			}
		}
		return result;
	}

	/**
	 * 从队列中获取数据，遇到页结束标识(-1)时切换到下一页
	 * 
	 * @return 返回null, 则说明已经读到文件尾
	 * @throws Exception
	 */
	public synchronized List<E> takeList() throws Exception {
        if ( ! readMbbFile.isOpened()) {
            openRead(readIndexFile);
        }
        // readPos lets a length of 0 or less be rewound, so a later call reads the same spot again
        // once data is there.
        int readPos = readMbbFile.position();

        int length = readMbbFile.getInt();
        
        if(length == -1) {
        	readMbbFile.close();
        	readIndexFile++;
			openRead(readIndexFile);
			length = readMbbFile.getInt();
        }
        if(length > 0) {
        	byte[] content = new byte[length];
        	readMbbFile.get(content);
        	List<E> objects = toListObject(content);
        	return objects;
        }else {
        	readMbbFile.position(readPos);
        	return null;
        }
    }
	
	/**
	 * Advances the write buffer over one existing frame, following end markers like takeList,
	 * without decoding it.
	 */
	public synchronized void skipList() throws Exception {
        if ( ! writeMbbFile.isOpened()) {
            openWrite(writeIndexFile);
        }
        int readPos = writeMbbFile.position();

        int length = writeMbbFile.getInt();
        
        if(length == -1) {
        	writeMbbFile.close();
        	writeIndexFile++;
			writeMbbFile.open(writeIndexFile, -1);
			length = writeMbbFile.getInt();
        }
        if(length > 0) {
        	byte[] content = new byte[length];
        	writeMbbFile.get(content);
        }else {
        	writeMbbFile.position(readPos);
        	return;
        }
    }
	
	/**
	 * 从队列中获取数据
	 * 
	 * @return 返回null, 则说明已经读到文件尾
	 * @throws Exception
	 */
	public synchronized E takeItem() throws Exception {
		if (!readMbbFile.isOpened()) {
            openRead(readIndexFile);
        }
        int readPos = readMbbFile.position();
        byte[] lengthByte = new byte[4];
        readMbbFile.get(lengthByte);
        int length = ByteUtil.toInt(lengthByte);
        
        if(length == -1) {
        	readMbbFile.close();
        	readIndexFile++;
			openRead(readIndexFile);
			length = readMbbFile.getInt();
        }
        if(length <= 0) {
        	readMbbFile.position(readPos);
        	return null;
        }
        byte[] isRead = new byte[4];
		readMbbFile.get(isRead);
		if (ByteUtil.toInt(isRead) == 0) {
			readMbbFile.position(length + readMbbFile.position());
			// A flag-0 record is passed over by recursion, one call per read record.
			return takeItem();
		} else {
			byte[] content = new byte[length];
        	readMbbFile.get(content);
        	E objects = toObject(content);
        	return objects;
		}
	}
	
	protected List<E> toListObject(byte[] bytes) throws Exception{
		List<E> items = new ArrayList<E>();
		int offset = 0;
		while(offset < bytes.length) {
			int length = ByteUtil.getInt(bytes, offset);
			offset += 4;
			int isRead = ByteUtil.getInt(bytes, offset);
			offset += 4;
			if(isRead == 0) {
				offset += length;
				continue;
			}
			E object = toObject(ByteUtil.getBytes(bytes, offset, length));
			offset += length;
			items.add(object);
		}
		return items;
	}
	
	/**
	 * Discards one int at the read position, skips n unread records, then returns the page index
	 * and position of the next unread record.
	 */
	public int[] getPosition( int n) throws Exception {
		readMbbFile.getInt();
		
		for(int i =0;i < n; i++) {
			skipObject();
		}
        return getNextPosition();
	}
	
	private int[] getNextPosition() throws Exception {
		int  index = getIndex();
		// Taken before the header is read and retaken after a page switch, so the result points at
		// the record's length field.
		int position = getPosition();
		
		byte[] lengthByte = new byte[4];
        readMbbFile.get(lengthByte);
        int length = ByteUtil.toInt(lengthByte);
        
        if(length == -1) {
        	readMbbFile.close();
        	readIndexFile++;
			openRead(readIndexFile);
			index = getIndex();
			position = getPosition();
			length = readMbbFile.getInt();
        }
        byte[] isRead = new byte[4];
		readMbbFile.get(isRead);
		if (ByteUtil.toInt(isRead) == 0) {
			readMbbFile.position(length + readMbbFile.position());
			return getNextPosition();
		} else {
			return new int[] {index,position};
		}
	}
	
	/**
	 * Moves past one unread record and any read records before it; with no record left it rewinds
	 * and returns.
	 */
	private void skipObject() throws Exception{
        int readPos = readMbbFile.position();
        byte[] lengthByte = new byte[4];
        readMbbFile.get(lengthByte);
        int length = ByteUtil.toInt(lengthByte);
        
        if(length == -1) {
        	readMbbFile.close();
        	readIndexFile++;
			openRead(readIndexFile);
			length = readMbbFile.getInt();
        }
        if(length <= 0) {
        	readMbbFile.position(readPos);
        	return;
        }
        byte[] isRead = new byte[4];
		readMbbFile.get(isRead);
		if (ByteUtil.toInt(isRead) == 0) {
			readMbbFile.position(length + readMbbFile.position());
			skipObject();
		} else {
			readMbbFile.position(length + readMbbFile.position());
		}
    }
	
    /**
     * Writes ten million strings in lists of 100, reads every frame back until takeList gives
     * null, and prints both timings and counts.
     */
    public static void main(String[] args) {
        try {
            DirectoryFileQueue<String> fileQueue = new DirectoryFileQueue<String>("D:/cache", 64*1024*1024, false);
            List<String> list = new ArrayList<String>();
            long time = System.currentTimeMillis();
			int size=0;
            for (int i = 0; i < 10000000; i++) {
                list.add(i + "test");
                if(list.size() == 100) {
                	fileQueue.putList(list);
                	size += list.size();
                	list.clear();
                }
            }
            long time1 = System.currentTimeMillis();
            System.out.println("put:"+(time1 - time));

            long time2 = System.currentTimeMillis();
            int length = 0;
            list = fileQueue.takeList();
            while(list != null) {
            	length += list.size();
            	list = fileQueue.takeList();
            }
			long time3 = System.currentTimeMillis();
			System.out.println("take:"+(time3 - time2));
			System.out.println(size + ":" + length);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
