/*
 * Binds the one-string MusicTypeDto model to a database table: static methods create or check the
 * table schema, build objects from JSON or by copying, and make detached copies, while each
 * instance reads and writes its field straight through a row. validateTable must succeed first,
 * because the column info it returns supplies the index every accessor uses. Two proxies are equal
 * only when they share database path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.caldatix.alvitix.database.model.MusicTypeDto;

public class MusicTypeDtoRealmProxy extends MusicTypeDto
    implements RealmObjectProxy, MusicTypeDtoRealmProxyInterface {

    /**
     * Maps the musicType field to its column position in the table; the index is resolved once at
     * schema check time and reused by every get and set.
     */
    static final class MusicTypeDtoColumnInfo extends ColumnInfo {

        public final long musicTypeIndex;

        MusicTypeDtoColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(1);
            this.musicTypeIndex = getValidColumnIndex(path, table, "MusicTypeDto", "musicType");
            indicesMap.put("musicType", musicTypeIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast from the generic ColumnInfo passed to the constructor, so callers must pass a
     * MusicTypeDtoColumnInfo or construction throws ClassCastException.
     */
    private final MusicTypeDtoColumnInfo columnInfo;

    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("musicType");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    MusicTypeDtoRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (MusicTypeDtoColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$musicType() {
        // Checks that the inherited realm is still usable before reading the inherited row at the
        // resolved column.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.musicTypeIndex);
    }

    @Override
    public void realmSet$musicType(String value) {
        realm.checkIfValid();
        // A null value goes through setNull, which the nullable column allows; setString is
        // reached only for non-null text.
        if (value == null) {
            row.setNull(columnInfo.musicTypeIndex);
            return;
        }
        row.setString(columnInfo.musicTypeIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Creates the table and its column only when the table is absent, and the true flag makes
        // musicType nullable, matching the check in validateTable. An existing table is returned
        // without any checks.
        if (!transaction.hasTable("class_MusicTypeDto")) {
            Table table = transaction.getTable("class_MusicTypeDto");
            table.addColumn(RealmFieldType.STRING, "musicType", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_MusicTypeDto");
    }

    public static MusicTypeDtoColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MusicTypeDto")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The MusicTypeDto class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_MusicTypeDto");
        // The column count must be exactly one, so an extra or missing column fails here before
        // any name is looked at.
        if (table.getColumnCount() != 1) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects the name-to-type pair of the single column so the checks below can look the
        // field up by name.
        for (long i = 0; i < 1; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        final MusicTypeDtoColumnInfo columnInfo = new MusicTypeDtoColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("musicType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'musicType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("musicType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'musicType' in existing Realm file.");
        }
        // Rejects a non-nullable column, because the setter can write null into it.
        if (!table.isColumnNullable(columnInfo.musicTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'musicType' is required. Either set @Required to field 'musicType' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_MusicTypeDto";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new row; a missing musicType key leaves the field as created, while an
     * explicit JSON null stores null.
     */
    public static za.co.caldatix.alvitix.database.model.MusicTypeDto createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        za.co.caldatix.alvitix.database.model.MusicTypeDto obj = realm.createObject(za.co.caldatix.alvitix.database.model.MusicTypeDto.class);
        if (json.has("musicType")) {
            if (json.isNull("musicType")) {
                ((MusicTypeDtoRealmProxyInterface) obj).realmSet$musicType(null);
            } else {
                ((MusicTypeDtoRealmProxyInterface) obj).realmSet$musicType((String) json.getString("musicType"));
            }
        }
        return obj;
    }

    public static za.co.caldatix.alvitix.database.model.MusicTypeDto createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        za.co.caldatix.alvitix.database.model.MusicTypeDto obj = realm.createObject(za.co.caldatix.alvitix.database.model.MusicTypeDto.class);
        // Reads one JSON object; names other than musicType have their values skipped so the
        // reader stays aligned on the next name.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("musicType")) {
                // A null token must still be consumed with skipValue before the next name can be
                // read; a numeric token is read by nextString as its text, so 42 becomes "42".
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MusicTypeDtoRealmProxyInterface) obj).realmSet$musicType(null);
                } else {
                    ((MusicTypeDtoRealmProxyInterface) obj).realmSet$musicType((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static za.co.caldatix.alvitix.database.model.MusicTypeDto copyOrUpdate(Realm realm, za.co.caldatix.alvitix.database.model.MusicTypeDto object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // A managed object from a Realm on another thread is rejected; one already stored in a
        // Realm with this path is returned as is, and a standalone object, whose realm is null, is
        // copied.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static za.co.caldatix.alvitix.database.model.MusicTypeDto copy(Realm realm, za.co.caldatix.alvitix.database.model.MusicTypeDto newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        za.co.caldatix.alvitix.database.model.MusicTypeDto realmObject = realm.createObject(za.co.caldatix.alvitix.database.model.MusicTypeDto.class);
        // The source is registered in the cache before its field is copied, so the caller can map
        // it to the new managed object.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((MusicTypeDtoRealmProxyInterface) realmObject).realmSet$musicType(((MusicTypeDtoRealmProxyInterface) newObject).realmGet$musicType());
        return realmObject;
    }

    public static za.co.caldatix.alvitix.database.model.MusicTypeDto createDetachedCopy(za.co.caldatix.alvitix.database.model.MusicTypeDto realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Past maxDepth or for null input nothing is copied; with maxDepth 2, for example, a call
        // at depth 3 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
        return null;
        }
        za.co.caldatix.alvitix.database.model.MusicTypeDto standaloneObject;
        CacheData<za.co.caldatix.alvitix.database.model.MusicTypeDto> cachedObject = (CacheData) cache.get(realmObject);
        // Worked case: first reached at depth 3, the cache holds minDepth 3; reached again at
        // depth 1 it is refilled and minDepth drops to 1; reached at depth 4 it is returned as
        // stored.
        if (cachedObject != null) {
            // Reuse cached object, refilling it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (za.co.caldatix.alvitix.database.model.MusicTypeDto)cachedObject.object;
            } else {
                standaloneObject = (za.co.caldatix.alvitix.database.model.MusicTypeDto)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            standaloneObject = new za.co.caldatix.alvitix.database.model.MusicTypeDto();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((MusicTypeDtoRealmProxyInterface) standaloneObject).realmSet$musicType(((MusicTypeDtoRealmProxyInterface) realmObject).realmGet$musicType());
        return standaloneObject;
    }

    @Override
    public int hashCode() {
        // Combines the Realm path, table name and row index, the same three values equals
        // compares, so equal proxies hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its high and low halves; row 5 contributes
        // 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a proxy is never equal to a plain MusicTypeDto or to a
        // proxy of another model.
        if (o == null || getClass() != o.getClass()) return false;

        MusicTypeDtoRealmProxy aMusicTypeDto = (MusicTypeDtoRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aMusicTypeDto.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aMusicTypeDto.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aMusicTypeDto.row.getIndex()) return false;

        return true;
    }

}
