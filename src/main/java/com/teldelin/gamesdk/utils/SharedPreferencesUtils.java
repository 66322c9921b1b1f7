/*
 * Static wrappers that read and write int and String values in the one preference file named by
 * PREFS_NAME. Each write commits synchronously before returning.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	public static final String PREFS_NAME ="com.uuuo.gamesdk";
	
	/**
	 * Only opens the preference file; the caller gets nothing back.
	 */
	public static void get(Context context){
		
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	public static void setInt(Context context,String key,int value){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
       
    }
    /** 
       * 保存String类型变量的值 
       * @param key 
       * @param value 
       */  
      public static void setString(Context context,String key,String value){  
           // String values use MODE_MULTI_PROCESS while int values use MODE_PRIVATE, on the same
           // file name.
           SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,Context.MODE_MULTI_PROCESS).edit();  
          editor.putString(key, value);  
           editor.commit();  
      }  
       
      /** 
       * 取出int类型变量的值 
       * @param key 
       * @return 
       */  
       public static int getInt(Context context,String key){  
           SharedPreferences data = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);  
           // A missing key returns -1, so a stored -1 looks the same as an absent key.
           int value = data.getInt(key,-1);  
           return value;  
       }  
       
       /** 
        * 取出String类型变量的值 
        * @param key 
        * @return 
        */  
     public   static String getString(Context context,String key){  
           SharedPreferences data = context.getSharedPreferences(PREFS_NAME,Context.MODE_MULTI_PROCESS);  
           // A missing key yields the empty string.
           String value = data.getString(key,"");  
            return value;  
       }
}
