package com.norrolix.dts.core.model;

/**
 * Directory object: a name bound to a path of the database server's file system.
 */
public class Directory extends TransformObject {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public TransformObject mappingDestObject() {
        Directory destDirectory = new Directory();
        destDirectory.setName(name);
        destDirectory.setPath(path);
        return destDirectory;
    }

    @Override
    public void clear() {
        super.clear();
        setPath(null);
    }

    @Override
    public boolean isFilled() {
        return path != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
