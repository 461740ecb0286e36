/*
 * Keeps a leaf's keys and values in the owning BPlusTree and chains leaves in key order through
 * sibling links. A key goes into the slot found by binary search. A full leaf moves its upper part
 * into a new leaf, links that leaf after itself and returns a Split keyed by the new leaf's first
 * key.
 */
package com.norrolix.dts.core.cache.bplustree;

/**
 * 叶子节点
 */
public class LeafNode<K, V> extends Node<K, V> {

    public LeafNode(BPlusTree<K, V> tree, long position) {
        super(tree, position);
    }

    @Override
    public int getType() {
        return TYPE_LEAF;
    }

    @Override
    public Split<K, V> insert(K k, V v) {
        int i = getLocation(k);
        int numKey = getNumKey();
        if (numKey + 1 <= this.maxNumKey()) {//没溢出
            insert(i, k, v);
            return null;
        } else {//节点已经溢出
            // With maxNumKey 4 and slot 4, mid is 2, the key goes right at index 2, and keys from
            // slot 2 move out, leaving 2 keys here and 3 in the sibling.
            int mid = this.maxNumKey() / 2;
            boolean left = i <= mid;
            int index = left ? i : i - mid;
            if (mid == 0) {
                mid = left ? 0 : 1;
                index = 0;
            }
            int len = numKey - mid;
            LeafNode<K, V> sibling = (LeafNode<K, V>) this.tree.createNode(TYPE_LEAF);
            move(mid, len, sibling);
            if (left)
                insert(index, k, v);
            else
                sibling.insert(index, k, v);
            // Splice the new leaf between this leaf and its old successor, so a scan along sibling
            // links still meets every key in order.
            sibling.setSibling(getSibling());
            setSibling(sibling);
            return new Split<K, V>(sibling.getKey(0), this, sibling);
        }
    }


    @Override
    void insert(int i, K key, V value) {
        this.tree.NodeLeafInsert(position, i, key, value);
    }

    void setSibling(Node<K, V> sibling) {
        this.tree.nodeLeafSetSibling(position, sibling);
    }

    public LeafNode<K, V> getSibling() {
        return this.tree.nodeLeafGetSibling(position);
    }

    public V getValue(int i) {
        return this.tree.nodeLeafGetValue(position, i);
    }

    public long getValuePosition(int i) {
        return this.tree.nodeLeafGetValuePosition(position, i);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("leaf:").append(getPosition());
        int n = getNumKey();
        str.append(" num:").append(n);
        str.append(" key:[");
        for (int i = 0; i < n; i++)
            str.append(getKey(i)).append(",");
        str.append("]");
        LeafNode<K, V> next = getSibling();
        str.append(",next:").append(next == null ? "-1" : next.getPosition());
        return str.toString();
    }

}
