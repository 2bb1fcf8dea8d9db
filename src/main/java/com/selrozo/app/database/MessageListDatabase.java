/*
 * Singleton SQLite helper: the static mHelper and dbName are shared by every instance, while each
 * instance caches its own read and write handles. getInstance binds the file to a user id, and the
 * table methods then open links as needed. insertMessageListItem builds on the other list methods:
 * it looks a row up by target and chat type, then either inserts a new row or updates the stored
 * one by _id. closeInstance closes the handles and the helper and clears the static, so the next
 * getInstance can bind another user's file.
 */
package com.selrozo.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrozo.app.bean.CommonUnReadBean;
import com.selrozo.app.bean.MessageListItemBean;
import com.selrozo.app.bean.RemarkBean;
import com.selrozo.app.bean.SystemNoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite file per user id (qwd_msg_list<userId>.db) holding the conversation list
 * (message_list), the notice/new-friend counters (common_unread, a single row), system notices
 * (system_notice), friend remarks (remark) and mute flags (mute_list). All tables are created with
 * the file. Every method opens its link itself, so openReadLink()/openWriteLink() need not be
 * called first, and an instance kept after closeInstance() reopens through the current helper.
 */
public class MessageListDatabase extends SQLiteOpenHelper {

    /**
     * Per instance, not static, so instances built with the public constructor keep separate
     * handles even when they all open through the shared helper.
     */
    private SQLiteDatabase mWDB = null;
    private SQLiteDatabase mRDB = null;

    /**
     * Static and read by the constructor, so getInstance sets it before constructing; a direct
     * constructor call uses whatever name was set last.
     */
    private static String dbName = "";

    private static MessageListDatabase mHelper = null;

    /**
     * onCreate runs only when a file is new. On an existing file with a lower version,
     * SQLiteOpenHelper calls onUpgrade instead, and onUpgrade is empty here.
     */
    private static final int DB_VERSION = 1;

    /**
     * Rows per page of the conversation list.
     */
    private static final int PAGE_SIZE = 20;

    private static final String TABLE_MESSAGE_LIST = "message_list";
    private static final String TABLE_COMMON_UNREAD = "common_unread";
    private static final String TABLE_NOTICE = "system_notice";
    private static final String TABLE_REMARK = "remark";
    private static final String TABLE_MUTE = "mute_list";

    /**
     * Marker of a "火讯" notice; updateNotice() removes it so the notice reads as a normal one.
     */
    private static final String FIRE_MARK = "火讯";

    /**
     * Public, so code can build an instance without getInstance. Since helper() prefers mHelper,
     * such an instance still reads and writes the shared helper's file whenever one exists.
     */
    public MessageListDatabase(Context context) {
        super(context, dbName, null, DB_VERSION);
    }

    /**
     * While mHelper is set, a later userId is ignored. For example, getInstance(ctx, "7") opens
     * qwd_msg_list7.db, and getInstance(ctx, "9") before closeInstance returns that same helper.
     * The application context is used so the static helper does not hold on to an activity.
     */
    public static MessageListDatabase getInstance(Context context, String userId) {
        if (mHelper == null) {
            // As in MsgDatabase, the file name is fixed by the first call after closeInstance().
            dbName = "qwd_msg_list" + userId + ".db";
            mHelper = new MessageListDatabase(context.getApplicationContext());
        }
        return mHelper;
    }

    /**
     * While mHelper is null, that is before getInstance or after closeInstance, an instance opens
     * its own file, named by the dbName in force when it was built.
     */
    private SQLiteOpenHelper helper() {
        return mHelper != null ? mHelper : this;
    }

    /**
     * The handle is reused while it is open. SQLiteOpenHelper normally hands out one shared
     * connection, so mRDB and mWDB may be the same object.
     */
    public SQLiteDatabase openReadLink() {
        if (mRDB == null || !mRDB.isOpen()) {
            mRDB = helper().getReadableDatabase();
        }
        return mRDB;
    }

