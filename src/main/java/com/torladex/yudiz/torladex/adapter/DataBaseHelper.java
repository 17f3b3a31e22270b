package com.torladex.yudiz.torladex.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates TorlaDexPro.db with the Message, Call and Battery tables. Columns other than _id have no
 * declared type, so SQLite keeps values as given.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	
	 
    
    /**
     * onUpgrade is empty, so raising this alone changes no tables.
     */
    private static final int DATABASE_VERSION = 1;
    
 
    
    public DataBaseHelper(Context context) {
 
        super(context,"TorlaDexPro.db", null, DATABASE_VERSION);
       
    }
 
 
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	db.execSQL("CREATE TABLE if not exists Message (_id integer PRIMARY KEY autoincrement,"
				+ "time,address,body,type,tune);");
		
		db.execSQL("CREATE TABLE if not exists Call (_id integer PRIMARY KEY autoincrement,"
				+ "time,address,display_name,photo,type,source,duration,option,tune,screen);");
		
		db.execSQL("CREATE TABLE if not exists Battery (_id integer PRIMARY KEY autoincrement,"
				+ "time,title,body);");

		}
        
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
    }
 
       
}
