package com.norrolix.console.model;

import java.io.Serializable;

/**
 * One default archive log directory of an RMAN configuration.
 */
public class RmanArchDirectory implements Serializable {
}
