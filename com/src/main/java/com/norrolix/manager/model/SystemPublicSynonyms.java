package com.norrolix.manager.model;

public class SystemPublicSynonyms extends DatabaseObject {
}
