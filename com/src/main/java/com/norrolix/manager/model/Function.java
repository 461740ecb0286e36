package com.norrolix.manager.model;

public class Function extends Procedure {
}
