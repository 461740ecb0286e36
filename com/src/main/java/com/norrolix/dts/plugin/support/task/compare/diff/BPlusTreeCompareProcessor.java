/*
 * Keeps one side's compare objects in a disk-backed B+ tree under its own directory so they can be
 * matched by key against rows from the other side. add inserts the key and value built from an
 * object and commits every thousandth insert. findAndRemove pulls out a matching entry and
 * rebuilds an object from it. traverse and traverseKey walk what remains and skip removed entries.
 * close closes the tree and deletes its directory.
 */
package com.norrolix.dts.plugin.support.task.compare.diff;

import com.norrolix.common.util.FileUtil;
import com.norrolix.dts.core.cache.bplustree.BPlusTree;
import com.norrolix.dts.core.cache.bplustree.Serializer;
import com.norrolix.dts.core.model.compare.CompareObject;

import java.io.File;
import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Function;

public class BPlusTreeCompareProcessor implements ICompareDiffProcessor {
    private BPlusTree<String, String[]> tree;
    private String path;
    private boolean useRowid;
    /**
     * Inserts made through add since construction; only used to time the periodic commits.
     */
    private int count=0;

    public BPlusTreeCompareProcessor(String path,int keySegmentM,int valueSegmentM,boolean useRowId) {
    	this.path = path;
    	File dir = new File(path);
    	// Starting from an empty directory keeps leftovers from an earlier run with the same path
    	// out of the tree.
    	this.clearDir(dir);
    	useRowid = useRowId;

        // Keys are stored with a fixed width of 33; the segment sizes are given in MiB, so 4
        // becomes 4*1024*1024 bytes.
        tree = new BPlusTree<>(255, Comparator.naturalOrder(),dir, Serializer.string(33),
                Serializer.stringArray(-1), keySegmentM*1024*1024, valueSegmentM*1024*1024);
    }
 
    
    private void clearDir(File dir){
    	try {
			FileUtil.delete(dir);
	    	dir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Deletes the directory after closing, so the processor cannot be used again afterwards.
     */
    public void close() throws Exception {
        tree.close();
        FileUtil.delete(path);
    }

	public void add(CompareObject co) throws Exception {
		tree.insert(getKey(co), getValue(co,useRowid));
		count++;
		// Commits every 1000 inserts to bound uncommitted work; addEnd commits the remainder.
		if(count%1000==0) {
			tree.commit();
		}
	}
    
	public void addEnd() throws Exception {
        tree.commit();
	}
    
    /**
     * The lookup key comes from getFindKey, so a subclass can search with a key other than the one
     * used on insert. The result is a new object built from the stored key and values, or null
     * when nothing matches.
     */
    public CompareObject findAndRemove(CompareObject obj) {
        String key= getFindKey(obj);
        String[] vs = tree.findAndRemove(key);
        if(vs==null) {
        	return null;
        }else {
        	CompareObject c = new CompareObject();
        	fillKey(c, key);
        	fillDetail(c,vs,useRowid);
        	return c;
        }
    }

    protected String getFindKey(CompareObject co) {
        return getKey(co);
    }

    private boolean isDeleted(CompareObject co){
    	return tree.nodeLeafValueIsDeleted(co.getDetailPos());
    }
    
    /**
     * Yields only keys and leaf positions without detail values; fillDetail(CompareObject) can
     * load them later from the position.
     */
    public void traverseKey(Function<CompareObject, Boolean> func) {
        Iterator<CompareObject> it = tree.findKeyAll((k, v) -> {
        	CompareObject c = new CompareObject();
        	fillKey(c,k);
        	c.setDetailPos(v);
        	return c;
        });
        while (it.hasNext()) {
        	CompareObject co = it.next();
            // Entries removed by findAndRemove stay in the iteration and are skipped through their
            // leaf position.
            if(!isDeleted(co)){
            	if (!func.apply(co)) {
            		break;
            	}
            } 
        }
    }

    public void traverse(Function<CompareObject, Boolean> func) {
        Iterator<CompareObject> it = tree.findAll((k, v,detailPos) -> {
        	CompareObject c = new CompareObject();
        	fillKey(c, k);
        	c.setDetailPos(detailPos);
        	if(v!=null) {
        		fillDetail(c,v,useRowid);
        	}
        	return c;
        });
        while (it.hasNext()) {
        	CompareObject co = it.next();
            if(!isDeleted(co)){
            	if (!func.apply(co)) {
            		break;
            	}
            } 
        }
    }

	/**
	 * Leaves the object unchanged when its entry was removed or holds no values.
	 */
	public void fillDetail(CompareObject co) {
		if(tree.nodeLeafValueIsDeleted(co.getDetailPos())) {
			return;
		}
    	String[] values = tree.nodeLeafGetValue(co.getDetailPos());
    	if(values==null) {
    		return;
    	}
    	fillDetail(co,values,useRowid);
	}
    
 
}
