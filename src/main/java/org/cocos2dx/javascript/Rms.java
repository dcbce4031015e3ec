/*
 * Wraps the activity's private SharedPreferences file named rsname as a string store. put writes
 * one key and commits at once, get returns null for a missing key, and clear removes every key.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Rms
{
	private Activity aty;
	private String rsname;

	public Rms(Activity Aty,String Rsname){
		aty=Aty;
		rsname=Rsname;
	}

	public void put(String key,String val){
		SharedPreferences shared = aty.getSharedPreferences(rsname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public String get(String key){
		SharedPreferences shared = aty.getSharedPreferences(rsname, Context.MODE_PRIVATE);
		return shared.getString(key,null);
	}

	public void clear(){
		SharedPreferences shared = aty.getSharedPreferences(rsname, Context.MODE_PRIVATE);
		shared.edit().clear().commit();
	}
}
