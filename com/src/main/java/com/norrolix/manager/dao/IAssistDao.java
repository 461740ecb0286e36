package com.norrolix.manager.dao;

public interface IAssistDao {
	boolean enabled();
}
