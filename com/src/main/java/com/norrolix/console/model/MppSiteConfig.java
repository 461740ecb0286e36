package com.norrolix.console.model;

import java.io.Serializable;

/**
 * MPP site configuration of a backup set, restore, recover, check or dump.
 */
public class MppSiteConfig implements Serializable {
}
