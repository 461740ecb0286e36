/*
 * Routes an insert from an inner node to the child whose key range covers it and absorbs any Split
 * the child returns by storing its separator key and right child here. Keys, counts and child
 * links live in the owning BPlusTree and are reached through this node's position. A node that is
 * already full splits first, moving its upper keys into a new sibling, and returns a Split to its
 * own caller.
 */
package com.norrolix.dts.core.cache.bplustree;

/**
 * 内节点
 */
public class InnerNode<K, V> extends Node<K, V> {

    public InnerNode(BPlusTree<K, V> tree, long position) {
        super(tree, position);
    }

    @Override
    Split<K, V> insert(K k, V v) {
        int i = getLocation(k);
        int numKey = getNumKey();
        // The full check runs before the child is visited, so a node holding maxNumKey keys splits
        // even when the child would not.
        if (numKey + 1 <= this.maxNumKey()) {//没溢出
            insert(i, k, v);
            return null;
        } else {//节点已经溢出
            // With maxNumKey 4 and i 3, mid is 2, the key goes right at index 1 and len is 2. With
            // maxNumKey 1 and a right-side insert, mid becomes 1 and len 0, leaving the sibling
            // with no child to descend into.
            int mid = this.maxNumKey() / 2;
            boolean left = i <= mid;
            int index = left ? i : i - mid;
            if (mid == 0)
                mid = left ? 0 : 1;
            int len = this.maxNumKey() - mid;
            InnerNode<K, V> sibling = (InnerNode<K, V>) this.tree.createNode(TYPE_INNER);
            move(mid, len, sibling);
            if (left)
                insert(index, k, v);
            else
                if (sibling.getChild(index) == null) {
                    //第一次添加一个节点,并且这个节点还没有子节点.需要生成对应叶子节点
                    int level = 1;//叶子节点的层数
                    // For that empty sibling a new path is built: follow the rightmost children
                    // down to the leaf, counting levels, then link a new leaf after it in the leaf
                    // chain.
                    Node<K, V> right = getChild(mid);//取到最右边的叶子节点
                    while (!(right instanceof LeafNode)) {
                        right = ((InnerNode<K, V>) right).getChild(right.getNumKey());
                        level++;
                    }
                    LeafNode<K, V> newLeaf = (LeafNode<K, V>) this.tree.createNode(TYPE_LEAF);//创建新的叶子节点
                    newLeaf.insert(k, v);
                    newLeaf.setSibling(((LeafNode<K, V>) right).getSibling());
                    ((LeafNode<K, V>) right).setSibling(newLeaf);
                    Node<K, V> newLeft = newLeaf;
                    // Wrap the new leaf in level minus one single-key inner nodes keyed by k, so
                    // it sits at the same depth as the other leaves.
                    for (int newi = 1; newi < level; newi++) {//建立内节点
                        InnerNode<K, V> newNode = (InnerNode<K, V>) this.tree.createNode(TYPE_INNER);
                        newNode.setNumKey(1);
                        newNode.setChild(1, newLeft);
                        newNode.setKey(0, k);
                        newLeft = newNode;
                    }
                    sibling.setChild(1, newLeft);
                    sibling.setKey(0, k);
                    sibling.setNumKey(1);
                } else
                    sibling.insert(index, k, v);
            return new Split<K, V>(sibling.getKey(0), this, sibling);
        }

    }

    @Override
    void insert(int index, K k, V v) {
        // On a child split, appending at the right end sets the key and both children directly and
        // bumps the count. A middle slot is opened through nodeInnerInsert, and then the right
        // child is set.
        Node<K, V> child = getChild(index);
        Split<K, V> result = child.insert(k, v);
        if (result != null) {
            if (index == getNumKey()) {
                setKey(index, result.key);
                setChild(index, result.left);
                setChild(index + 1, result.right);
                setNumKey(getNumKey() + 1);
            } else {
                this.tree.nodeInnerInsert(position, index, result.key, result.left);
                setChild(index + 1, result.right);
            }
        }
    }

    @Override
    int getType() {
        return TYPE_INNER;
    }

    void setKey(int i, K k) {
        this.tree.nodeInnerSetKey(position, i, k);
    }

    Node<K, V> getChild(int i) {
        return this.tree.nodeInnerGetChild(position, i);
    }

    void setChild(int i, Node<K, V> child) {
        this.tree.nodeInnerSetChild(position, i, child);
    }

    @Override
    public String toString() {
        // Prints each key with its left child's position and the last right child, using -1 for a
        // missing child, then every child subtree on its own CRLF-separated line.
        StringBuilder str = new StringBuilder();
        str.append("inner:").append(getPosition());
        int n = getNumKey();
        str.append(" num:").append(n);
        for (int i = 0; i < n; i++) {
            Node<K, V> left = getChild(i);
            str.append(" left:").append(left == null ? "-1" : left.getPosition());
            str.append(" key:").append(getKey(i));
            if (i == n - 1) {
                Node<K, V> right = getChild(i + 1);
                str.append(" right:").append(right == null ? "-1" : right.getPosition());
            }
        }
        str.append("\r\n");
        for (int i = 0; i <= n; i++) {
            Node<K, V> child = getChild(i);
            if (child == null)
                str.append("null");
            else
                str.append(child.toString());
            if (i != n)
                str.append("\r\n");
        }
        return str.toString();
    }

}
