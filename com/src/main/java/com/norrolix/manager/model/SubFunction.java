package com.norrolix.manager.model;

public class SubFunction extends SubProcedure {
}
