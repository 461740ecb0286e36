/*
 * Declares a single operation that sends a prepared Email and may throw.
 */
package com.norrolix.monitor.service;

import com.norrolix.monitor.model.Email;

public interface IAlterService {

	public void sendEmail(Email email) throws Exception;
}
