/*
 * Keeps favourite places in a local SQLite database through an inner SQLiteOpenHelper, which
 * creates a place details table and a custom place types table and, on a version change, drops
 * both and loses their data. The open methods set the shared sqLiteDatabase field, and the insert
 * and delete methods use that field as it stands, so one of them must run first.
 * CheckPlaceDetailExist and getFavouritePlacesDataList fetch their own database from the helper
 * and store it in the same field. Only the place details table is read or written here; the custom
 * types table is only created and dropped.
 */
package com.meltevel.food.crush.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.meltevel.food.crush.classes.FavouritePlacesData;

import java.util.ArrayList;
import java.util.List;

public class SqliteFavourites {

	public static final String DATABASE_NAME = "place_favourites.db";
	public static final int DATABASE_VERSION = 1;

	public static final String KEY_PLACE_ROW_ID = "place_row_id";
	public static final String KEY_PLACE_ID = "place_id";
	public static final String KEY_PLACE_TYPE = "place_type";
	public static final String KEY_PLACE_NAME = "place_name";
	public static final String KEY_PLACE_ADDRESS = "place_address";
	public static final String KEY_PLACE_LATITUDE = "place_latitude";
	public static final String KEY_PLACE_LONGITUDE = "place_longitude";
	public static final String KEY_PLACE_THUMB = "place_thumb";
	public static final String KEY_PLACE_ARRAY = "place_array_data";

	public static final String PLACE_DETAILS_TABLE = "favourites_data";

	/*..Table for Place Type Local Database....*/
	public static final String KEY_CUSTOM_PLACE_ROW_ID = "place_row_id";
	public static final String KEY_CUSTOM_PLACE_TYPE_CODE = "place_type_code";
	public static final String KEY_CUSTOM_PLACE_TYPE_NAME = "place_type_name";
	public static final String CUSTOM_PLACE_TYPES_TABLE = "custom_place_types_data";

	/**
	 * Each custom type row has an autoincrement id plus a code and a name, both stored as text.
	 */
	private static final String CREATE_CUSTOM_PLACE_TYPES_TABLE = "create table " + CUSTOM_PLACE_TYPES_TABLE+ " ("
			+ KEY_CUSTOM_PLACE_ROW_ID+ " integer primary key autoincrement, " + KEY_CUSTOM_PLACE_TYPE_CODE+ " VARCHAR,"
			+ "" +KEY_CUSTOM_PLACE_TYPE_NAME+ " VARCHAR);";

	/**
	 * Every value is text, coordinates included, and place_id has no unique constraint, so one
	 * place can be inserted more than once.
	 */
	private static final String CREATE_PLACE_DETAIL_TABLE = "create table " + PLACE_DETAILS_TABLE+ " ("
			+ KEY_PLACE_ROW_ID+ " integer primary key autoincrement, " + KEY_PLACE_ID+ " VARCHAR,"
			+ ""+KEY_PLACE_TYPE +" VARCHAR,"
			+ ""+KEY_PLACE_NAME +" VARCHAR,"
			+ ""+KEY_PLACE_ADDRESS +" VARCHAR,"
			+ ""+KEY_PLACE_LATITUDE +" VARCHAR,"
			+ ""+KEY_PLACE_LONGITUDE +" VARCHAR,"
			+ ""+KEY_PLACE_THUMB +" VARCHAR,"
			+ ""+KEY_PLACE_ARRAY +" VARCHAR);";

	String logTag = "SqliteFavourites";

	/**
	 * Reused as the loop variable in getFavouritePlacesDataList, so after a non-empty read it
	 * still points at the last row's object, which is also in the returned list.
	 */
	FavouritePlacesData currentPlace;

	private SQLiteDatabase sqLiteDatabase;
	private SQLiteHelper sqLiteHelper;
	private Context mContext;

