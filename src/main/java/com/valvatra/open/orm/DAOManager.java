/*
 * Wraps the OrmLite DAOs from DAOHelper in add, update, query and delete calls for each stored
 * login record and for category items. The constructor takes the shared helper from
 * OpenHelperManager and caches its DAOs, so the database must be openable when a manager is built.
 * getInstance keeps one manager in the static field until close or deleteDataBase releases the
 * helper. Each single-record query reads the whole table and returns the last row in the result,
 * or null when the table is empty.
 */
package com.valvatra.open.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valvatra.open.domain.CategoryItem;
import com.valvatra.open.domain.QQUserInfo;
import com.valvatra.open.domain.QQUserToken;
import com.valvatra.open.domain.WeiBoUser;
import com.valvatra.open.domain.WeiXinToken;
import com.valvatra.open.domain.WeiXinUser;

import java.sql.SQLException;
import java.util.List;

/**
 * 管理数据库的增删改查
 * 
 */
public class DAOManager<T> {

	private Dao<QQUserToken, Integer> mQqUserTokenDao;
	private Dao<WeiXinUser, Integer> mWeiXinUsersDao;
	private Dao<QQUserInfo, Integer> mQqUserInfosDao;
	private Dao<WeiBoUser, Integer> mWeiBoUsersDao;

	private Dao<CategoryItem, Integer> mCategoryDao;

	/**
	 * Public, so callers can reach the helper directly; it is null once close() has run.
	 */
	public DAOHelper helper;

	/**
	 * Shared by getInstance. close() clears it, so a later getInstance call opens a new manager.
	 */
	public static DAOManager manager = null;
	public Dao<WeiXinToken, Integer> mWeiXinTokens;

	public DAOManager(Context context) {
		// getHelper hands out the helper shared by the process and counts this use; the
		// releaseHelper call in close() balances it.
		helper = OpenHelperManager.getHelper(context, DAOHelper.class);
		// 获取各表的DAO对象并保存
		mWeiXinTokens = helper.getWeiXinTokenDao();
		mWeiXinUsersDao = helper.getWeiXinUsers();
		mQqUserTokenDao = helper.getQQUserTokenDao();
		mQqUserInfosDao = helper.getQQUserInfoDao();
		mWeiBoUsersDao = helper.getWeiBoUserDao();
		mCategoryDao = helper.getCategoryDao();

	}

	/**
	 * Returns the cached manager and builds one with this context only when none exists, on the
	 * first call or after close; while one exists, the context passed in is ignored.
	 */
	public static DAOManager getInstance(Context context) {
		if (manager == null) {
			manager = new DAOManager<Object>(context);
		}

		return manager;
	}

	/**
	 * Releases this manager's hold on the shared helper. helper is null afterwards, but the DAO
	 * fields are kept; getInstance no longer hands this manager out.
	 */
	public void close() {
		// helper.close() closes the database directly, and releaseHelper then lowers the shared
		// use count.
		if (helper != null) {
			helper.close();
		}
		OpenHelperManager.releaseHelper();
		helper = null;
		if (manager == this) {
			manager = null;
		}
	}

	public void deleteDataBase(Context context) {
		// The file is deleted before close releases the helper; callers need a new manager from
		// getInstance afterwards, since helper is then null.
		helper.deleteDatabase(context);
		close();
	}

	/**
	 * Uses create, so adding the same user twice gives two rows, and the query methods pick the
	 * last row returned.
	 */
	public void addWeiXinUser(WeiXinUser weiXinUser) throws SQLException {
		if (null != weiXinUser) {
			System.out.println("--------create WeiXinUser : " + weiXinUser.getNickname() + "-----");
			mWeiXinUsersDao.create(weiXinUser);
		}
	}

	public void updateWeiXinUser(WeiXinUser weiXinUser) throws SQLException {
		if (null != weiXinUser) {
			System.out.println("--------update student : " + weiXinUser.getNickname() + "-----");
			mWeiXinUsersDao.update(weiXinUser);
		}
	}

	// 返回最后一条匹配记录
	public WeiXinUser queryWeiXinUserById(String openid) throws SQLException {
		// Given three matching rows, index size - 1 = 2 is taken; no match gives null.
		List<WeiXinUser> weiXinUsers = mWeiXinUsersDao.queryBuilder().where()
				.eq("openid", openid).query();

		WeiXinUser weiXinUser = null;
		if (null != weiXinUsers && weiXinUsers.size() > 0) {
			weiXinUser = weiXinUsers.get(weiXinUsers.size() - 1);
		}
		return weiXinUser;
	}

	public WeiXinUser queryWeiXinUser() throws SQLException {
		// Loads the whole table only to keep its last row, so the work grows with the row count;
		// an empty table gives null.
		List<WeiXinUser> weiXinUsers = mWeiXinUsersDao.queryBuilder().query();

		WeiXinUser weiXinUser = null;
		if (null != weiXinUsers && weiXinUsers.size() > 0) {
			weiXinUser = weiXinUsers.get(weiXinUsers.size() - 1);
		}
		return weiXinUser;
	}

	public int deleteWeiXinUser(WeiXinUser weiXinUser) throws SQLException {
		int record = 0;
		if (null != weiXinUser) {
			// delete matches on the entity's id field and returns the number of rows removed,
			// which is 0 for a null argument.
			record = mWeiXinUsersDao.delete(weiXinUser);
		}
		return record;
	}
	
	

	public void addWeiXinToken(WeiXinToken weiXinToken) throws SQLException {
		if (null != weiXinToken) {
			System.out.println("--------create WeiXinToken-----");
			// createOrUpdate inserts when the token's id is not stored yet and updates that row
			// otherwise, unlike the plain create used for users.
			mWeiXinTokens.createOrUpdate(weiXinToken);
		}
	}

