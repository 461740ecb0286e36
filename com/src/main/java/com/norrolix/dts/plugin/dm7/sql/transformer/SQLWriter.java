/*
 * Writes SQL text to a file through a buffered, encoded stream and can roll over to a new numbered
 * file after a set number of statements. Only write(String, boolean) and flush(boolean) count
 * statements; split closes the current stream and opens the next file.
 */
package com.norrolix.dts.plugin.dm7.sql.transformer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.atomic.AtomicLong;

public class SQLWriter {
    private Writer writer;
    
    /**
     * Statements counted since the last split; each split resets it to zero.
     */
    private AtomicLong sqlCount;
    
    /**
     * Number of split files created so far; never reset, so suffixes keep rising.
     */
    private AtomicLong sqlBatchCount = new AtomicLong(0);
    
    private String fileName;
    
    private String encoding;
    
    private long splitSize;
    
    public SQLWriter(String fileName, String encoding, long splitSize, boolean append) throws Exception {
        this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, append), encoding));
        this.fileName = fileName;
        this.encoding = encoding;
        this.splitSize = splitSize;
        initSqlCount();
    }
    
    private void initSqlCount() {
    	this.sqlCount = new AtomicLong(0);
    }
    
    public void write(int c) throws IOException {
        this.writer.write(c);
    }
    
    public void write(String sql) throws Exception {
        this.writer.write(sql);
    }
    
    public void write(String sql, boolean split) throws Exception {
    	this.writer.write(sql);
        // The split fires only when the count equals splitSize exactly: with splitSize 3, the
        // third counted write splits, and zero or less never splits.
        if (split && sqlCount.incrementAndGet() == splitSize) {
        	split();
        }
    }
    
    public void flush() throws Exception {
        this.writer.flush();
    }
    
    public void flush(boolean split) throws Exception {
    	if (split && sqlCount.incrementAndGet() == splitSize) {
        	split();
        } else {
        	this.writer.flush();
        }
    }
    
    public void close() throws IOException {
        this.writer.close();
    }
    
    public void split() throws Exception {
    	writer.flush();
    	writer.close();
        // The name is built from the absolute path: out.sql in /tmp gives /tmp/out_1.sql, then
        // /tmp/out_2.sql, while a path with no dot gets the number appended, as in /tmp/out1.
        String splitfileName = new File(fileName).getAbsolutePath();
        int dot = splitfileName.lastIndexOf(".");
        if (dot == -1) {
        	splitfileName += sqlBatchCount.incrementAndGet();
        } else {
        	String extension = splitfileName.substring(dot + 1);
        	splitfileName = splitfileName.substring(0, dot) + "_" + sqlBatchCount.incrementAndGet() + "." + extension;
        }
        // Split files always open in truncate mode, whatever append the constructor was given.
        this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(splitfileName), encoding));
        initSqlCount();
	}
    
}
