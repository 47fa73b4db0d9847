/*
 * Stores key/value settings in a local SQLite database with two tables, one holding text values
 * and one holding blobs. Each public getter or setter opens the database, runs one query or one
 * delete-then-insert, and closes it again. The remembered car berth is built on the blob table.
 * Its info object is stored under one key using Java serialization, and its bitmap is stored as
 * JPEG bytes under a second key. The two keys are written, read and cleared together.
 */
package com.zalmevex.mapview.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalmevex.enclose.entity.CarBerthData;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

//保存系统环境变量的
public class SQLiteData extends SQLiteOpenHelper {

	public SQLiteData(Context context) {
		// The database name is fixed. Raising the version above 2 makes SQLiteOpenHelper call
		// onUpgrade on the next open.
		this(context, "bobodata", null, 2);
	}

	public SQLiteData(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	// 创建表
	private void createBytesDictionary(SQLiteDatabase db) {
		// Errors are printed and swallowed, so calling this when the table already exists, as
		// onUpgrade does, leaves the existing rows in place.
		try {
			db.execSQL("create table bytesdictionaray("
					+ "datakey text,datavalue blob)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 创建字符串词典表
	private void createStringDictionary(SQLiteDatabase db) {
		try {
			db.execSQL("create table dictionary(datakey text,datavalue text)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 插入表
	private void insertValue(SQLiteDatabase db, String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("datakey", key);
		cv.put("datavalue", value);
		db.insert("dictionary", null, cv);
	}

	// 插入字节流
	private void insertValue(SQLiteDatabase db, String key, byte[] bs) {
		ContentValues cv = new ContentValues();
		cv.put("datakey", key);
		cv.put("datavalue", bs);
		db.insert("bytesdictionaray", null, cv);
	}

	// 删除一个记录
	public void deleteBytesValue(String key) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("bytesdictionaray", "datakey=?", new String[] { key });
		db.close();
	}

	// 清除记忆的车位
	public void deleteRememberedCarberth() {
		deleteBytesValue("remember_carberth");
		deleteBytesValue("remember_carberth_bitmap");
	}

	// 查询存储数据
	public byte[] getBytesValue(String key) {
		byte[] data = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cu = db.query("bytesdictionaray", new String[] { "datavalue" },
				"datakey=?", new String[] { key }, null, null, null);
		// If several rows share the key, the loop keeps whichever the cursor returns last. If no
		// row matches, the result stays null.
		while (cu.moveToNext()) {
			data = cu.getBlob(0);
		}
		cu.close();
		db.close();
		return data;
	}

	// 得到记忆的车位
	public RememberCarBerthInfo getRememberCarberth() {
		RememberCarBerthInfo r = null;
		try {
			// If no info record is stored, fromBytes receives null and returns null, the next line
			// throws, and the method returns null. If only the bitmap record is missing, decoding
			// throws after r is set, so the info is returned with a null rememberBmp.
			r = RememberCarBerthInfo.fromBytes(getBytesValue("remember_carberth"));
			byte[] bytes = getBytesValue("remember_carberth_bitmap");
			r.rememberBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public String getStringValue(String key) {
		String data = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cu = db.query("dictionary", new String[] { "datavalue" },
				"datakey=?", new String[] { key }, null, null, null);
		while (cu.moveToNext()) {
			data = cu.getString(0);
		}
		cu.close();
		db.close();
		return data;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createBytesDictionary(db);
		createStringDictionary(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createBytesDictionary(db);
		createStringDictionary(db);
	}

	// 数据缓存车位记忆
	public void rememberCarberth(CarParkDataList.SinglePark sp, MapDataUtil20.DataInfo dataInfo,
			CarBerthData carBerthData, Bitmap bmp) {
		try {
			RememberCarBerthInfo r = new RememberCarBerthInfo();
			r.sp = sp;
			r.dataKeys = dataInfo.dataKeys;
			r.floorName = dataInfo.name;
			r.carberthID = carBerthData.id;
			r.carBerthName = carBerthData.name;
			// The bitmap is kept out of the serialized object and stored separately as JPEG bytes
			// below.
			r.rememberBmp = null;
			setBytesValue("remember_carberth", r.toBytes());

			// Without a bitmap, the old picture is deleted so a later read cannot pair this berth
			// with a stale image.
			if (bmp == null) {
				deleteBytesValue("remember_carberth_bitmap");
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				setBytesValue("remember_carberth_bitmap", baos.toByteArray());
				baos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBytesValue(String key, byte[] data) {
		SQLiteDatabase db = getWritableDatabase();
		// Delete-then-insert gives replace semantics, because the table has no uniqueness
		// constraint on datakey.
		db.delete("bytesdictionaray", "datakey=?", new String[] { key });
		insertValue(db, key, data);
		db.close();
	}

	public void setStringValue(String key, String value) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("dictionary", "datakey=?", new String[] { key });
		insertValue(db, key, value);
		db.close();
	}

	// 记录了记忆车位的信息
	public static class RememberCarBerthInfo implements Serializable {
		/**
		 * Saved records are read back against this UID. Changing it makes existing saved berths
		 * fail to deserialize, and fromBytes then returns null.
		 */
		private static final long serialVersionUID = 1L;

		public CarParkDataList.SinglePark sp;
		public String dataKeys;
		public String floorName;
		public int carberthID;
		public String carBerthName;
		public Bitmap rememberBmp;

		static RememberCarBerthInfo fromBytes(byte[] bs) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(bs);
				ObjectInputStream ois = new ObjectInputStream(bais);
				RememberCarBerthInfo r = (RememberCarBerthInfo) ois.readObject();
				ois.close();
				return r;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		byte[] toBytes() {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				// Serialization writes every non-null field, so sp must be Serializable. On any
				// failure the method returns null.
				oos.writeObject(this);
				oos.close();
				return baos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
