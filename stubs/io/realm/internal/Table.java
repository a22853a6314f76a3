// Stand-in for Realm (an in-memory object store): a named table held in memory, with typed,
// optionally nullable columns and rows of cells.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

public class Table {

    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<List<Object>> rows = new ArrayList<List<Object>>();
    private long primaryKeyIndex = -1;

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds the column at the end; rows already present get a null cell in it.
     */
    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        for (List<Object> row : rows) {
            row.add(null);
        }
        return columnNames.size() - 1;
    }

    /**
     * An empty name means the table has no primary key.
     */
    public void setPrimaryKey(String columnName) {
        if (columnName.isEmpty()) {
            primaryKeyIndex = -1;
            return;
        }
        long index = getColumnIndex(columnName);
        if (index == -1) {
            throw new IllegalArgumentException("Field '" + columnName + "' does not exist in " + name);
        }
        primaryKeyIndex = index;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    /**
     * -1 when the table has no column of that name.
     */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    /**
     * Appends a row whose cells are all null and returns its index.
     */
    public long addEmptyRow() {
        List<Object> row = new ArrayList<Object>();
        for (int i = 0; i < columnNames.size(); i++) {
            row.add(null);
        }
        rows.add(row);
        return rows.size() - 1;
    }

    public Row getRow(long rowIndex) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            throw new IndexOutOfBoundsException("No row " + rowIndex + " in " + name);
        }
        return new Row(this, rowIndex);
    }

    Object getValue(long columnIndex, long rowIndex) {
        return rows.get((int) rowIndex).get((int) columnIndex);
    }

    void setValue(long columnIndex, long rowIndex, Object value) {
        rows.get((int) rowIndex).set((int) columnIndex, value);
    }
}
