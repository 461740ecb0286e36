package com.norrolix.proxy.ps.msg.dm7;

/**
 * Uses EXECUTE's offsets and readers and declares no layout of its own.
 */
public class EXEC_DIRECT extends EXECUTE {
}
