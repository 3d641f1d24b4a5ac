/*
 * Wraps a single SQLite table named driver, in a database called UserDetails, that stores a driver
 * id with a water type, capacity and brand type per row. The nested helper creates the table on
 * first open. On a version upgrade it drops and recreates the table, so existing rows do not
 * survive. Each public method opens the database through the helper and runs one insert, query,
 * update or delete against driver. selectQuery only reports whether a matching row exists.
 */
package com.lanlavel.customer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class myDbAdapter {
    DatabaseHelper dbHelper;
    public myDbAdapter(Context context)
    {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Static so it holds no reference to the outer adapter; the context is kept only to show
     * toasts when a schema step fails.
     */
    static  class  DatabaseHelper extends SQLiteOpenHelper {
        private Context context=null;

        public DatabaseHelper (Context context)
        {
            // Raising this version number makes the platform call onUpgrade on databases created
            // with a lower one.
            super(context, "UserDetails", null, 4);
            this.context=context;

        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // _id autoincrements, and the other four columns hold text (capacity included), so
                // they are compared as strings in the queries below.
                db.execSQL("CREATE TABLE driver (_id INTEGER PRIMARY KEY AUTOINCREMENT, driverId VARCHAR(255),waterType VARCHAR(255),capacity VARCHAR(255),brandType VARCHAR(255));");

        }catch(Exception e){
            Toast.makeText(context,"Error in create", Toast.LENGTH_SHORT).show();
           }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
           try {
               Toast.makeText(context, "OnUpgrade", Toast.LENGTH_SHORT).show();
               db.execSQL("DROP TABLE IF EXISTS " +"driver");

               // Recreates the now empty table after the drop so later calls still find it.
               onCreate(db);

            } catch (Exception e) {
               Toast.makeText(context, "exception", Toast.LENGTH_SHORT).show();

            }
        }
    }

    //  <<<< Insert New Row >>>>
    public long insertData(String driverId,String waterType,String capacity,String brandType)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("driverId", driverId);
        contentValues.put("waterType", waterType);
        contentValues.put("capacity", capacity);
        contentValues.put("brandType", brandType);
        // SQLiteDatabase.insert returns the new row's id, or -1 when the insert fails.
        long id = db.insert("driver", null , contentValues);
        return id;
    }


    public String getData()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] columns = {"_id","driverId","waterType","capacity","brandType"};
        Cursor cursor =db.query("driver",columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        while (cursor.moveToNext())
        {
            int cid =cursor.getInt(cursor.getColumnIndex("_id"));
            String driverId =cursor.getString(cursor.getColumnIndex("driverId"));
            String waterType =cursor.getString(cursor.getColumnIndex("waterType"));
            String capacity =cursor.getString(cursor.getColumnIndex("capacity"));
            String brandType =cursor.getString(cursor.getColumnIndex("brandType"));

            // The header line is appended before every row, so two rows give four lines
            // alternating header and values, and an empty table gives an empty string.
            buffer.append("_id" + "   " + "driverId" + "  " + "waterType"+ "  " + "capacity" + "  " + "brandType"+ "\n");
            buffer.append(cid + "   " + driverId + "  " + waterType +"  "+capacity +"  "+ brandType + "\n");

        }
        return buffer.toString();
    }



    // <<<< delete record>>>>

    public int delete(String uname)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] whereArgs ={uname};

        // Removes every row whose driverId equals the argument and returns how many were removed;
        // the result is 0 when none matched.
        int count =db.delete("driver" ,"driverId = ?",whereArgs);
        return  count;
    }



    public int updateName(String oldName , String newName)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("driverId",newName);
        String[] whereArgs= {oldName};
        // Changes every row carrying the old driverId, not just the first, and returns the number
        // changed.
        int count =db.update("driver",contentValues, "driverId = ?",whereArgs );
        return count;
    }



    /**
     * truncate table data
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Empties the table but keeps its schema; the database is closed afterwards, and the next
        // getWritableDatabase call opens it again.
        db.execSQL("delete from "+ "driver");
        db.close();
    }

    public String selectQuery(String drivername,String watertyp,String capacty,String brandTyp)
    {
        SQLiteDatabase database= dbHelper.getWritableDatabase();
        Cursor cursor = null;
        String SELECT_QRY = "SELECT * FROM " + "driver" + " WHERE driverId=? AND waterType=? AND capacity=? ";
        // values are bound as arguments; null is matched as the text "null"
        String[] selectionArgs = {String.valueOf(drivername), String.valueOf(watertyp), String.valueOf(capacty)};
        cursor = database.rawQuery(SELECT_QRY, selectionArgs);

        Log.d("Cursor Count","--"+cursor.getCount()+"-----"+cursor +"-sqll--"+SELECT_QRY);
        String str="notFound";
        // Any number of matches above zero, such as the same values inserted twice, still yields
        // "exist".
        if (cursor.getCount() > 0) {
            str = "exist";
        }

        cursor.close();

        return str;
    }


}
