/*
 * Caches goods and a shopping cart in a local SQLite database opened through a single helper.
 * Queries go through mRDB and writes through mWDB, which openReadLink and openWriteLink set, so
 * those must be called before any method that uses them; insertShopCar needs both. Goods live in
 * mall_data, and cart rows in shop_car refer to them by good_id as text. selectAllShopCar attaches
 * each cart row's goods with a separate query.
 */
package com.selrozo.app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.selrozo.app.bean.CommodityDetailsBean;
import com.selrozo.app.bean.ShoppingCartBean;

import java.util.ArrayList;
import java.util.List;

public class MallDatabase extends SQLiteOpenHelper {
    /**
     * Null until openReadLink runs; the select methods use it without a check.
     */
    private SQLiteDatabase mRDB = null;
    /**
     * Null until openWriteLink runs; insert, update, delete and clearGoods use it without a check.
     */
    private SQLiteDatabase mWDB = null;

    private static final String DB_NAME = "mall.db";
    private static final int DB_VERSION = 1;

    /**
     * The one helper; getInstance keeps the first context it is given and ignores later ones.
     */
    private static MallDatabase mHelper = null;

    private MallDatabase(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static MallDatabase getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new MallDatabase(context);
        }
        return mHelper;
    }

    public SQLiteDatabase openReadLink(){
        // Reopens when the cached handle has been closed, so calling this before each use is
        // harmless.
        if (mRDB == null || !mRDB.isOpen()){
            // mHelper is this same instance once getInstance has created it.
            mRDB = mHelper.getReadableDatabase();
        }
        return mRDB;
    }

    public SQLiteDatabase openWriteLink(){
        if (mWDB == null || !mWDB.isOpen()){
            mWDB = mHelper.getWritableDatabase();
        }
        return mWDB;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder mallData = new StringBuilder();
        // mall_data has no primary key or unique column, so the same goods id can be stored more
        // than once; every column, the price included, is text.
        mallData.append("CREATE TABLE IF NOT EXISTS mall_data (");
        mallData.append("id VARCHAR NOT NULL,");
        mallData.append("good_img VARCHAR NOT NULL,");
        mallData.append("good_name VARCHAR NOT NULL,");
        mallData.append("good_type VARCHAR NOT NULL,");
        mallData.append("good_specs VARCHAR NOT NULL,");
        mallData.append("good_price VARCHAR NOT NULL,");
        mallData.append("shop_id VARCHAR NOT NULL,");
        mallData.append("good_detail VARCHAR(500) NOT NULL");
        mallData.append(");");

        StringBuilder shopCar = new StringBuilder();
        // _id is the row key. One row per good_id and specification pair is kept by insertShopCar,
        // not by a constraint, and good_num is a number held as text.
        shopCar.append("CREATE TABLE IF NOT EXISTS shop_car (");
        shopCar.append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        shopCar.append("good_id VARCHAR NOT NULL,");
        shopCar.append("good_specification VARCHAR NOT NULL,");
        shopCar.append("good_num VARCHAR NOT NULL");
        shopCar.append(");");

        db.execSQL(mallData.toString());
        db.execSQL(shopCar.toString());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Write-ahead logging lets reads through mRDB go on while mWDB writes.
        db.enableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new row id, or -1 if the insert fails. There is no duplicate check, so inserting
     * the same goods twice leaves two rows, and selectGoodsById returns one of them.
     */
    public long insertGoods(CommodityDetailsBean commodityDetailsBean) {
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(commodityDetailsBean.getId()));
        values.put("good_img", commodityDetailsBean.getGoodsImg());
        values.put("good_name", commodityDetailsBean.getGoodsName());
        values.put("good_type", commodityDetailsBean.getGoodsType());
        values.put("good_specs", commodityDetailsBean.getGoodsSpecs());
        values.put("good_price", commodityDetailsBean.getGoodsPrice());
        values.put("good_detail", commodityDetailsBean.getGoodsDetail());
        values.put("shop_id", commodityDetailsBean.getShopId());
        return mWDB.insert("mall_data", null, values);
    }

    public void insertShopCar(ShoppingCartBean shoppingCartBean) {
        // The lookup goes through mRDB, so the read link must be open too.
        ShoppingCartBean existing = selectShoppingCart(shoppingCartBean.getGoodsId(),shoppingCartBean.getGoodsSpecification());
        if (existing == null) {
            ContentValues values = new ContentValues();
            values.put("good_id", shoppingCartBean.getGoodsId());
            values.put("good_num", shoppingCartBean.getGoodsNum());
            values.put("good_specification", shoppingCartBean.getGoodsSpecification());
            mWDB.insert("shop_car", null, values);
        }else {
            // Adds the new quantity to the stored one as integers: a stored "2" plus an incoming
            // "3" saves "5". A non-numeric count throws NumberFormatException.
            existing.setGoodsNum(String.valueOf(Integer.parseInt(existing.getGoodsNum()) + Integer.parseInt(shoppingCartBean.getGoodsNum())));
            ContentValues values = new ContentValues();
            values.put("good_id", existing.getGoodsId());
            values.put("good_num", existing.getGoodsNum());
            values.put("good_specification", existing.getGoodsSpecification());
            // Matches on the same good_id and specification pair as the lookup, so the merged row
            // is the one updated.
            mWDB.update("shop_car", values, "good_id=? and good_specification=?", new String[]{String.valueOf(existing.getGoodsId()), existing.getGoodsSpecification()});
        }
    }

    public ShoppingCartBean selectShoppingCart(String goodsId, String goodsSpecification){
        String sql = "select * from shop_car where good_id = ? and good_specification = ?;";
        // String.valueOf turns a null argument into the text "null", which is then matched
        // literally.
        @SuppressLint("Recycle") Cursor cursor = mRDB.rawQuery(sql, new String[]{String.valueOf(goodsId), String.valueOf(goodsSpecification)});
        ShoppingCartBean shoppingCartBean = null;
        // Reads only the first match and leaves _id unset; returns null when nothing matches.
        if (cursor.moveToNext()) {
            shoppingCartBean = new ShoppingCartBean();
            shoppingCartBean.setGoodsId(cursor.getString(cursor.getColumnIndex("good_id")));
            shoppingCartBean.setGoodsNum(cursor.getString(cursor.getColumnIndex("good_num")));
            shoppingCartBean.setGoodsSpecification(cursor.getString(cursor.getColumnIndex("good_specification")));
        }
        cursor.close();
        return shoppingCartBean;
    }

    /**
     * Updates by _id and writes only good_id and good_num. The specification stays as stored, and
     * no merge happens if another row already has the same pair.
     */
    public void updateShoppingCart(ShoppingCartBean shoppingCartBean) {
        ContentValues values = new ContentValues();
        values.put("good_id", shoppingCartBean.getGoodsId());
        values.put("good_num", shoppingCartBean.getGoodsNum());
        mWDB.update("shop_car", values, "_id=?", new String[]{String.valueOf(shoppingCartBean.get_id())});
    }

    public void deleteShoppingCart(ShoppingCartBean shoppingCartBean) {
        // Needs _id, which selectAllShopCar fills in and selectShoppingCart does not.
        mWDB.delete("shop_car", "_id=?", new String[]{String.valueOf(shoppingCartBean.get_id())});
    }

    public List<ShoppingCartBean> selectAllShopCar() {
        List<ShoppingCartBean> shopCarList = new ArrayList<>();
        @SuppressLint("Recycle") Cursor cursor = mRDB.rawQuery("select * from shop_car", null);
        while (cursor.moveToNext()){
            ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
            shoppingCartBean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            shoppingCartBean.setGoodsId(cursor.getString(cursor.getColumnIndex("good_id")));
            shoppingCartBean.setGoodsNum(cursor.getString(cursor.getColumnIndex("good_num")));
            shoppingCartBean.setGoodsSpecification(cursor.getString(cursor.getColumnIndex("good_specification")));
            // One extra query per cart row; the goods detail is null when the goods row is
            // missing, for example after clearGoods.
            shoppingCartBean.setGoodsDetail(selectGoodsById(shoppingCartBean.getGoodsId()));
            shopCarList.add(shoppingCartBean);
        }
        cursor.close();
        return shopCarList;
    }

    public CommodityDetailsBean selectGoodsById(String id) {
        CommodityDetailsBean commodityDetailsBean = null;
        String sql = "select * from mall_data where id = ?";
        @SuppressLint("Recycle") Cursor cursor = mRDB.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToNext()){
            commodityDetailsBean = new CommodityDetailsBean();
            // id is stored as text and parsed back; a row whose id is not an integer makes
            // Integer.parseInt throw.
            commodityDetailsBean.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            commodityDetailsBean.setGoodsImg(cursor.getString(cursor.getColumnIndex("good_img")));
            commodityDetailsBean.setGoodsName(cursor.getString(cursor.getColumnIndex("good_name")));
            commodityDetailsBean.setGoodsType(cursor.getString(cursor.getColumnIndex("good_type")));
            commodityDetailsBean.setGoodsSpecs(cursor.getString(cursor.getColumnIndex("good_specs")));
            commodityDetailsBean.setGoodsPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            commodityDetailsBean.setGoodsDetail(cursor.getString(cursor.getColumnIndex("good_detail")));
            commodityDetailsBean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
        }
        cursor.close();
        return commodityDetailsBean;
    }

    public List<CommodityDetailsBean> selectAllGoodsByShopId(String shopId){
        List<CommodityDetailsBean> commodityList = new ArrayList<>();
        String sql = "select * from mall_data where shop_id = ?;";
        // String.valueOf makes a null shopId match only rows whose shop_id is the text "null".
        @SuppressLint("Recycle") Cursor cursor = mRDB.rawQuery(sql, new String[]{String.valueOf(shopId)});
        while (cursor.moveToNext()){
            CommodityDetailsBean commodityDetailsBean = new CommodityDetailsBean();
            commodityDetailsBean.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            commodityDetailsBean.setGoodsImg(cursor.getString(cursor.getColumnIndex("good_img")));
            commodityDetailsBean.setGoodsName(cursor.getString(cursor.getColumnIndex("good_name")));
            commodityDetailsBean.setGoodsType(cursor.getString(cursor.getColumnIndex("good_type")));
            commodityDetailsBean.setGoodsSpecs(cursor.getString(cursor.getColumnIndex("good_specs")));
            commodityDetailsBean.setGoodsPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            commodityDetailsBean.setGoodsDetail(cursor.getString(cursor.getColumnIndex("good_detail")));
            commodityDetailsBean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            commodityList.add(commodityDetailsBean);
        }
        cursor.close();
        return commodityList;
    }

    public List<CommodityDetailsBean> selectAllGoods(){
        List<CommodityDetailsBean> commodityList = new ArrayList<>();
        // Loads every goods row; an empty table gives an empty list, not null.
        @SuppressLint("Recycle") Cursor cursor = mRDB.rawQuery("select * from mall_data;", null);
        while (cursor.moveToNext()){
            CommodityDetailsBean commodityDetailsBean = new CommodityDetailsBean();
            commodityDetailsBean.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            commodityDetailsBean.setGoodsImg(cursor.getString(cursor.getColumnIndex("good_img")));
            commodityDetailsBean.setGoodsName(cursor.getString(cursor.getColumnIndex("good_name")));
            commodityDetailsBean.setGoodsType(cursor.getString(cursor.getColumnIndex("good_type")));
            commodityDetailsBean.setGoodsSpecs(cursor.getString(cursor.getColumnIndex("good_specs")));
            commodityDetailsBean.setGoodsPrice(cursor.getString(cursor.getColumnIndex("good_price")));
            commodityDetailsBean.setGoodsDetail(cursor.getString(cursor.getColumnIndex("good_detail")));
            commodityDetailsBean.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
            commodityList.add(commodityDetailsBean);
        }
        cursor.close();
        return commodityList;
    }

    public void clearGoods() {
        // Counts rows by loading them all; the delete runs only when at least one row exists.
        if (selectAllGoods().size() > 0){
            // Deletes every goods row but leaves shop_car alone, so cart rows then refer to goods
            // that selectGoodsById no longer finds.
            mWDB.delete("mall_data", "1=1", null);
        }
    }
}
