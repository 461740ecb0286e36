/*
 * A DatabaseObject subtype with no state of its own; the second constructor sets its name through
 * setName.
 */
package com.norrolix.manager.model;

public class SystemPackage extends DatabaseObject {
    public SystemPackage() {
    }

    public SystemPackage(String name) {
        setName(name);
    }
}
