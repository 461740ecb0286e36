/*
 * Mutable pair of public flags, stop and isAll, with no behaviour.
 */
package com.norrolix.dem.server.sql.editor;

public class ResultRunFlag {

    public boolean stop = false;

    public boolean isAll = false;
}
