package cn.melnotec.app.bll;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 状态记录
 */
public class StatusRecordBiz {

	/**
	 * App-wide default preferences, so every instance reads and writes the same values.
	 */
	private SharedPreferences pref;

	public StatusRecordBiz(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 是否首次启动
	 */
	public void setFirstApp(boolean tag) {
		// commit() writes synchronously, blocking the caller until the value is saved.
		pref.edit().putBoolean("FirstApp", tag).commit();
	}

	public boolean getFirstApp() {
		// Reads true until something stores false.
		return pref.getBoolean("FirstApp", true);
	}

	/**
	 * 用户ID
	 */
	public void setUserid(String userid) {
		pref.edit().putString("userid", userid).commit();
	}

	public String getUserid() {
		return pref.getString("userid", "");
	}

	/**
	 * 用户昵称
	 */
	public void setUserName(String nickname) {
		pref.edit().putString("username", nickname).commit();
	}

	public String getUserName() {
		return pref.getString("username", "");
	}

	/**
	 * 用户性别
	 */
	public void setMySex(String sex) {
		pref.edit().putString("mysex", sex).commit();
	}

	public String getMySex() {
		return pref.getString("mysex", "");
	}

	/**
	 * 用户头像
	 */
	public void setUserIcon(String usericon) {
		pref.edit().putString("usericon", usericon).commit();
	}

	public String getUserIcon() {
		return pref.getString("usericon", "");
	}
	
	/**
	 * 当前用户地理位置纬度
	 */
	public void setLat(String lat) {
		pref.edit().putString("lat", lat).commit();
	}

	public String getLat() {
		// The lat and lng defaults form one fallback point, used until setLat and setLng store
		// values.
		return pref.getString("lat", "39.945");
	}

	/**
	 * 用户地理位置经度
	 */
	public void setLng(String lng) {
		pref.edit().putString("lng", lng).commit();
	}

	public String getLng() {
		return pref.getString("lng", "116.404");
	}
	/**
	 * 用户所在城市
	 */
	public void setCityname(String cityname) {
		pref.edit().putString("cityname", cityname).commit();
	}

	public String getCityname() {
		// "全国" is returned until a city is stored.
		return pref.getString("cityname", "全国");
	}
	
	/**
	 * 城市数据版本
	 */
	public void setCityVersion(int cityVersion) {
		pref.edit().putInt("cityVersion", cityVersion).commit();
	}

	public int getCityVersion() {
		// 0 means no city data version has been stored yet.
		return pref.getInt("cityVersion",0);
	}
	
	/**
	 * 信息是否完整
	 */
	public void setIsComplete(Boolean isComplete) {
		// A null Boolean throws when unboxed for putBoolean.
		pref.edit().putBoolean("isMessageComplete", isComplete).commit();
	}

	/**
	 * Never null: the stored boolean, or false, is boxed.
	 */
	public Boolean getIsComplete() {
		return pref.getBoolean("isMessageComplete", false);
	}
	
	/**
	 * 同步数据标识
	 */
	public void setSynData(String synData) {
		pref.edit().putString("ngsyndata", synData).commit();
	}

	public String getSynData() {
		return pref.getString("ngsyndata", "");
	}
}
