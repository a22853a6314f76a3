/*
 * Stores question-and-answer pairs of two nullable strings in a database table. The static methods
 * build or verify the two-column table, parse objects from a JSONObject or a streaming reader,
 * copy standalone objects in, and make detached copies up to a depth. Each instance routes its
 * getters and setters to one row, using the column indices that validateTable resolves. Equality
 * and hashing use the database path, table name and row index.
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

import za.co.caldatix.alvitix.database.model.QuestionAnswerDto;

public class QuestionAnswerDtoRealmProxy extends QuestionAnswerDto
    implements RealmObjectProxy, QuestionAnswerDtoRealmProxyInterface {

    /**
     * Holds the column positions of question and answer, each resolved by field name rather than
     * assumed from its position.
     */
    static final class QuestionAnswerDtoColumnInfo extends ColumnInfo {

        public final long questionIndex;
        public final long answerIndex;

        QuestionAnswerDtoColumnInfo(String path, Table table) {
            // Two entries, one per field, handed to setIndicesMap.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.questionIndex = getValidColumnIndex(path, table, "QuestionAnswerDto", "question");
            indicesMap.put("question", questionIndex);
            this.answerIndex = getValidColumnIndex(path, table, "QuestionAnswerDto", "answer");
            indicesMap.put("answer", answerIndex);

            setIndicesMap(indicesMap);
        }
    }

    private final QuestionAnswerDtoColumnInfo columnInfo;

    /**
     * Lists the fields in the order initTable adds their columns.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("question");
        fieldNames.add("answer");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The column info must be the QuestionAnswerDtoColumnInfo from validateTable; any other
     * ColumnInfo subclass fails the cast here.
     */
    QuestionAnswerDtoRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (QuestionAnswerDtoColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$question() {
        // Each accessor first checks that the inherited realm is still valid, then goes through
        // the inherited row at the stored index.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.questionIndex);
    }

    @Override
    public void realmSet$question(String value) {
        realm.checkIfValid();
        // Nulls go through setNull; the column is created nullable, so clearing a question is
        // allowed.
        if (value == null) {
            row.setNull(columnInfo.questionIndex);
            return;
        }
        row.setString(columnInfo.questionIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$answer() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.answerIndex);
    }

    @Override
    public void realmSet$answer(String value) {
        realm.checkIfValid();
        // Handles null the same way as for question, against the answer column.
        if (value == null) {
            row.setNull(columnInfo.answerIndex);
            return;
        }
        row.setString(columnInfo.answerIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // A fresh table gets both string columns as nullable; a table that already exists is
        // returned as found, without checks.
        if (!transaction.hasTable("class_QuestionAnswerDto")) {
            Table table = transaction.getTable("class_QuestionAnswerDto");
            table.addColumn(RealmFieldType.STRING, "question", true);
            table.addColumn(RealmFieldType.STRING, "answer", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_QuestionAnswerDto");
    }

    public static QuestionAnswerDtoColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_QuestionAnswerDto")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The QuestionAnswerDto class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_QuestionAnswerDto");
        // Exactly two columns are required, so a table with a third column, even a valid one, is
        // rejected here.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Gathers the type of each of the two columns under its name for the checks that follow.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        final QuestionAnswerDtoColumnInfo columnInfo = new QuestionAnswerDtoColumnInfo(transaction.getPath(), table);

        // Each field is checked in turn for presence, STRING type and nullability; the first
        // failure throws and the remaining checks do not run.
        if (!columnTypes.containsKey("question")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'question' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("question") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'question' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.questionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'question' is required. Either set @Required to field 'question' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("answer")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'answer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("answer") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'answer' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.answerIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'answer' is required. Either set @Required to field 'answer' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_QuestionAnswerDto";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Makes a new row and sets only the keys present in the object; for example {"question": null}
     * stores a null question and leaves answer as created.
     */
    public static za.co.caldatix.alvitix.database.model.QuestionAnswerDto createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        za.co.caldatix.alvitix.database.model.QuestionAnswerDto obj = realm.createObject(za.co.caldatix.alvitix.database.model.QuestionAnswerDto.class);
        if (json.has("question")) {
            if (json.isNull("question")) {
                ((QuestionAnswerDtoRealmProxyInterface) obj).realmSet$question(null);
            } else {
                ((QuestionAnswerDtoRealmProxyInterface) obj).realmSet$question((String) json.getString("question"));
            }
        }
        if (json.has("answer")) {
            if (json.isNull("answer")) {
                ((QuestionAnswerDtoRealmProxyInterface) obj).realmSet$answer(null);
            } else {
                ((QuestionAnswerDtoRealmProxyInterface) obj).realmSet$answer((String) json.getString("answer"));
            }
        }
        return obj;
    }

    public static za.co.caldatix.alvitix.database.model.QuestionAnswerDto createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        za.co.caldatix.alvitix.database.model.QuestionAnswerDto obj = realm.createObject(za.co.caldatix.alvitix.database.model.QuestionAnswerDto.class);
        reader.beginObject();
        // Fields may come in any order; unknown names are skipped, and a repeated name overwrites
        // the earlier value.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("question")) {
                // A JSON null is consumed by skipValue before null is stored, which keeps the
                // reader on the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionAnswerDtoRealmProxyInterface) obj).realmSet$question(null);
                } else {
                    ((QuestionAnswerDtoRealmProxyInterface) obj).realmSet$question((String) reader.nextString());
                }
            } else if (name.equals("answer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((QuestionAnswerDtoRealmProxyInterface) obj).realmSet$answer(null);
                } else {
                    ((QuestionAnswerDtoRealmProxyInterface) obj).realmSet$answer((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the reader ends just past this object.
        reader.endObject();
        return obj;
    }

    public static za.co.caldatix.alvitix.database.model.QuestionAnswerDto copyOrUpdate(Realm realm, za.co.caldatix.alvitix.database.model.QuestionAnswerDto object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Objects bound to a Realm on another thread throw; an object already in a Realm at this
        // path is returned unchanged instead of duplicated.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Standalone objects and objects from a Realm at another path reach copy.
        return copy(realm, object, update, cache);
    }

    public static za.co.caldatix.alvitix.database.model.QuestionAnswerDto copy(Realm realm, za.co.caldatix.alvitix.database.model.QuestionAnswerDto newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        za.co.caldatix.alvitix.database.model.QuestionAnswerDto realmObject = realm.createObject(za.co.caldatix.alvitix.database.model.QuestionAnswerDto.class);
        // Caching the source-to-copy pair before the field copies lets the caller find this
        // managed object again by its source.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((QuestionAnswerDtoRealmProxyInterface) realmObject).realmSet$question(((QuestionAnswerDtoRealmProxyInterface) newObject).realmGet$question());
        ((QuestionAnswerDtoRealmProxyInterface) realmObject).realmSet$answer(((QuestionAnswerDtoRealmProxyInterface) newObject).realmGet$answer());
        return realmObject;
    }

    public static za.co.caldatix.alvitix.database.model.QuestionAnswerDto createDetachedCopy(za.co.caldatix.alvitix.database.model.QuestionAnswerDto realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Stops when the depth limit is exceeded or the object is null, returning null in both
        // cases.
        if (currentDepth > maxDepth || realmObject == null) {
        return null;
        }
        za.co.caldatix.alvitix.database.model.QuestionAnswerDto standaloneObject;
        CacheData<za.co.caldatix.alvitix.database.model.QuestionAnswerDto> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object, refilling it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (za.co.caldatix.alvitix.database.model.QuestionAnswerDto)cachedObject.object;
            } else {
                standaloneObject = (za.co.caldatix.alvitix.database.model.QuestionAnswerDto)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            standaloneObject = new za.co.caldatix.alvitix.database.model.QuestionAnswerDto();
            // A new standalone object is cached with its depth before its fields are set.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((QuestionAnswerDtoRealmProxyInterface) standaloneObject).realmSet$question(((QuestionAnswerDtoRealmProxyInterface) realmObject).realmGet$question());
        ((QuestionAnswerDtoRealmProxyInterface) standaloneObject).realmSet$answer(((QuestionAnswerDtoRealmProxyInterface) realmObject).realmGet$answer());
        return standaloneObject;
    }

    @Override
    public int hashCode() {
        // Uses the same three values as equals: Realm path, table name and row index.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The index is folded to 32 bits as low half XOR high half; row 2^32 + 1 gives 1 XOR 1,
        // which is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so a proxy never equals an unmanaged QuestionAnswerDto.
        if (o == null || getClass() != o.getClass()) return false;

        QuestionAnswerDtoRealmProxy aQuestionAnswerDto = (QuestionAnswerDtoRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aQuestionAnswerDto.realm.getPath();
        // Paths are compared null-safely: two null paths match, but one null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aQuestionAnswerDto.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Rows match only at the same index in the same table of the same Realm.
        if (row.getIndex() != aQuestionAnswerDto.row.getIndex()) return false;

        return true;
    }

}
