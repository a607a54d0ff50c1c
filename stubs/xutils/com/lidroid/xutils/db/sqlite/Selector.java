/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): a query for DbUtils.findAll, naming the entity class,
 * an optional ordering column (ascending or descending) and an optional row limit.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private String orderColumn;
	private boolean orderDesc;
	private int limit = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Orders the rows by the column; desc true gives the largest first. */
	public Selector orderBy(String columnName, boolean desc) {
		this.orderColumn = columnName;
		this.orderDesc = desc;
		return this;
	}

	/** At most this many rows are returned. */
	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The ordering column, or null when the rows come in table order. */
	public String getOrderColumn() {
		return orderColumn;
	}

	public boolean isOrderDesc() {
		return orderDesc;
	}

	/** The row limit, or -1 for none. */
	public int getLimit() {
		return limit;
	}
}
