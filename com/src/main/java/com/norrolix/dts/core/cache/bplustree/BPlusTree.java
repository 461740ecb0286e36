package com.norrolix.dts.core.cache.bplustree;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.BiFunction;

/**
 * B+ tree kept in two memory-mapped files of a directory: "node" holds the nodes, "value" the
 * values. Keys equal to a separator go to the left child, and a split keeps the separator as the
 * first key of the right half, so a lookup that runs past the end of a leaf goes on in its
 * sibling. Removing a value only marks it deleted.
 * <p>
 * Node layout: type (int), key count (int), sibling position (long, leaves; -1 none), m key slots
 * of the key serializer's maxSize bytes, then m + 1 positions (long): value positions in a leaf,
 * child node positions in an inner node (-1 none). A value is a deleted flag byte followed by the
 * serialized value. The first META_SIZE bytes of the node file hold the root, first leaf, next
 * node and value end positions, written by commit.
 */
public class BPlusTree<K, V> implements Closeable {

    /** Function of three arguments, for {@link #findAll}. */
    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    private static final int META_SIZE = 64;
    private static final int HEADER_SIZE = 16;

    private final int m;
    private final Comparator<K> comparator;
    private final Serializer<K> keySerializer;
    private final Serializer<V> valueSerializer;
    private final int keySize;
    private final int nodeSize;
    private final FileMappedByteBuffer nodes;
    private final FileMappedByteBuffer values;
    private final long firstLeaf;
    private Node<K, V> root;
    private long nextNodePosition = META_SIZE;
    private long valueEnd = 0;