    public SQLiteDatabase openWriteLink() {
        if (mWDB == null || !mWDB.isOpen()) {
            mWDB = helper().getWritableDatabase();
        }
        return mWDB;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Counts, labels and times are VARCHAR, so they take text affinity. selectCommonUnReadNum
        // casts un_read_num before summing, while selectMessageList sorts order_label and
        // gmt_modified as text, so a time format must sort in the same order as the times it
        // stands for.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_LIST + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "target_id VARCHAR," +
                "chat_type VARCHAR," +
                "head_url VARCHAR," +
                "un_read_num VARCHAR," +
                "target_name VARCHAR," +
                "last_msg VARCHAR," +
                "draft VARCHAR," +
                "order_label VARCHAR," +
                "gmt_create VARCHAR," +
                "gmt_modified VARCHAR);");
        // No AUTOINCREMENT, because only row _id 1 is used: updateCommonUnReadNum replaces it and
        // selectCommonUnReadNum reads it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COMMON_UNREAD + " (" +
                "_id INTEGER PRIMARY KEY NOT NULL," +
                "notice VARCHAR," +
                "new_friend VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTICE + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "type VARCHAR," +
                "notice_content VARCHAR);");
        // target_id is the primary key, so insertRemark's CONFLICT_REPLACE keeps the last remark
        // when the incoming list repeats an id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REMARK + " (" +
                "target_id VARCHAR PRIMARY KEY NOT NULL," +
                "remark VARCHAR);");
        createMuteTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * createMuteList also calls this, for files that lack the table. All three columns are NOT
     * NULL, so setMute fails when given a null value.
     */
    private static void createMuteTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUTE + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "target_id VARCHAR NOT NULL," +
                "chat_type VARCHAR NOT NULL," +
                "is_mute VARCHAR NOT NULL);");
    }

    //消息免打扰表是否存在
    public boolean muteListExist() {
        // Checks sqlite_master for a table with this name. count(*) without GROUP BY always yields
        // exactly one row, so the result depends on the count alone.
        Cursor cursor = openReadLink().rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?;",
                new String[]{TABLE_MUTE});
        boolean exist = cursor.moveToNext() && cursor.getInt(0) > 0;
        cursor.close();
        return exist;
    }

    //创建消息免打扰表
    public void createMuteList() {
        createMuteTable(openWriteLink());
    }

    //"1":免打扰 "2":正常,没有记录时为"2"
    public String getIsMute(String targetId, String chatType) {
        // Reads the first matching row. setMute updates rows in place, so it keeps one row per
        // target and chat type.
        Cursor cursor = openReadLink().query(TABLE_MUTE, new String[]{"is_mute"},
                "target_id=? AND chat_type=?", new String[]{targetId, chatType}, null, null, null);
        String isMute = "2";
        if (cursor.moveToNext() && cursor.getString(0) != null) {
            isMute = cursor.getString(0);
        }
        cursor.close();
        return isMute;
    }

    /**
     * Upsert done by hand: it updates first and inserts only when no row matched. mute_list has no
     * unique key on target_id and chat_type, so this order is what keeps one row per pair.
     */
    public void setMute(String targetId, String chatType, String isMute) {
        ContentValues values = new ContentValues();
        values.put("target_id", targetId);
        values.put("chat_type", chatType);
        values.put("is_mute", isMute);
        SQLiteDatabase db = openWriteLink();
        if (db.update(TABLE_MUTE, values, "target_id=? AND chat_type=?", new String[]{targetId, chatType}) == 0) {
            db.insert(TABLE_MUTE, null, values);
        }
    }

    //备注,没有时为""
    public String getRemark(String targetId) {
        // target_id is the primary key, so at most one row matches.
        Cursor cursor = openReadLink().query(TABLE_REMARK, new String[]{"remark"},
                "target_id=?", new String[]{targetId}, null, null, null);
        String remark = "";
        if (cursor.moveToNext() && cursor.getString(0) != null) {
            remark = cursor.getString(0);
        }
        cursor.close();
        return remark;
    }

    //用服务器的全部备注替换本地备注
    public void insertRemark(List<RemarkBean> remarkList) {
        // The delete and the inserts share one transaction. If anything throws, endTransaction
        // runs without setTransactionSuccessful, the work is rolled back, and the old remarks
        // stay. An empty list clears every remark, while a null list throws inside the try and so
        // changes nothing.
        SQLiteDatabase db = openWriteLink();
        db.beginTransaction();
        try {
            db.delete(TABLE_REMARK, null, null);
            for (RemarkBean remarkBean : remarkList) {
                ContentValues values = new ContentValues();
                values.put("target_id", remarkBean.getTargetId());
                values.put("remark", remarkBean.getRemark());
                db.insertWithOnConflict(TABLE_REMARK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * notice and newFriend default to "0"; allMsgUnRead is the sum of the conversation unread
     * counts.
     */
    public CommonUnReadBean selectCommonUnReadNum() {
        SQLiteDatabase db = openReadLink();
        CommonUnReadBean bean = new CommonUnReadBean();
        bean.setNotice("0");
        bean.setNewFriend("0");
        Cursor cursor = db.query(TABLE_COMMON_UNREAD, new String[]{"notice", "new_friend"},
                "_id=1", null, null, null, null);
        if (cursor.moveToNext()) {
            if (cursor.getString(0) != null) bean.setNotice(cursor.getString(0));
            if (cursor.getString(1) != null) bean.setNewFriend(cursor.getString(1));
        }
        cursor.close();
        // Example: un_read_num values "2", "5" and null give 7, because sum skips nulls. cast
        // turns text that is not a number into 0, and ifnull gives 0 for an empty table.
        Cursor sum = db.rawQuery("SELECT ifnull(sum(cast(un_read_num as integer)), 0) FROM " + TABLE_MESSAGE_LIST + ";", null);
        bean.setAllMsgUnRead(sum.moveToNext() ? String.valueOf(sum.getInt(0)) : "0");
        sum.close();
        return bean;
    }

    /**
     * The replace on _id 1 writes both counters every time, so a caller changing one must pass the
     * current value of the other, for instance taken from selectCommonUnReadNum.
     */
    public void updateCommonUnReadNum(String notice, String newFriend) {
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("notice", notice);
        values.put("new_friend", newFriend);
        openWriteLink().insertWithOnConflict(TABLE_COMMON_UNREAD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    //保存系统公告
    public void insertNotice(SystemNoticeBean systemNoticeBean) {
        ContentValues values = new ContentValues();
        values.put("type", systemNoticeBean.getType());
        values.put("notice_content", systemNoticeBean.getNoticeContent());
        // Appends a new row without checking for duplicates, so a notice saved twice is listed
        // twice.
        openWriteLink().insert(TABLE_NOTICE, null, values);
    }

    //系统公告,最新的在前
    public List<SystemNoticeBean> selectNotice() {
        // Returns every notice, with no limit. _id DESC follows insert order because AUTOINCREMENT
        // ids only grow.
        List<SystemNoticeBean> list = new ArrayList<>();
        Cursor cursor = openReadLink().query(TABLE_NOTICE, new String[]{"type", "notice_content"},
                null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            SystemNoticeBean bean = new SystemNoticeBean();
            bean.setType(cursor.getString(0));
            bean.setNoticeContent(cursor.getString(1));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    //火讯变为正常公告:去掉内容中的"火讯"
    public void updateNotice() {
        // The mark and the pattern are bound as arguments. LIKE limits the update to rows that
        // contain the mark, and replace() removes every occurrence of it, so "A火讯B火讯" becomes
        // "AB".
        openWriteLink().execSQL("UPDATE " + TABLE_NOTICE + " SET notice_content = replace(notice_content, ?, '')" +
                        " WHERE notice_content LIKE ?;",
                new Object[]{FIRE_MARK, "%" + FIRE_MARK + "%"});
    }

    /**
     * Adds or refreshes the row of item.targetId + item.chatType. The unread count goes up by one
     * unless readingId / readingChatType name that conversation (the one on screen, or the item's
     * own for what is not a new message from someone else). An existing row keeps its draft, pin
     * label and creation time.
     */
    public void insertMessageListItem(MessageListItemBean item, String readingId, String readingChatType) {
        // item's targetId and chatType must not be null, because equals is called on them.
        // Example: a stored row with un_read_num "3" becomes "4" after a message for another
        // conversation and stays "3" when the pair matches the reading pair.
        boolean reading = item.getTargetId().equals(readingId) && item.getChatType().equals(readingChatType);
        MessageListItemBean old = selectMessageListItemByTargetId(item);
        if (old == null) {
            item.setUnReadNum(reading ? "0" : "1");
            ContentValues values = toValues(item);
            // insert returns the new row id, or -1 on failure. It is written back into item so the
            // caller can later update or delete that row by _id.
            long id = openWriteLink().insert(TABLE_MESSAGE_LIST, null, values);
            item.set_id((int) id);
        } else {
            // old keeps its stored _id and its other columns, so updateMessageListItem writes
            // these four changes back to the same row.
            old.setHeadUrl(item.getHeadUrl());
            old.setTargetName(item.getTargetName());
            old.setLastMsg(item.getLastMsg());
            old.setGmtModified(item.getGmtModified());
            if (!reading) {
                // parseInt throws NumberFormatException when the stored count is null or not a
                // number, so un_read_num must always hold numeric text.
                old.setUnReadNum(String.valueOf(Integer.parseInt(old.getUnReadNum()) + 1));
            }
            updateMessageListItem(old);
        }
    }

    /**
     * The first page * 20 rows: pinned rows first, then the latest modified.
     */
    public List<MessageListItemBean> selectMessageList(int page) {
        List<MessageListItemBean> list = new ArrayList<>();
        // The limit is page * 20 rows from the top, not an offset, so each call returns everything
        // up to that page: page 2 gives the first 40 rows, and page 0 gives none. _id DESC breaks
        // ties between equal times.
        Cursor cursor = openReadLink().query(TABLE_MESSAGE_LIST, null, null, null, null, null,
                "order_label ASC, gmt_modified DESC, _id DESC", String.valueOf(page * PAGE_SIZE));
        while (cursor.moveToNext()) {
            list.add(readItem(cursor));
        }
        cursor.close();
        return list;
    }

    //根据targetId和chatType查一条,没有时为null
    public MessageListItemBean selectMessageListItemByTargetId(MessageListItemBean key) {
        // If duplicates exist, the oldest row wins (_id ASC, limit 1). Only the targetId and
        // chatType of key are read.
        Cursor cursor = openReadLink().query(TABLE_MESSAGE_LIST, null, "target_id=? AND chat_type=?",
                new String[]{key.getTargetId(), key.getChatType()}, null, null, "_id ASC", "1");
        MessageListItemBean bean = null;
        if (cursor.moveToNext()) {
            bean = readItem(cursor);
        }
        cursor.close();
        return bean;
    }

    //按_id更新
    public void updateMessageListItem(MessageListItemBean item) {
        // Overwrites every column from item, nulls included, so item should be a full row, such as
        // one from readItem, or the columns it leaves null are cleared.
        openWriteLink().update(TABLE_MESSAGE_LIST, toValues(item), "_id=?", new String[]{String.valueOf(item.get_id())});
    }

    //按_id删除
    public void deleteMessageListItem(MessageListItemBean item) {
        // Only _id is used, and the other fields of item are ignored.
        openWriteLink().delete(TABLE_MESSAGE_LIST, "_id=?", new String[]{String.valueOf(item.get_id())});
    }

    /**
     * _id is left out, so an insert lets SQLite assign it and an update keeps the row's own id.
     */
    private static ContentValues toValues(MessageListItemBean item) {
        ContentValues values = new ContentValues();
        values.put("target_id", item.getTargetId());
        values.put("chat_type", item.getChatType());
        values.put("head_url", item.getHeadUrl());
        values.put("un_read_num", item.getUnReadNum());
        values.put("target_name", item.getTargetName());
        values.put("last_msg", item.getLastMsg());
        values.put("draft", item.getDraft());
        values.put("order_label", item.getOrderLabel());
        values.put("gmt_create", item.getGmtCreate());
        values.put("gmt_modified", item.getGmtModified());
        return values;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a cursor
     * passed here must select every column, as the null projection in both callers does.
     */
    private static MessageListItemBean readItem(Cursor cursor) {
        MessageListItemBean bean = new MessageListItemBean();
        bean.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        bean.setTargetId(cursor.getString(cursor.getColumnIndexOrThrow("target_id")));
        bean.setChatType(cursor.getString(cursor.getColumnIndexOrThrow("chat_type")));
        bean.setHeadUrl(cursor.getString(cursor.getColumnIndexOrThrow("head_url")));
        bean.setUnReadNum(cursor.getString(cursor.getColumnIndexOrThrow("un_read_num")));
        bean.setTargetName(cursor.getString(cursor.getColumnIndexOrThrow("target_name")));
        bean.setLastMsg(cursor.getString(cursor.getColumnIndexOrThrow("last_msg")));
        bean.setDraft(cursor.getString(cursor.getColumnIndexOrThrow("draft")));
        bean.setOrderLabel(cursor.getString(cursor.getColumnIndexOrThrow("order_label")));
        bean.setGmtCreate(cursor.getString(cursor.getColumnIndexOrThrow("gmt_create")));
        bean.setGmtModified(cursor.getString(cursor.getColumnIndexOrThrow("gmt_modified")));
        return bean;
    }

    //清理数据库资源
    public void closeInstance() {
        // Closes this instance's handles and then the shared helper. Called on an instance other
        // than mHelper, it still closes the shared helper, but the handles of mHelper itself stay
        // cached.
        if (mWDB != null) mWDB.close();
        if (mRDB != null) mRDB.close();
        if (mHelper != null) mHelper.close();
        // Clearing the static lets the next getInstance build a new helper for whatever user id it
        // is given.
        mHelper = null;
        mWDB = null;
        mRDB = null;
    }
}
