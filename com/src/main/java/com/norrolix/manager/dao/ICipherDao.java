package com.norrolix.manager.dao;

import com.norrolix.manager.model.Cipher;

import java.util.List;

public interface ICipherDao {
	List<Cipher> getCiphers();
}
