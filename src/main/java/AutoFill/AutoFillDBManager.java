/*
 * Keeps login user names in one SQLite table with a UNIQUE user_name column. open() must run
 * first, because it sets the database that insert, updateUserName and fetch all use; close()
 * closes it through the helper. Recency is the _id order, since AUTOINCREMENT gives each new row a
 * higher id than any row before it.
 */
package AutoFill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the user names that logged in on this device, for the login field's suggestions. Call
 * open() before and close() after the other methods.
 */
public class AutoFillDBManager {

    private static final String DB_NAME = "autofill.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_USERS = "users";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_USER_NAME = "user_name";

    private final DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public AutoFillDBManager(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * A name that is already stored is replaced, so it becomes the most recent one.
     */
    public void insert(String userName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_NAME, userName);
        // For example, with a stored as id 1 and b as id 2, inserting a again drops row 1 and adds
        // a as id 3, so fetch returns a, b.
        database.insertWithOnConflict(TABLE_USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateUserName(String oldUserName, String newUserName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_NAME, newUserName);
        // If newUserName already belongs to another row, that row is removed; the renamed row
        // keeps its _id and so keeps its place in the order.
        database.updateWithOnConflict(TABLE_USERS, values, COLUMN_USER_NAME + " = ?", new String[]{oldUserName}, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the stored names, most recent first.
     */
    public ArrayList<String> fetch() {
        ArrayList<String> users = new ArrayList<>();
        // Ordering by _id DESC puts the last inserted name first; an empty table gives an empty
        // list.
        Cursor cursor = database.query(TABLE_USERS, new String[]{COLUMN_USER_NAME}, null, null, null, null, COLUMN_ID + " DESC");
        while (cursor.moveToNext()) {
            users.add(cursor.getString(0));
        }
        cursor.close();
        return users;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_USERS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_USER_NAME + " TEXT NOT NULL UNIQUE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
