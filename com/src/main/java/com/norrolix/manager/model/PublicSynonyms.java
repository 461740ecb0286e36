package com.norrolix.manager.model;

public class PublicSynonyms extends DatabaseObject {
}
