/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): one condition "column operator value" for
 * DbUtils.delete. DbUtils checks the column and the operator and binds the value as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	private final String columnName;
	private final String op;
	private final Object value;

	private WhereBuilder(String columnName, String op, Object value) {
		this.columnName = columnName;
		this.op = op;
		this.value = value;
	}

	/** For example b("id", "==", 3). */
	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder(columnName, op, value);
	}

	public String getColumnName() {
		return columnName;
	}

	public String getOp() {
		return op;
	}

	public Object getValue() {
		return value;
	}
}
