/*
 * Owns one lazily opened chat_param.db and exposes insert, update and single-row lookup on it
 * through a process-wide singleton. The database is version 1, so onCreate runs only when the file
 * does not exist yet.
 */
package cn.norrador.app.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.Arrays;

import cn.norrador.app.MainApp;
import cn.norrador.app.entity.ChatParamInfo;

/**
 * 聊天参数的存取（数据库 chat_param.db）
 */
public class ChatParamInfoService {
    private static ChatParamInfoService instance;
    private final ChatParamInfoDao dao;

    private ChatParamInfoService() {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(MainApp.getInstance(), "chat_param.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                ChatParamInfoDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase opens or creates the file right here, inside the first getInstance
        // call, on the calling thread.
        DaoConfig config = new DaoConfig(new StandardDatabase(helper.getWritableDatabase()), ChatParamInfoDao.class);
        // Without an identity scope each query builds new entity objects instead of returning
        // cached ones.
        config.initIdentityScope(IdentityScopeType.None);
        dao = new ChatParamInfoDao(config);
    }

    public static synchronized ChatParamInfoService getInstance() {
        if (instance == null) {
            instance = new ChatParamInfoService();
        }
        return instance;
    }

    /**
     * The one row matching all conditions, or null.
     */
    public ChatParamInfo findUnique(WhereCondition... conditions) {
        // At least one condition is required because conditions[0] is read directly; the rest are
        // copied out, so three conditions become the first plus an array of two.
        return dao.queryBuilder()
                .where(conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length))
                .unique();
    }

    public void insert(ChatParamInfo info) {
        dao.insert(info);
    }

    public void update(ChatParamInfo info) {
        // Rows are matched by id, so info needs the id set by insert or read back from a query.
        dao.update(info);
    }
}
