/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils): a small object store over
 * android.database.sqlite. Each entity class gets its own table, named after the class's full name
 * with the dots replaced by "_" and created on first use. Its columns are the class's own and
 * inherited fields that are neither static nor transient and have a type SQLite can hold directly
 * (String, int/Integer, long/Long, boolean/Boolean, double/Double, float/Float); other fields are
 * not stored. The column "id" is the primary key: a field "id" of an integer type is filled in by
 * SQLite when it is 0 or null on save and set back into the object; a field "id" of another type
 * is stored as given; a class without a field "id" still gets an integer "id" column, so it can be
 * ordered by insertion. Every value goes into the SQL as a bound parameter; column names and
 * operators are checked against the table and a fixed list before they are put into the SQL.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	private static final String ID = "id";

	/** The comparison operators WhereBuilder may use. */
	private static final Set<String> OPERATORS = new HashSet<String>(Arrays.asList(
			"=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE"));

	private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

	private final SQLiteDatabase database;
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (or creates) the database file dbName in the application's database folder. */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/** Inserts the entity as a new row. */
	public void save(Object entity) throws DbException {
		Table table = prepare(entity.getClass());
		try {
			List<String> names = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			Object id = table.idField == null ? null : table.idField.get(entity);
			boolean generatedId = table.idField != null && table.idGenerated
					&& (id == null || ((Number) id).longValue() == 0);
			if (table.idField != null && !generatedId) {
				names.add(quote(ID));
				values.add(id);
			}
			for (Field field : table.columns) {
				names.add(quote(field.getName()));
				values.add(field.get(entity));
			}
			String sql;
			if (names.isEmpty()) {
				sql = "INSERT INTO " + table.name + " DEFAULT VALUES";
			} else {
				sql = "INSERT INTO " + table.name + " (" + join(names) + ") VALUES ("
						+ join(placeholders(names.size())) + ")";
			}
			SQLiteStatement statement = database.compileStatement(sql);
			long rowId;
			try {
				bindAll(statement, values);
				rowId = statement.executeInsert();
			} finally {
				statement.close();
			}
			if (rowId == -1) {
				throw new DbException("insert into " + table.name + " failed");
			}
			if (generatedId) {
				Class<?> type = table.idField.getType();
				if (type == int.class || type == Integer.class) {
					table.idField.set(entity, (int) rowId);
				} else {
					table.idField.set(entity, rowId);
				}
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Writes all stored fields of the entity into the row with its id. */
	public void update(Object entity) throws DbException {
		Table table = prepare(entity.getClass());
		try {
			Object id = idOf(table, entity);
			if (id == null) {
				throw new DbException(entity.getClass().getName() + " has no id to update by");
			}
			if (table.columns.isEmpty()) {
				return;
			}
			List<String> sets = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			for (Field field : table.columns) {
				sets.add(quote(field.getName()) + "=?");
				values.add(field.get(entity));
			}
			values.add(id);
			execute("UPDATE " + table.name + " SET " + join(sets) + " WHERE " + quote(ID) + "=?",
					values);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** The first row of the table, or null when it is empty. */
	public <T> T findFirst(Class<T> entityType) throws DbException {
		Table table = prepare(entityType);
		List<T> rows = query(table, entityType, "SELECT * FROM " + table.name + " LIMIT 1",
				new String[0]);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows the selector asks for; an empty list when there are none. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> entityType = (Class<T>) selector.getEntityType();
		Table table = prepare(entityType);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.name);
		List<String> args = new ArrayList<String>();
		if (selector.getOrderColumn() != null) {
			sql.append(" ORDER BY ").append(column(table, selector.getOrderColumn()));
			sql.append(selector.isOrderDesc() ? " DESC" : " ASC");
		}
		if (selector.getLimit() >= 0) {
			sql.append(" LIMIT ?");
			args.add(String.valueOf(selector.getLimit()));
		}
		return query(table, entityType, sql.toString(), args.toArray(new String[args.size()]));
	}

	/** Deletes every row of the entity's table. */
	public void deleteAll(Class<?> entityType) throws DbException {
		Table table = prepare(entityType);
		execute("DELETE FROM " + table.name, new ArrayList<Object>());
	}

	/** Deletes the rows of the given entities, by their ids; entities not yet saved are passed over. */
	public void deleteAll(List<?> entities) throws DbException {
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				Table table = prepare(entity.getClass());
				Object id = idOf(table, entity);
				if (id != null) {
					execute("DELETE FROM " + table.name + " WHERE " + quote(ID) + "=?",
							Arrays.asList(id));
				}
			}
			database.setTransactionSuccessful();
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			database.endTransaction();
		}
	}

	/** Deletes the rows that match the condition. */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		Table table = prepare(entityType);
		String op = whereBuilder.getOp() == null ? null : whereBuilder.getOp().trim().toUpperCase();
		if (!OPERATORS.contains(op)) {
			throw new DbException("unsupported operator: " + whereBuilder.getOp());
		}
		execute("DELETE FROM " + table.name + " WHERE " + column(table, whereBuilder.getColumnName())
				+ " " + op + " ?", Arrays.asList(whereBuilder.getValue()));
	}

	/** Deletes the row with this id (a number or a string). */
	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Table table = prepare(entityType);
		execute("DELETE FROM " + table.name + " WHERE " + quote(ID) + "=?", Arrays.asList(idValue));
	}

	// ------------------------------------------------------------------------------------------

	/** The table of the class, created in the database on the first use by this DbUtils. */
	private Table prepare(Class<?> entityType) throws DbException {
		Table table = tableOf(entityType);
		synchronized (createdTables) {
			if (!createdTables.contains(entityType)) {
				try {
					database.execSQL(table.createSql);
				} catch (SQLException e) {
					throw new DbException(e);
				}
				createdTables.add(entityType);
			}
		}
		return table;
	}

	private static Table tableOf(Class<?> entityType) {
		synchronized (TABLES) {
			Table table = TABLES.get(entityType);
			if (table == null) {
				table = new Table(entityType);
				TABLES.put(entityType, table);
			}
			return table;
		}
	}

	/** The quoted column, if the table has it. */
	private static String column(Table table, String name) throws DbException {
		if (ID.equals(name)) {
			return quote(ID);
		}
		for (Field field : table.columns) {
			if (field.getName().equals(name)) {
				return quote(name);
			}
		}
		throw new DbException("no column " + name + " in " + table.name);
	}

	/** The entity's id, or null when it has none yet (no id field, null, or a generated id of 0). */
	private static Object idOf(Table table, Object entity) throws DbException, IllegalAccessException {
		if (table.idField == null) {
			throw new DbException(entity.getClass().getName() + " has no id field");
		}
		Object id = table.idField.get(entity);
		if (id != null && table.idGenerated && ((Number) id).longValue() == 0) {
			return null;
		}
		return id;
	}

	private void execute(String sql, List<?> values) throws DbException {
		try {
			SQLiteStatement statement = database.compileStatement(sql);
			try {
				bindAll(statement, values);
				statement.executeUpdateDelete();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Table table, Class<T> entityType, String sql, String[] args)
			throws DbException {
		List<T> rows = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				T entity = newInstance(entityType);
				if (table.idField != null) {
					readColumn(cursor, table.idField, entity);
				}
				for (Field field : table.columns) {
					readColumn(cursor, field, entity);
				}
				rows.add(entity);
			}
			return rows;
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static <T> T newInstance(Class<T> entityType) throws DbException {
		try {
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Copies one column of the current row into the field; a NULL leaves a primitive at its default. */
	private static void readColumn(Cursor cursor, Field field, Object entity)
			throws IllegalAccessException {
		int index = cursor.getColumnIndex(field.getName());
		if (index < 0) {
			return;
		}
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(entity, null);
			}
		} else if (type == String.class) {
			field.set(entity, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (type == double.class || type == Double.class) {
			field.set(entity, cursor.getDouble(index));
		} else if (type == float.class || type == Float.class) {
			field.set(entity, cursor.getFloat(index));
		}
	}

	private static void bindAll(SQLiteProgram program, List<?> values) throws DbException {
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			int index = i + 1;
			if (value == null) {
				program.bindNull(index);
			} else if (value instanceof String) {
				program.bindString(index, (String) value);
			} else if (value instanceof Boolean) {
				program.bindLong(index, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Integer || value instanceof Long || value instanceof Short
					|| value instanceof Byte) {
				program.bindLong(index, ((Number) value).longValue());
			} else if (value instanceof Double || value instanceof Float) {
				program.bindDouble(index, ((Number) value).doubleValue());
			} else {
				throw new DbException("cannot bind a value of type " + value.getClass().getName());
			}
		}
	}

	/** The SQLite column type of a field type, or null for a type that is not stored. */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class
				|| type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static String quote(String identifier) {
		return "\"" + identifier + "\"";
	}

	private static String join(List<String> parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(part);
		}
		return builder.toString();
	}

	private static List<String> placeholders(int count) {
		List<String> marks = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			marks.add("?");
		}
		return marks;
	}

	/** What DbUtils knows about an entity class: its table name, id field and stored fields. */
	private static class Table {
		final String name;
		final Field idField;
		/** True when the id is an integer that SQLite fills in. */
		final boolean idGenerated;
		final List<Field> columns = new ArrayList<Field>();
		final String createSql;

		Table(Class<?> entityType) {
			name = quote(entityType.getName().replace('.', '_'));
			Field id = null;
			Set<String> seen = new HashSet<String>();
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
							|| field.isSynthetic() || sqlType(field.getType()) == null
							|| !seen.add(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					if (ID.equals(field.getName())) {
						id = field;
					} else {
						columns.add(field);
					}
				}
			}
			idField = id;
			Class<?> idType = id == null ? null : id.getType();
			idGenerated = id != null && (idType == int.class || idType == Integer.class
					|| idType == long.class || idType == Long.class);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
					.append(" (").append(quote(ID));
			if (id == null || idGenerated) {
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(" ").append(sqlType(idType)).append(" PRIMARY KEY");
			}
			for (Field field : columns) {
				sql.append(", ").append(quote(field.getName())).append(" ")
						.append(sqlType(field.getType()));
			}
			createSql = sql.append(")").toString();
		}
	}
}