    /**
     * @param m                maximum number of keys of a node
     * @param dir              directory of the two files (created if missing)
     * @param keySegmentSize   mapping size of the node file, in bytes
     * @param valueSegmentSize mapping size of the value file, in bytes
     */
    public BPlusTree(int m, Comparator<K> comparator, File dir, Serializer<K> keySerializer,
            Serializer<V> valueSerializer, int keySegmentSize, int valueSegmentSize) {
        this.m = m;
        this.comparator = comparator;
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
        this.keySize = keySerializer.maxSize();
        this.nodeSize = HEADER_SIZE + m * keySize + (m + 1) * 8;
        dir.mkdirs();
        try {
            this.nodes = new FileMappedByteBuffer(new File(dir, "node"), keySegmentSize);
            this.values = new FileMappedByteBuffer(new File(dir, "value"), valueSegmentSize);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.root = createNode(Node.TYPE_LEAF);
        this.firstLeaf = root.getPosition();
    }

    public Comparator<K> getComparator() {
        return comparator;
    }

    public void insert(K key, V value) {
        Split<K, V> split = root.insert(key, value);
        if (split != null) {
            InnerNode<K, V> newRoot = (InnerNode<K, V>) createNode(Node.TYPE_INNER);
            newRoot.setKey(0, split.key);
            newRoot.setChild(0, split.left);
            newRoot.setChild(1, split.right);
            newRoot.setNumKey(1);
            root = newRoot;
        }
    }

    /**
     * Finds the first value of key that is not deleted, marks it deleted and returns it; null if
     * there is none.
     */
    public V findAndRemove(K key) {
        Node<K, V> node = root;
        while (node instanceof InnerNode) {
            node = ((InnerNode<K, V>) node).getChild(node.getLocation(key));
        }
        LeafNode<K, V> leaf = (LeafNode<K, V>) node;
        int i = leaf.getLocation(key);
        while (leaf != null) {
            if (i >= leaf.getNumKey()) {
                leaf = leaf.getSibling();
                i = 0;
                continue;
            }
            if (comparator.compare(key, leaf.getKey(i)) != 0) {
                return null;
            }
            long valuePosition = leaf.getValuePosition(i);
            if (!nodeLeafValueIsDeleted(valuePosition)) {
                V value = nodeLeafGetValue(valuePosition);
                values.position(valuePosition).put((byte) 1);
                return value;
            }
            i++;
        }
        return null;
    }

    /**
     * Iterates all entries in key order, deleted ones included; the function gets the key, the
     * value (null for a deleted entry) and the value position.
     */
    public <T> Iterator<T> findAll(Function3<K, V, Long, T> fun) {
        return iterate(true, fun);
    }

    /**
     * Like findAll without reading the values: the function gets the key and the value position.
     */
    public <T> Iterator<T> findKeyAll(BiFunction<K, Long, T> fun) {
        return iterate(false, (k, v, p) -> fun.apply(k, p));
    }

    private <T> Iterator<T> iterate(final boolean withValue, final Function3<K, V, Long, T> fun) {
        return new Iterator<T>() {
            private LeafNode<K, V> leaf = (LeafNode<K, V>) node(firstLeaf);
            private int i = 0;

            @Override
            public boolean hasNext() {
                while (leaf != null && i >= leaf.getNumKey()) {
                    leaf = leaf.getSibling();
                    i = 0;
                }
                return leaf != null;
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                K key = leaf.getKey(i);
                long valuePosition = leaf.getValuePosition(i);
                i++;
                V value = withValue && !nodeLeafValueIsDeleted(valuePosition) ? nodeLeafGetValue(valuePosition) : null;
                return fun.apply(key, value, valuePosition);
            }
        };
    }

    /** Writes the tree's positions to the head of the node file. */
    public void commit() {
        nodes.position(0);
        nodes.putLong(root.getPosition());
        nodes.putLong(firstLeaf);
        nodes.putLong(nextNodePosition);
        nodes.putLong(valueEnd);
    }

    @Override
    public void close() throws IOException {
        commit();
        nodes.close();
        values.close();
    }

    // ---- node storage, used by the node handles ----

    private long keyPosition(long position, int i) {
        return position + HEADER_SIZE + (long) i * keySize;
    }

    private long pointerPosition(long position, int i) {
        return position + HEADER_SIZE + (long) m * keySize + i * 8L;
    }

    private long getPointer(long position, int i) {
        return nodes.position(pointerPosition(position, i)).getLong();
    }

    private void setPointer(long position, int i, long value) {
        nodes.position(pointerPosition(position, i)).putLong(value);
    }

    /** Copies count slots of size bytes from one place of the node file to another. */
    private void copy(long from, long to, int count, int size) {
        if (count <= 0) {
            return;
        }
        byte[] bytes = new byte[count * size];
        nodes.position(from).get(bytes);
        nodes.position(to).put(bytes);
    }

    private Node<K, V> node(long position) {
        if (position < 0) {
            return null;
        }
        int type = nodes.position(position).getInt();
        return type == Node.TYPE_LEAF ? new LeafNode<K, V>(this, position) : new InnerNode<K, V>(this, position);
    }

    Node<K, V> createNode(int type) {
        long position = nextNodePosition;
        nextNodePosition += nodeSize;
        nodes.position(position);
        nodes.putInt(type);
        nodes.putInt(0);
        nodes.putLong(-1);
        byte[] none = new byte[(m + 1) * 8];
        Arrays.fill(none, (byte) 0xFF);
        nodes.position(pointerPosition(position, 0)).put(none);
        return type == Node.TYPE_LEAF ? new LeafNode<K, V>(this, position) : new InnerNode<K, V>(this, position);
    }

    int nodeGetMaxKeyNum(int type) {
        return m;
    }

    int nodeGetNumKeys(int type, long position) {
        return nodes.position(position + 4).getInt();
    }

    void nodeSetNumKey(int type, long position, int num) {
        nodes.position(position + 4).putInt(num);
    }

    K nodeGetKey(int type, long position, int i) {
        nodes.position(keyPosition(position, i));
        return keySerializer.read(nodes);
    }

    /**
     * Moves keys start .. start + length - 1 to the start of the new node; a leaf moves their value
     * positions with them, an inner node the children to their right (the new node's first child
     * stays empty).
     */
    void nodeMove(int type, long position, int start, int length, Node<K, V> newNode) {
        long target = newNode.getPosition();
        copy(keyPosition(position, start), keyPosition(target, 0), length, keySize);
        if (type == Node.TYPE_LEAF) {
            copy(pointerPosition(position, start), pointerPosition(target, 0), length, 8);
        } else {
            copy(pointerPosition(position, start + 1), pointerPosition(target, 1), length, 8);
        }
        nodeSetNumKey(type, target, length);
        nodeSetNumKey(type, position, start);
    }

    /** Inserts key at index with left as the child before it; later keys and children shift right. */
    void nodeInnerInsert(long position, int index, K key, Node<K, V> left) {
        int n = nodeGetNumKeys(Node.TYPE_INNER, position);
        copy(keyPosition(position, index), keyPosition(position, index + 1), n - index, keySize);
        copy(pointerPosition(position, index), pointerPosition(position, index + 1), n - index + 1, 8);
        nodeInnerSetKey(position, index, key);
        nodeInnerSetChild(position, index, left);
        nodeSetNumKey(Node.TYPE_INNER, position, n + 1);
    }

    void nodeInnerSetKey(long position, int i, K key) {
        nodes.position(keyPosition(position, i));
        keySerializer.write(nodes, key);
    }

    Node<K, V> nodeInnerGetChild(long position, int i) {
        return node(getPointer(position, i));
    }

    void nodeInnerSetChild(long position, int i, Node<K, V> child) {
        setPointer(position, i, child == null ? -1 : child.getPosition());
    }

    /** Inserts key at i and appends the value to the value file. */
    void NodeLeafInsert(long position, int i, K key, V value) {
        int n = nodeGetNumKeys(Node.TYPE_LEAF, position);
        copy(keyPosition(position, i), keyPosition(position, i + 1), n - i, keySize);
        copy(pointerPosition(position, i), pointerPosition(position, i + 1), n - i, 8);
        nodeInnerSetKey(position, i, key);
        long valuePosition = valueEnd;
        values.position(valuePosition).put((byte) 0);
        valueSerializer.write(values, value);
        valueEnd = values.position();
        setPointer(position, i, valuePosition);
        nodeSetNumKey(Node.TYPE_LEAF, position, n + 1);
    }

    void nodeLeafSetSibling(long position, Node<K, V> sibling) {
        nodes.position(position + 8).putLong(sibling == null ? -1 : sibling.getPosition());
    }

    LeafNode<K, V> nodeLeafGetSibling(long position) {
        return (LeafNode<K, V>) node(nodes.position(position + 8).getLong());
    }

    V nodeLeafGetValue(long position, int i) {
        return nodeLeafGetValue(nodeLeafGetValuePosition(position, i));
    }

    long nodeLeafGetValuePosition(long position, int i) {
        return getPointer(position, i);
    }

    /** Reads the value stored at a value position. */
    public V nodeLeafGetValue(long valuePosition) {
        values.position(valuePosition + 1);
        return valueSerializer.read(values);
    }

    public boolean nodeLeafValueIsDeleted(long valuePosition) {
        return values.position(valuePosition).get() != 0;
    }
}
