/*
 * Stores and reads local login records in two SQLite tables: user_history holds user id, ticket,
 * mobile, category, name and last login time, and game_list holds game id and name per user id.
 * Both tables are reached through a lazily created singleton. Most reads and writes go through the
 * helper's query, insert and update methods, while the schema upgrade and the two transactional
 * methods use the writable database opened once in the constructor. Lookups close their cursor and
 * return a fallback value instead of null, except getLastLoginUser, which returns null when the
 * table is empty.
 */
package com.teldelin.gamesdk.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.teldelin.gamesdk.Game602Application;
import com.teldelin.gamesdk.entity.local.GameListEntity;
import com.teldelin.gamesdk.entity.local.LoginInfoEntity;
import com.teldelin.gamesdk.entity.local.UserHistoryEntity;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

import java.util.ArrayList;

/**
 * 操作用户登录记录表
 */
public class UserHistoryDao {
	private UserHistoryDbHelper dbHelper;
	private SQLiteDatabase database;
	private volatile static UserHistoryDao instance = null;
	/**
	 * Builds the helper from the application instance, not from any caller context; if opening the
	 * writable database throws, the exception is only printed and database stays null.
	 */
	private UserHistoryDao() {
		dbHelper = new UserHistoryDbHelper(Game602Application.getInstance());
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Double-checked locking on the volatile field lets only one instance be created even when the
	 * first calls run concurrently; the context argument is not used.
	 */
	public static UserHistoryDao getInstance(Context context) {
		if (instance == null) {
			synchronized (UserHistoryDao.class) {
				if (instance == null) {
					instance = new UserHistoryDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Maps a game entity to game_list column values; the entity's current time goes into the
	 * last-login-time column.
	 */
	private ContentValues toGameValues(GameListEntity gameListEntity) {
		ContentValues gamelistvalues = new ContentValues();
		gamelistvalues.put(GameListEntity.KEY_USER_ID,
				gameListEntity.getUserId());
		gamelistvalues.put(GameListEntity.KEY_GAME_ID,
				gameListEntity.getGameId());
		gamelistvalues.put(GameListEntity.KEY_GAME_NAME,
				gameListEntity.getGameName());
		gamelistvalues.put(UserHistoryEntity.KEY_LAST_LOGIN_TIME,
				gameListEntity.getCurrentTime());
		return gamelistvalues;
	}

	private ContentValues toUserValues(UserHistoryEntity user) {
		ContentValues uservalues = new ContentValues();
		uservalues.put(UserHistoryEntity.KEY_USER_ID, user.getUserId());
		uservalues.put(UserHistoryEntity.KEY_USER_NAME, user.getUserName());
		uservalues.put(UserHistoryEntity.KEY_MOBILE, user.getMobile());
		uservalues.put(UserHistoryEntity.KEY_CATEGORY, user.getCategory());
		uservalues.put(UserHistoryEntity.KEY_TICKET, user.getTicket());
		uservalues.put(UserHistoryEntity.KEY_LAST_LOGIN_TIME,
				user.getCurrentTime());
		return uservalues;
	}


	/**
	 * Returns the first row with that mobile number; when nothing matches or the query gives no
	 * cursor, it returns an entity with user id "0" and an empty ticket, so callers never get
	 * null.
	 */
	public UserHistoryEntity getUserByMobile(String mobile){
		UserHistoryEntity user = new UserHistoryEntity();
		Cursor cursor = dbHelper.query("select user_id,ticket from user_history where  mobile= ? limit 1;",new String[]{mobile});
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			user.setUserId(cursor.getString(0));
			user.setTicket(cursor.getString(1));
		}else{
			user.setUserId("0");
			user.setTicket("");
		}
		if(cursor!=null){
			cursor.close();
		}
		return user;
	}

	/**
	 * 增加用户名
	 */
	public void upgradeUserNameColumn(){
		// The column check keeps the ALTER from running twice, so calling this on every start adds
		// user_name only to a table that lacks it.
		if(!dbHelper.hasColumn(database,"user_history","user_name")){
			String addColumnSql = "ALTER TABLE user_history ADD user_name VARCHAR(20) NULL;";
			database.execSQL(addColumnSql);
		}
	}

	/**
	 * 插入游戏信息
	 */
	public void insertGameList(GameListEntity gameListEntity) {
		dbHelper.insert(GameListEntity.KEY_GAME_LIST, toGameValues(gameListEntity));
	}

	/**
	 * 插入用户
	 */
	public void insertUser(UserHistoryEntity users) {
		dbHelper.insert(UserHistoryEntity.KEY_USER_HISTORY, toUserValues(users));
	}

	/**
	 * 更新用户的手机号与类别
	 * 
	 */
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	 public void updateUserTicket(String user_id, String ticket) {
		 // The update runs inside a non-exclusive transaction that is marked successful only if
		 // update returns without throwing; the finally block always ends it, rolling back
		 // otherwise.
		 database.beginTransactionNonExclusive();
		 try {
			ContentValues uservalues = new ContentValues();
			uservalues.put(UserHistoryEntity.KEY_MOBILE, ticket);
			uservalues.put(UserHistoryEntity.KEY_CATEGORY, UserHistoryEntity.KEY_MOBILE_FIELD);
			dbHelper.update(UserHistoryEntity.KEY_USER_HISTORY, uservalues,
					UserHistoryEntity.KEY_USER_ID + "= ?", new String[] { user_id });
			database.setTransactionSuccessful();
		 }finally{
			 database.endTransaction();
		 }
	 }

	/**
	 * 更新游戏记录
	 */
	public void updateGameList(String user_id, String game_id,
			String game_name, long current_time) {
		ContentValues values = new ContentValues();
		// An empty game id or name and a zero time are left out of the values, so those columns
		// keep their stored data; every game_list row of the user is updated.
		if (!TextUtils.isEmpty(game_id)) {
			values.put(GameListEntity.KEY_GAME_ID, game_id);
		}
		if (!TextUtils.isEmpty(game_name)) {
			values.put(GameListEntity.KEY_GAME_NAME, game_name);
		}
		if(current_time!=0){
			values.put(GameListEntity.KEY_LAST_LOGIN_TIME, current_time);
		}
		dbHelper.update(GameListEntity.KEY_GAME_LIST, values,
				GameListEntity.KEY_USER_ID + "= ?", new String[] { user_id });
	}

	/**
	 * 统计用户记录数量
	 */
	public int countUsers(){
		int count =0;
		// Returns 0 when the query gives no cursor or no row.
		Cursor cursor = dbHelper.query("select count(1) from user_history ",null);
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if(cursor!=null){
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取指定用户的ticket
	 */
	public String getTicket(String userId){
		String ticket="";
		// Reads the first matching row's ticket; an unknown user id gives an empty string.
		Cursor cursor = dbHelper.query("select ticket from user_history where user_id= ? ;",new String[]{userId});
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			ticket = cursor.getString(0);
		}
		if(cursor!=null){
			cursor.close();
		}
		return ticket;
	}

	/**
	 * 更新用户
	 */
	public void updateUser(UserHistoryEntity user) {
		ContentValues values = new ContentValues();
		// Name, mobile and category are written only when non-empty, so a partly filled entity
		// does not blank them, while ticket and last login time are always written.
		if(!TextUtils.isEmpty(user.getUserName())){
			values.put(UserHistoryEntity.KEY_USER_NAME, user.getUserName());
		}
		if(!TextUtils.isEmpty(user.getMobile())){
			values.put(UserHistoryEntity.KEY_MOBILE, user.getMobile());
		}
		if(!TextUtils.isEmpty(user.getCategory())){
			values.put(UserHistoryEntity.KEY_CATEGORY, user.getCategory());
		}
		values.put(UserHistoryEntity.KEY_TICKET, user.getTicket());
		values.put(UserHistoryEntity.KEY_LAST_LOGIN_TIME, user.getCurrentTime());
		dbHelper.update(UserHistoryEntity.KEY_USER_HISTORY,
				values, UserHistoryEntity.KEY_USER_ID + "= ?",
				new String[] { user.getUserId() });
	}

	/**
	 * 根据用户的id 更新 用户的用户名
	 */
	public boolean updateUserName(String userId, String userName){
		ContentValues values = new ContentValues();
		values.put("user_name", userName);
		// True when at least one row with that user id changed, false for an unknown id.
		return dbHelper.update("user_history", values, "user_id = ?",
				new String[] { userId }) > 0;
	}

	/**
	 * 获取最后一个登录的用户
	 */
	public LoginInfoEntity getLastLoginUser(){
		LoginInfoEntity loginInfoEntity = null;
		// Sorting by last_login_time descending and taking one row picks the most recent login.
		Cursor cursor = dbHelper.query("select user_id,ticket,mobile,category,user_name from  user_history order by last_login_time desc limit 1;",null);
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			loginInfoEntity = new LoginInfoEntity();
			loginInfoEntity.userId= cursor.getString(0);
			loginInfoEntity.ticket= cursor.getString(1);
			loginInfoEntity.mobile= cursor.getString(2);
			loginInfoEntity.category= cursor.getString(3);
			loginInfoEntity.userName= cursor.getString(4);
		}
		if(cursor!=null){
			cursor.close();
		}
		return loginInfoEntity;
	}


	/**
	 * 清除失效的Ticket数据
	 */
	public boolean clearTicket(String userId) {
		ContentValues values = new ContentValues();
		// Blanks the ticket instead of deleting the row, so the account stays in the list; true
		// only if a row changed.
		values.put("ticket", "");
		return dbHelper.update("user_history", values, "user_id = ?",
				new String[] { userId }) > 0;
	}

	public ArrayList<LoginInfoEntity> getUserList(){
		ArrayList<LoginInfoEntity> userList = new ArrayList<LoginInfoEntity>();
		LoginInfoEntity loginInfo =null;
		// The left join keeps users without game rows, whose gameId and gameName come back null,
		// and repeats a user once per game row, so a user with two games yields two entries, most
		// recent login first.
		String querysql =" select u.user_id,user_name,mobile,category,ticket,game_id,game_name "
				+" from user_history u left join game_list g  "
					+" on u.user_id = g.user_id"
						+" order by u.last_login_time desc";
		Cursor cursor = dbHelper.query(querysql,null);
		if(cursor!=null && cursor.getCount()>0){
			while(cursor.moveToNext()){
				loginInfo = new LoginInfoEntity();
				loginInfo.userId= cursor.getString(0);
				loginInfo.userName= cursor.getString(1);
				loginInfo.mobile= cursor.getString(2);
				loginInfo.category= cursor.getString(3);
				loginInfo.ticket= cursor.getString(4);
				loginInfo.gameId= cursor.getString(5);
				loginInfo.gameName= cursor.getString(6);
				ShowMessageUtils.showInLogCat(loginInfo.toString());
				userList.add(loginInfo);
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return userList;
	}

	/**
	 * 检查user_id是否存在
	 */
	public boolean hasUser(String userId){
		boolean exists = false;
		// count(1) returns exactly one row, so the result hinges only on the count being above
		// zero.
		Cursor cursor = dbHelper.query("select count(1) from user_history where user_id= ? ",new String[] { userId });
		if(cursor!=null && cursor.getCount()>0){
           cursor.moveToFirst();
            if(cursor.getInt(0)>0){
                exists = true;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return exists;
	}

	/**
	 * 根据用户id删除指定用户信息
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void deleteUser(String userId){
		database.beginTransactionNonExclusive();
		try {
			//删除用户登录信息
			int deleteRow = database.delete(UserHistoryEntity.KEY_USER_HISTORY,UserHistoryEntity.KEY_USER_ID+"= ?", new String[]{userId});
			//删除用户登录的游戏记录
			database.delete(GameListEntity.KEY_GAME_LIST, GameListEntity.KEY_USER_ID+"= ?", new String[]{userId});
			// Committing only when a user_history row was deleted means a call for an unknown id
			// also rolls back the game_list delete; exceptions are printed and the transaction is
			// still ended.
			if(deleteRow>0){
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			database.endTransaction();
		}

	}

}