	public void updateWeiXinToken(WeiXinToken weiXinToken) throws SQLException {
		if (null != weiXinToken) {
			System.out.println("--------update weiXinToken-----");
			// update matches on the id, so a token with no stored row changes nothing.
			mWeiXinTokens.update(weiXinToken);
		}
	}

	public WeiXinToken queryWeiXinToken() throws SQLException {
		List<WeiXinToken> weiXinTokens = mWeiXinTokens.queryBuilder()
				.query();

		WeiXinToken weiXinToken = null;
		if (null != weiXinTokens && weiXinTokens.size() > 0) {
			weiXinToken = weiXinTokens.get(weiXinTokens.size() - 1);
		}
		return weiXinToken;
	}

	public int deleteWeiXinToken(WeiXinToken weiXinToken) throws SQLException {
		int record = 0;
		if (null != weiXinToken) {
			record = mWeiXinTokens.delete(weiXinToken);
		}
		return record;
	}
	
	

	public void addQQToken(QQUserToken qqUserToken) throws SQLException {
		if (null != qqUserToken) {
			System.out.println("--------create QQUserToken-----");
			// Plain create, so repeated saves add rows and queryQQToken reads the last one.
			mQqUserTokenDao.create(qqUserToken);
		}
	}

	public void updateQQToken(QQUserToken qqUserToken) throws SQLException {
		if (null != qqUserToken) {
			System.out.println("--------update QQUserToken-----");
			mQqUserTokenDao.update(qqUserToken);
		}
	}

	public QQUserToken queryQQToken() throws SQLException {
		List<QQUserToken> qqUserTokens = mQqUserTokenDao.queryBuilder()
				.query();

		QQUserToken qqUserToken = null;
		if (null != qqUserTokens && qqUserTokens.size() > 0) {
			qqUserToken = qqUserTokens.get(qqUserTokens.size() - 1);
		}
		return qqUserToken;
	}

	public int deleteQQToken(QQUserToken qqUserToken) throws SQLException {
		int record = 0;
		if (null != qqUserToken) {
			record = mQqUserTokenDao.delete(qqUserToken);
		}
		return record;
	}

	public void addQQUser(QQUserInfo qqUserInfo) throws SQLException {
		if (null != qqUserInfo) {
			mQqUserInfosDao.create(qqUserInfo);
		}
	}

	public void updateQQUser(QQUserInfo qqUserInfo) throws SQLException {
		if (null != qqUserInfo) {
			mQqUserInfosDao.update(qqUserInfo);
		}
	}

	public QQUserInfo queryQQUser() throws SQLException {
		List<QQUserInfo> qqUserInfos = mQqUserInfosDao.queryBuilder()
				.query();

		QQUserInfo qqUserInfo = null;
		if (null != qqUserInfos && qqUserInfos.size() > 0) {
			qqUserInfo = qqUserInfos.get(qqUserInfos.size() - 1);
		}
		return qqUserInfo;
	}

	public int deleteQQUser(QQUserInfo qqUserInfo) throws SQLException {
		int record = 0;
		if (null != qqUserInfo) {
			// Deletes by nickname rather than by id, so every row with that nickname is removed
			// and the returned count says how many.
			DeleteBuilder<QQUserInfo, Integer> deleteBuilder = mQqUserInfosDao
					.deleteBuilder();
			deleteBuilder.where().eq("nickname", qqUserInfo.getNickname());
			record = deleteBuilder.delete();
		}
		return record;
	}
	

	
	public void addWeiBoUser(WeiBoUser weiBoUser) throws SQLException{
		if (null != weiBoUser) {
			mWeiBoUsersDao.create(weiBoUser);
			}
	}
	
	public void deleteWeiBoUser(WeiBoUser weiBoUser) throws SQLException {
		if (null != weiBoUser) {
			DeleteBuilder<WeiBoUser, Integer> deleteBuilder = mWeiBoUsersDao
					.deleteBuilder();
			// Removes every row whose screen_name matches; the count of removed rows is not
			// returned.
			deleteBuilder.where().eq("screen_name", weiBoUser.getScreen_name());
			deleteBuilder.delete();
		}
	}
	
	public WeiBoUser queryWeiBoUser() throws SQLException{
		List<WeiBoUser> weiBoUsers = mWeiBoUsersDao.queryBuilder()
				.query();

		WeiBoUser weiBoUser = null;
		if (null != weiBoUsers && weiBoUsers.size() > 0) {
			// An empty table leaves weiBoUser null, which is returned.
			weiBoUser = weiBoUsers.get(weiBoUsers.size() - 1);
		}
		return weiBoUser;
	}
	
	//------------------ 存储分类-----------------// 
	public void addCategory(CategoryItem category) throws SQLException{
		if (null != category) {
			// Plain create, so adding an item whose id already exists fails with SQLException.
			mCategoryDao.create(category);
			}
	}
	
	public void updateCategory(CategoryItem category) throws SQLException{
		if (null != category) {
			mCategoryDao.update(category);
			}
	}
	
	public void deleteCategory(int id) throws SQLException{
		    // Deletes by primary key; an id that is not stored removes no rows.
		    mCategoryDao.deleteById(id);
			}
	
	public List<CategoryItem> queryCategory() throws SQLException{
		// Returns every stored category, in the order the database yields them; an empty table
		// gives an empty list.
		List<CategoryItem> category =mCategoryDao.queryBuilder()
				.query();

		return category;
	}

}
