package com.norrolix.manager.dao;

public interface IUserGroupDao {
}
