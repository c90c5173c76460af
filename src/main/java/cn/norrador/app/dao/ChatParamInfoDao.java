/*
 * Maps ChatParamInfo entities to the CHAT_PARAM_INFO table for greenDAO: createTable defines the
 * five columns, bindValues writes an entity into a statement and readEntity fills one from a
 * cursor row. The Properties ordinals fix the column order, and the CREATE statement, the binding
 * indexes and the cursor offsets must all follow that same order.
 */
package cn.norrador.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.norrador.app.entity.ChatParamInfo;

/**
 * greenDAO DAO of table CHAT_PARAM_INFO.
 */
public class ChatParamInfoDao extends AbstractDao<ChatParamInfo, Long> {

    public static final String TABLENAME = "CHAT_PARAM_INFO";

    /**
     * Ordinal and column name of each property; ordinal 0, column _id, is the primary key.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property accId = new Property(2, String.class, "accId", false, "ACC_ID");
        public final static Property param = new Property(3, String.class, "param", false, "PARAM");
        public final static Property payType = new Property(4, String.class, "payType", false, "PAY_TYPE");
    }

    public ChatParamInfoDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table a second time throws instead of being
        // skipped.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CHAT_PARAM_INFO\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" TEXT,\"ACC_ID\" TEXT,\"PARAM\" TEXT,\"PAY_TYPE\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatParamInfo entity) {
        stmt.clearBindings();
        // The array order equals the column order, and value i goes to parameter i + 1 because
        // statement parameters count from 1.
        Object[] values = {entity.getId(), entity.getUserid(), entity.getAccid(), entity.getParam(), entity.getPayType()};
        for (int i = 0; i < values.length; i++) {
            // A null value is left unbound, which after clearBindings means SQL NULL; a null id
            // therefore lets AUTOINCREMENT choose the key.
            if (values[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) values[i]);
            } else if (values[i] != null) {
                // Every value that is not a Long comes from one of the String getters, so this
                // cast holds only while those entity fields stay Strings.
                stmt.bindString(i + 1, (String) values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatParamInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChatParamInfo readEntity(Cursor cursor, int offset) {
        ChatParamInfo entity = new ChatParamInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatParamInfo entity, int offset) {
        // Offsets follow the Properties ordinals, from offset for _id to offset + 4 for PAY_TYPE;
        // a null column becomes a null field.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParam(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPayType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatParamInfo entity, long rowId) {
        // Writes the generated row id back so a later update of the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatParamInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChatParamInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
