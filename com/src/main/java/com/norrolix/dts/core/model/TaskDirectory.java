package com.norrolix.dts.core.model;

/**
 * Where a stored task lies in the task log: file index, byte position and number of tasks;
 * id is the task's 0-based number when it was looked up by number.
 */
public class TaskDirectory extends BaseModel {
    private int id;
    private int index;
    private int position;
    private int length;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
