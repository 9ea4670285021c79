/*
 * Opens the SQLite database "open_db" through OrmLite, creating six entity tables when the file is
 * first made and rebuilding three of them on upgrade. Each getter builds its DAO on the first call
 * and caches it in a field, so later calls return the same object. On SQLException a getter prints
 * the trace and returns null, and the field stays null, so the next call tries again. DAOManager
 * takes this helper and fetches all the DAOs once, in its constructor.
 */
package com.valvatra.open.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valvatra.open.domain.CategoryItem;
import com.valvatra.open.domain.QQUserInfo;
import com.valvatra.open.domain.QQUserToken;
import com.valvatra.open.domain.WeiBoUser;
import com.valvatra.open.domain.WeiXinToken;
import com.valvatra.open.domain.WeiXinUser;

import java.sql.SQLException;

/**
 * 数据库帮助类
 */
public class DAOHelper extends OrmLiteSqliteOpenHelper {

   private static final String DATABASE_NAME = "open_db";
   /**
    * Raising this number makes the platform call onUpgrade with the old and new values the next
    * time the database opens.
    */
   private static final int DATABASE_VERSION = 6;

   private Dao<WeiXinToken, Integer> mWeiXinTokens = null;
   private Dao<WeiXinUser, Integer> mWeiXinUsers = null;
   private Dao<QQUserToken, Integer> mQqUserTokens = null;
   private Dao<QQUserInfo, Integer> mQqUserInfos = null;
   private Dao<WeiBoUser, Integer> mWeiBoUsers = null;
   private Dao<CategoryItem, Integer> mCategories = null;
	

	public DAOHelper(Context context) {
		// The null argument is the cursor factory, so the platform default is used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connection) {
		// Runs only when the database file does not exist yet; a failure is rethrown unchecked, so
		// the open fails rather than going on with tables missing.
		try{
			Log.i(DAOHelper.class.getName(), "onCreate");
			TableUtils.createTable(connection, WeiXinToken.class);
			TableUtils.createTable(connection, WeiXinUser.class);
			TableUtils.createTable(connection, QQUserInfo.class);
			TableUtils.createTable(connection, QQUserToken.class);
			TableUtils.createTable(connection, WeiBoUser.class);
			TableUtils.createTable(connection, CategoryItem.class);
		}catch (java.sql.SQLException e) {
			Log.e(DAOHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connection, int oldVersion, int newVersion) {
		try{
			// Only the CategoryItem, WeiXinUser and WeiXinToken tables are dropped and recreated,
			// so their rows are lost; the QQUserInfo, QQUserToken and WeiBoUser tables keep their
			// rows and schema. Passing true to dropTable ignores errors such as a table that is
			// absent.
			if (newVersion > oldVersion) {
				TableUtils.dropTable(connection, CategoryItem.class, true);
				TableUtils.createTable(connection, CategoryItem.class);
				
				TableUtils.dropTable(connection, WeiXinUser.class, true);
				TableUtils.createTable(connection, WeiXinUser.class);
				
				TableUtils.dropTable(connection, WeiXinToken.class, true);
				TableUtils.createTable(connection, WeiXinToken.class);
			}
		}catch (SQLException e) {
			Log.e(DAOHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 清空关闭DAO
	 */
	@Override
	public void close() {
		// After closing, the two cleared fields are rebuilt by their getters on the next call; the
		// other cached DAOs stay set.
		super.close();
		mWeiXinTokens = null;
		mWeiXinUsers = null;
	}

	
	/**
	 * 删除数据库
	 * 
	 * @param context
	 *            上下文环境
	 */
	public boolean deleteDatabase(Context context) {
		System.out.println("------delete database------");
		// Context.deleteDatabase returns true only when the file was removed; the helper is not
		// closed here, and DAOManager.deleteDataBase closes it afterwards.
		boolean result = context.deleteDatabase(DATABASE_NAME);
		System.out.println("---------- 00 " + result + " 00 -----------");
		return result;
	}

	
	/**
	 * Builds the DAO on first use and caches it; each getter below follows the same pattern.
	 */
	public Dao<WeiXinToken, Integer> getWeiXinTokenDao() {
		if (null == mWeiXinTokens) {
			try {
				mWeiXinTokens = getDao(WeiXinToken.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return mWeiXinTokens;
	}

	
	
	public Dao<WeiXinUser, Integer> getWeiXinUsers() {
		if (null == mWeiXinUsers) {
			try {
				mWeiXinUsers = getDao(WeiXinUser.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return mWeiXinUsers;
	}
	
	public Dao<QQUserInfo, Integer> getQQUserInfoDao() {
		if (null ==  mQqUserInfos) {
			try {
				mQqUserInfos = getDao(QQUserInfo.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return mQqUserInfos;
	}
	
	public Dao<QQUserToken, Integer> getQQUserTokenDao() {
		if (null ==  mQqUserTokens) {
			try {
				mQqUserTokens = getDao(QQUserToken.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return mQqUserTokens;
	}
	
	public Dao<WeiBoUser, Integer> getWeiBoUserDao() {
		if (null == mWeiBoUsers) {
			try {
				mWeiBoUsers = getDao(WeiBoUser.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return mWeiBoUsers;
	}
	
	public Dao<CategoryItem, Integer> getCategoryDao() {
		if (null == mCategories) {
			try {
				mCategories = getDao(CategoryItem.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		return mCategories;
	}
}