	/**
	 * Only builds the helper; no database is opened until an open method or a read method asks the
	 * helper for one.
	 */
	public SqliteFavourites(Context context) {

		mContext = context;

		sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public class SQLiteHelper extends SQLiteOpenHelper {

		/**
		 * The name, factory and version arguments are ignored; the fixed constants are always
		 * passed on.
		 */
		public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * The helper calls this only when the database file does not exist yet.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(CREATE_PLACE_DETAIL_TABLE);

			db.execSQL(CREATE_CUSTOM_PLACE_TYPES_TABLE);

		}

		/**
		 * The helper calls this when DATABASE_VERSION is higher than the version stored in the
		 * file.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w(logTag, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

			// Both tables are dropped by name and onCreate makes them again.
			db.execSQL("DROP TABLE IF EXISTS " + PLACE_DETAILS_TABLE);

			db.execSQL("DROP TABLE IF EXISTS " + CUSTOM_PLACE_TYPES_TABLE);

			onCreate(db);

		}
	}

	/**
	 * Closes the current helper and replaces it before opening, so close afterwards closes this
	 * newest helper.
	 */
	public SqliteFavourites openToWrite() {

		sqLiteHelper.close();
		sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();

		return this;

	}

	/**
	 * Unlike openToWrite, this keeps the current helper, which hands back its already open
	 * database if it has one.
	 */
	public SqliteFavourites open() {
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	public SqliteFavourites openToRead() {
		sqLiteHelper.close();
		sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes the database it opened, but sqLiteDatabase still refers to it, so
	 * the insert and delete methods need an open call again before use.
	 */
	public void close() {

		sqLiteHelper.close();
	}

	public boolean CheckPlaceDetailExist(String place_id) {
		boolean exist = false;
		// Overwrites the shared field, so later inserts and deletes use this database.
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + PLACE_DETAILS_TABLE + " WHERE " + KEY_PLACE_ID + "=?";

		// Only the row count decides the result, so duplicate rows for one place_id still give
		// true.
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(place_id)});

		if (cursor != null) {
			if (cursor.getCount() != 0) {
				exist = true;
			} else {
				exist = false;
			}
			cursor.close();
		}

		return exist;
	}

	/**
	 * Every argument except place_detail_json is trimmed, so a null one throws
	 * NullPointerException before any insert. For example, place_id " 12 " is stored as "12", and
	 * CheckPlaceDetailExist finds it with "12" but not with " 12 ", because the lookup value is
	 * not trimmed. Returns the new row id, or throws SQLException if the insert fails.
	 */
	public long InsertPlaceDetailData(String place_id, String place_type, String place_name, String place_address, String place_latitude, String place_longitude, String place_thumb, String place_detail_json) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_PLACE_ID, place_id.trim());

		initialValues.put(KEY_PLACE_TYPE, place_type.trim());

		initialValues.put(KEY_PLACE_NAME, place_name.trim());

		initialValues.put(KEY_PLACE_ADDRESS, place_address.trim());

		initialValues.put(KEY_PLACE_LATITUDE, place_latitude.trim());

		initialValues.put(KEY_PLACE_LONGITUDE, place_longitude.trim());

		initialValues.put(KEY_PLACE_THUMB, place_thumb.trim());

		// getFavouritePlacesDataList returns this as place_detail_json.
		initialValues.put(KEY_PLACE_ARRAY, place_detail_json);

		return sqLiteDatabase.insertOrThrow(PLACE_DETAILS_TABLE, null, initialValues);

	}

	/**
	 * AUTOINCREMENT keeps counting after this, so new rows do not reuse the deleted row ids.
	 */
	public void deleteAllPlaceDetailData() {

		sqLiteDatabase.execSQL("delete from " + PLACE_DETAILS_TABLE);
	}

	/**
	 * Removes every row with this place_id, duplicates included.
	 */
	public void deletePlace_byID(String place_id) {
		sqLiteDatabase.delete(PLACE_DETAILS_TABLE, KEY_PLACE_ID + "=?", new String[]{String.valueOf(place_id)});
	}

	/**
	 * The raw List holds FavouritePlacesData objects. Latitude and longitude are not copied into
	 * them. Any exception is printed and swallowed, so the caller gets the rows read before the
	 * failure, possibly none.
	 */
	public List getFavouritePlacesDataList() {

		List<FavouritePlacesData> placesDataList = new ArrayList<FavouritePlacesData>();
		Cursor cursor = null;

		try {

			sqLiteDatabase = sqLiteHelper.getReadableDatabase();

			String selectQuery = "SELECT * FROM " + PLACE_DETAILS_TABLE;

			cursor = sqLiteDatabase.rawQuery(selectQuery, null);

			if (cursor != null) {

				if (cursor.getCount() > 0) {

					if (cursor.moveToFirst()) {
						do {

							currentPlace = new FavouritePlacesData();

							currentPlace.row_id = cursor.getInt(cursor.getColumnIndex(KEY_PLACE_ROW_ID));
							currentPlace.place_id = cursor.getString(cursor.getColumnIndex(KEY_PLACE_ID));
							currentPlace.place_type = cursor.getString(cursor.getColumnIndex(KEY_PLACE_TYPE));
							currentPlace.place_name = cursor.getString(cursor.getColumnIndex(KEY_PLACE_NAME));
							currentPlace.place_address = cursor.getString(cursor.getColumnIndex(KEY_PLACE_ADDRESS));
							currentPlace.place_thumb_url = cursor.getString(cursor.getColumnIndex(KEY_PLACE_THUMB));
							currentPlace.place_detail_json = cursor.getString(cursor.getColumnIndex(KEY_PLACE_ARRAY));

							placesDataList.add(currentPlace);

						} while (cursor.moveToNext());
					}
				} else {

					// Reached when the table has no rows.
					Log.e("Cursor ::", "Cursor null...");

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both the normal and the exception path, so the cursor is closed either way.
			if (cursor != null)
				cursor.close();
		}

		return placesDataList;
	}

}
