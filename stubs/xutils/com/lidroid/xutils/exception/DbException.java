/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the checked exception that DbUtils throws when a
 * database operation fails. It carries the message or the SQLite error that caused it.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
