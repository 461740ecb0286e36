/*
 * Base for B+ tree nodes that carry only a tree and a position. Every count, key read and move is
 * delegated to the BPlusTree, keyed by node type and position, so a Node object is a light handle
 * over the tree's storage.
 */
package com.norrolix.dts.core.cache.bplustree;

public abstract class Node<K, V> {

    public static final int TYPE_LEAF = 0;
    public static final int TYPE_INNER = 1;

    protected BPlusTree<K, V> tree;
    protected long position;//该节点存储的（默认）起始位置

    public Node(BPlusTree<K, V> tree, long position) {
        this.tree = tree;
        this.position = position;
    }

    abstract Split<K, V> insert(K k, V v);

    abstract void insert(int index, K key, V value);

    abstract int getType();

    int maxNumKey() {
        return this.tree.nodeGetMaxKeyNum(getType());
    }

    int getNumKey() {
        return this.tree.nodeGetNumKeys(getType(), position);
    }

    void setNumKey(int num) {
        this.tree.nodeSetNumKey(getType(), position, num);
    }

    K getKey(int i) {
        return this.tree.nodeGetKey(getType(), position, i);
    }

    void move(int start, int length, Node<K, V> newLeaf) {
        this.tree.nodeMove(getType(), position, start, length, newLeaf);
    }

    /**
     * Binary search for the first slot whose key is not less than key, or numKeys if all are
     * smaller, with 0 for an empty node. For keys 10, 20, 30 and key 25, start moves to 2 and 2 is
     * returned; for 35 the result is 3. Among equal keys the leftmost slot wins.
     */
    int getLocation(K key) {
        int numKeys = getNumKey();
        if (numKeys == 0) return 0;
        int start = 0;
        int finish = numKeys - 1;
        while (true) {
            int mid = (start + finish) / 2;//折半的方式不断逼近.
            int c = this.tree.getComparator().compare(key, getKey(mid));
            if (c <= 0) {
                finish = mid;
                if (start == finish)
                    return mid;
            } else {
                if (start == finish)
                    return mid + 1;
                start = mid + 1;
            }
        }
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
