/*
 * Holds two int flags: commit as 1 and rollback as 0.
 */
package com.norrolix.floader;

public class CommitTypes {

    public static final int FLDR_UNINITILIAZE_COMMIT = 1;
    
    public static final int FLDR_UNINITILIAZE_ROLLBACK = 0;
}
