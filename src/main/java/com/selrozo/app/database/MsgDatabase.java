/*
 * Keeps chat messages in one SQLite file per user, with one table for each conversation. The table
 * is named from the chat type: "1" gives msg_user plus the target id, and any other value gives
 * msg_group plus the target id. getInstance builds a single static helper. Callers then open the
 * write and read handles through openWriteLink and openReadLink, because the table methods use
 * mWDB and mRDB directly and never open them. Each bean's sender and receiver are stored as JSON
 * text through GsonUtils, and every select method parses them back into the same MsgBean fields.
 * closeInstance closes both handles and the helper and clears the static, so the next getInstance
 * starts over.
 */
package com.selrozo.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgTargetInfoBean;
import com.selrozo.app.bean.MsgUserInfoBean;
import com.selrozo.app.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgDatabase extends SQLiteOpenHelper{

    /**
     * Write handle used by createMsgTable and by the insert, update and delete methods. It stays
     * null until openWriteLink is called, so those methods need that call first.
     */
    private SQLiteDatabase mWDB = null;
    /**
     * Read handle used by every select method and by exist. It is null until openReadLink runs.
     * insertMsg and updateMsg also read through it when they check for duplicates, so they need
     * both handles open.
     */
    private SQLiteDatabase mRDB = null;

    /**
     * Static because the constructor passes it to super before any instance exists. getInstance
     * assigns it just before constructing the helper.
     */
    private static String dbName = "";

    /**
     * Shared helper handed out by getInstance. closeInstance resets it to null, which lets the
     * next getInstance build a new one.
     */
    private static MsgDatabase mHelper= null;

    /**
     * Schema version passed to SQLiteOpenHelper. onUpgrade does nothing, so raising this number
     * alters no tables.
     */
    private static final int DB_VERSION=1;

    /**
     * Reads the static dbName as the file name, so the name must be set before construction, which
     * is the order getInstance follows.
     */
    public MsgDatabase(Context context) {
        super(context, dbName, null, DB_VERSION);
    }

    /**
     * With userId "42" the file is qwd_msg42.db. Only the first call's userId names the file;
     * later calls return the existing helper whatever userId they pass, until closeInstance clears
     * it.
     */
    public static MsgDatabase getInstance(Context context,String userId) {
        if (mHelper == null) {
            dbName = "qwd_msg" + userId + ".db";
            mHelper = new MsgDatabase(context);
        }
        return mHelper;
    }


    /**
     * Reuses the cached handle and asks the static helper for a new one only when none exists or
     * the last one was closed.
     */
    public SQLiteDatabase openReadLink() {
        if (mRDB == null || !mRDB.isOpen()){
            mRDB = mHelper.getReadableDatabase();
        }
        return mRDB;
    }

    /**
     * Same caching rule as openReadLink, applied to the writable handle.
     */
    public SQLiteDatabase openWriteLink() {
        if (mWDB == null || !mWDB.isOpen()){
            mWDB = mHelper.getWritableDatabase();
        }
        return mWDB;
    }

    /**
     * No tables are made when the file is created. Conversation tables appear later, one at a
     * time, through createMsgTable.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Turns on write-ahead logging each time the database opens, so reads through the read
        // handle can go on while a write is in progress.
        db.enableWriteAheadLogging();
    }

    //创建对方的消息表
    public void createMsgTable(String targetId,String chatType){
        // With chatType "1" and targetId "7" the table is msg_user7; any other chat type with the
        // same id gives msg_group7. Every method here derives the name by this same rule.
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        // IF NOT EXISTS makes repeated calls harmless. _id is the local autoincrement key, while
        // id holds the message id carried by the bean. The name is quoted so that any characters
        // in the target id still form one identifier.
        String createTableSql="CREATE TABLE IF NOT EXISTS "+quoteIdentifier(tableName)+" (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "id BIGINT NOT NULL," +
                "chat_type VARCHAR NOT NULL," +
                "msg_type VARCHAR NOT NULL," +
                "msg_content VARCHAR NOT NULL," +
                "msg_from VARCHAR NOT NULL," +
                "msg_to VARCHAR NOT NULL," +
                "gmt_create VARCHAR NOT NULL," +
                "gmt_modified VARCHAR NOT NULL," +
                "gmt_delete INTEGER NOT NULL);";
        mWDB.execSQL(createTableSql);
    }

    //向对方的消息表新增一条数据(id为0或该id尚不存在时)
    public void insertMsg(MsgBean msgBean,String targetId) {
        // Skips the insert when a row with the same id already exists. Id 0 is the exception and
        // is inserted every time, so several id-0 rows can live side by side and are told apart
        // only by _id.
        if(selectMsgByIdOne(targetId,msgBean.getChatType(),msgBean.getId())==null || msgBean.getId()==0) {
            String tableName = msgBean.getChatType().equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
            ContentValues values = new ContentValues();
            values.put("id", msgBean.getId());
            values.put("chat_type", msgBean.getChatType());
            values.put("msg_type", msgBean.getMsgType());
            values.put("msg_content", msgBean.getMsgContent());
            // Sender and receiver are saved as JSON text. selectByMemberId later pattern-matches
            // on this msg_from text.
            values.put("msg_from", GsonUtils.toJson(msgBean.getFrom()));
            values.put("msg_to", GsonUtils.toJson(msgBean.getTo()));
            // The bean's send time goes into gmt_create. The keyword and member searches sort on
            // this column.
            values.put("gmt_create", msgBean.getSendTime());
            values.put("gmt_modified", msgBean.getGmtModified());
            values.put("gmt_delete", msgBean.getGmtDelete());
            mWDB.insert(quoteIdentifier(tableName), null, values);
        }
    }

    //得到最新的20条历史记录
    public List<MsgBean> selectMsgByPage(String targetId,String chatType,int page){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        List<MsgBean> list = new ArrayList<>();
        // The inner query takes the 20 rows with the highest numeric id, and the outer query
        // reverses them into ascending order. Example: with ids 1 to 25 the inner query yields 25
        // down to 6, and the list comes back as 6 to 25.
        String sql="select * from (select * from "+quoteIdentifier(tableName)+" order by cast(id as int) desc limit 0, 20) order by cast(id as int) asc;";
        Cursor cursor = mRDB.rawQuery(sql,null);
        while (cursor.moveToNext()){
            MsgBean msgBean = new MsgBean();
            msgBean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            msgBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            msgBean.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
            msgBean.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
            msgBean.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
            msgBean.setFrom(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_from")), MsgUserInfoBean.class));
            msgBean.setTo(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_to")), MsgTargetInfoBean.class));
            msgBean.setSendTime(cursor.getString(cursor.getColumnIndex("gmt_create")));
            msgBean.setGmtModified(cursor.getString(cursor.getColumnIndex("gmt_modified")));
            msgBean.setGmtDelete(cursor.getString(cursor.getColumnIndex("gmt_delete")));
            list.add(msgBean);
        }
        cursor.close();
        return list;
    }

    //将指定的id作为起点取之前的20条数据
    public List<MsgBean> selectMsgById(String targetId,String chatType,int msgId){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        List<MsgBean> list = new ArrayList<>();
        // Only ids below msgId qualify, and at most 20 are returned, oldest first. Example: with
        // ids 1 to 40 and msgId 30, the inner query gives 29 down to 10, and the list is 10 to 29.
        String sql="select * from (select * from "+quoteIdentifier(tableName)+" where cast(id as int) < "+msgId+" order by cast(id as int) desc limit 0, 20) a order by cast(id as int) asc;";
        Cursor cursor = mRDB.rawQuery(sql,null);
        while (cursor.moveToNext()){
            MsgBean msgBean = new MsgBean();
            msgBean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            msgBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            msgBean.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
            msgBean.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
            msgBean.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
            msgBean.setFrom(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_from")), MsgUserInfoBean.class));
            msgBean.setTo(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_to")), MsgTargetInfoBean.class));
            msgBean.setSendTime(cursor.getString(cursor.getColumnIndex("gmt_create")));
            msgBean.setGmtModified(cursor.getString(cursor.getColumnIndex("gmt_modified")));
            msgBean.setGmtDelete(cursor.getString(cursor.getColumnIndex("gmt_delete")));
            list.add(msgBean);
        }
        cursor.close();
        return list;
    }

    //返回指定_id(大于等于)之后的数据
    public List<MsgBean> selectMsgAfterId(String targetId,String chatType,String msg_id){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        List<MsgBean> list = new ArrayList<>();
        // This compares the local _id, not the message id, and passes msg_id as a bound argument.
        // There is no ORDER BY.
        String sql="select * from "+quoteIdentifier(tableName)+" where _id >= ?;";
        Cursor cursor = mRDB.rawQuery(sql,new String[]{msg_id});
        while (cursor.moveToNext()){
            MsgBean msgBean = new MsgBean();
            msgBean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            msgBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            msgBean.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
            msgBean.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
            msgBean.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
            msgBean.setFrom(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_from")), MsgUserInfoBean.class));
            msgBean.setTo(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_to")), MsgTargetInfoBean.class));
            msgBean.setSendTime(cursor.getString(cursor.getColumnIndex("gmt_create")));
            msgBean.setGmtModified(cursor.getString(cursor.getColumnIndex("gmt_modified")));
            msgBean.setGmtDelete(cursor.getString(cursor.getColumnIndex("gmt_delete")));
            list.add(msgBean);
        }
        cursor.close();
        return list;
    }

    //返回最后十条的数据
    public List<MsgBean> selectMsgByLastTen(String targetId,String chatType){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        List<MsgBean> list = new ArrayList<>();
        // This sorts by the local _id, which follows insertion order, not by message id. Example:
        // with 15 rows the inner query picks _id 15 down to 6, and the list returns 6 to 15.
        String sql="select * from (select * from "+quoteIdentifier(tableName)+" order by _id desc limit 0, 10) a order by _id asc;";
        Cursor cursor = mRDB.rawQuery(sql,null);
        while (cursor.moveToNext()){
            MsgBean msgBean = new MsgBean();
            msgBean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            msgBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            msgBean.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
            msgBean.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
            msgBean.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
            msgBean.setFrom(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_from")), MsgUserInfoBean.class));
            msgBean.setTo(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_to")), MsgTargetInfoBean.class));
            msgBean.setSendTime(cursor.getString(cursor.getColumnIndex("gmt_create")));
            msgBean.setGmtModified(cursor.getString(cursor.getColumnIndex("gmt_modified")));
            msgBean.setGmtDelete(cursor.getString(cursor.getColumnIndex("gmt_delete")));
            list.add(msgBean);
        }
        cursor.close();
        return list;
    }

    //根据id查看一条数据
    public MsgBean selectMsgByIdOne(String targetId,String chatType,Integer msgId){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        // Only the first matching row is read. The method returns null when nothing matches, and
        // insertMsg and updateMsg rely on that null to decide what to do.
        String sql="select * from "+quoteIdentifier(tableName)+" where id = "+msgId+";";
        Cursor cursor = mRDB.rawQuery(sql,null);
        MsgBean msgBean =null;
        if (cursor.moveToNext()){
            msgBean = new MsgBean();
            msgBean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            msgBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            msgBean.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
            msgBean.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
            msgBean.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
            msgBean.setFrom(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_from")), MsgUserInfoBean.class));
            msgBean.setTo(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_to")), MsgTargetInfoBean.class));
            msgBean.setSendTime(cursor.getString(cursor.getColumnIndex("gmt_create")));
            msgBean.setGmtModified(cursor.getString(cursor.getColumnIndex("gmt_modified")));
            msgBean.setGmtDelete(cursor.getString(cursor.getColumnIndex("gmt_delete")));
        }
        cursor.close();
        return msgBean;
    }

    //修改数据库对应的数据
    public void updateMsg(String targetId,MsgBean msgBean){
        // Logs the whole bean under the tag mfDebug on every update call.
        Log.d("mfDebug","msgBean: "+ msgBean.toString());
        // Updates only rows that already exist. An unknown id makes the method return without
        // inserting anything.
        if(selectMsgByIdOne(targetId,msgBean.getChatType(),msgBean.getId())==null)return;
        String tableName = msgBean.getChatType().equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        ContentValues values = new ContentValues();
        values.put("id", msgBean.getId());
        values.put("chat_type", msgBean.getChatType());
        values.put("msg_type", msgBean.getMsgType());
        values.put("msg_content", msgBean.getMsgContent());
        values.put("msg_from", GsonUtils.toJson(msgBean.getFrom()));
        values.put("msg_to", GsonUtils.toJson(msgBean.getTo()));
        values.put("gmt_create", msgBean.getSendTime());
        values.put("gmt_modified", msgBean.getGmtModified());
        values.put("gmt_delete", msgBean.getGmtDelete());
        // Every column is rewritten for rows whose id equals the bean's id, the same key insertMsg
        // uses to detect duplicates.
        mWDB.update(quoteIdentifier(tableName), values, "id=?", new String[]{String.valueOf(msgBean.getId())});
    }

    //根据id(id为0时按_id)删除一条对应的消息
    public void deleteMsg(String targetId,MsgBean msgBean){
        String tableName = msgBean.getChatType().equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        // Deletes by message id (unique apart from 0, see insertMsg); id 0 rows by the local _id
        // set by one of the select methods here.
        mWDB.delete(quoteIdentifier(tableName), msgBean.getId() != 0 ? "id=?" : "_id=?",
                new String[]{String.valueOf(msgBean.getId() != 0 ? msgBean.getId() : msgBean.get_id())});
    }

    //根据关键字查找出对应的聊天记录(只含msg_type为1到5的消息)
    public List<MsgBean> selectByKeyWord(String chatType,String targetId,String KeyWord){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        List<MsgBean> list = new ArrayList<>();
        // The keyword is bound inside % wildcards, so it cannot change the SQL, though any % or _
        // it contains still acts as a wildcard. msg_type has text affinity, so SQLite compares it
        // against the text values '1' to '5'. Results sort by gmt_create text, highest first.
        String sql="select * from "+quoteIdentifier(tableName)+" where msg_content like ? and(msg_type = 1 or msg_type = 2 or msg_type = 3 or msg_type = 4 or msg_type = 5) order by gmt_create desc;";
        Cursor cursor = mRDB.rawQuery(sql,new String[]{"%"+KeyWord+"%"});
        while (cursor.moveToNext()){
            MsgBean msgBean = new MsgBean();
            msgBean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            msgBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            msgBean.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
            msgBean.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
            msgBean.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
            msgBean.setFrom(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_from")), MsgUserInfoBean.class));
            msgBean.setTo(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_to")), MsgTargetInfoBean.class));
            msgBean.setSendTime(cursor.getString(cursor.getColumnIndex("gmt_create")));
            msgBean.setGmtModified(cursor.getString(cursor.getColumnIndex("gmt_modified")));
            msgBean.setGmtDelete(cursor.getString(cursor.getColumnIndex("gmt_delete")));
            list.add(msgBean);
        }
        cursor.close();
        return list;
    }


    //根据memberId获取该成员发送的聊天记录
    public List<MsgBean> selectByMemberId(String chatType,String targetId,String memberId){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        List<MsgBean> list = new ArrayList<>();
        // The LIKE on the JSON text is only a coarse filter. For example, memberId "12" also
        // matches "123", or a 12 appearing in another field.
        String sql="select * from "+quoteIdentifier(tableName)+" where msg_from like ? and(msg_type = 1 or msg_type = 2 or msg_type = 3 or msg_type = 4 or msg_type = 5) order by gmt_create desc;";
        Cursor cursor = mRDB.rawQuery(sql,new String[]{"%"+memberId+"%"});
        while (cursor.moveToNext()){
            MsgBean msgBean = new MsgBean();
            msgBean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            msgBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            msgBean.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
            msgBean.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
            msgBean.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
            msgBean.setFrom(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_from")), MsgUserInfoBean.class));
            msgBean.setTo(GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_to")),MsgTargetInfoBean.class));
            msgBean.setSendTime(cursor.getString(cursor.getColumnIndex("gmt_create")));
            msgBean.setGmtModified(cursor.getString(cursor.getColumnIndex("gmt_modified")));
            msgBean.setGmtDelete(cursor.getString(cursor.getColumnIndex("gmt_delete")));
            MsgUserInfoBean msgUserInfoBean = GsonUtils.toBean(cursor.getString(cursor.getColumnIndex("msg_from")), MsgUserInfoBean.class);
            // The sender JSON is parsed again and only rows whose sender id equals memberId
            // exactly are kept. This removes the loose LIKE matches.
            if(msgUserInfoBean.getId().equals(memberId))list.add(msgBean);
        }
        cursor.close();
        return list;
    }

    //查询语句，判断该表是否存在
    public Boolean exist(String targetId,String chatType){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        boolean exist = false;
        // The unquoted table name is bound as a value here, because sqlite_master stores the name
        // without the quotes that quoteIdentifier adds. Any exception leaves the result false.
        String sql="SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?;";
        try{
            Cursor cursor = mRDB.rawQuery(sql,new String[]{tableName});
            if(cursor.moveToNext()){
                if(cursor.getInt(0)>0)exist=true;
            }
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return exist;
    }

    //清空对应的消息记录
    public void clearTable(String targetId,String chatType){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        // The always-true condition removes every row but keeps the table, so later inserts need
        // no new createMsgTable call.
        mWDB.delete(quoteIdentifier(tableName), "1=1", null);
    }

    //目前会删除全部记录
    public void deleteOneDayRecord(String targetId,String chatType){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        mWDB.delete(quoteIdentifier(tableName), "1=1", null);
    }

    //目前会删除全部记录
    public void deleteThreeDayRecord(String targetId,String chatType){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        mWDB.delete(quoteIdentifier(tableName), "1=1", null);
    }

    //目前会删除全部记录
    public void deleteSevenDayRecord(String targetId,String chatType){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        mWDB.delete(quoteIdentifier(tableName), "1=1", null);
    }

    //删除全部记录
    public void deleteAllRecord(String targetId,String chatType){
        String tableName = chatType.equals("1") ? "msg_user" + targetId : "msg_group" + targetId;
        // Like clearTable, this empties the table but does not drop it.
        mWDB.delete(quoteIdentifier(tableName), "1=1", null);
    }

    //清理数据库资源，close了
    public void closeInstance(){
        // Both handles are closed before the helper, and then all three references are nulled. The
        // next getInstance builds a fresh helper whose userId can name a different file, and its
        // handles must be opened again.
        if(mWDB !=null)mWDB.close();
        if(mRDB !=null)mRDB.close();
        if(mHelper!=null)mHelper.close();
        mHelper = null;
        mWDB = null;
        mRDB = null;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it. Example: msg_user7 becomes
     * "msg_user7", and a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name){
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

}
