/*
 * Declares the class SQLInterceptor, which has no members.
 */
package com.norrolix.agent.plugin.smoke.exec;

public class SQLInterceptor {

}
