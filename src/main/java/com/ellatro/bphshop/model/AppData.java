/*
 * Keeps app flags and cached supplier, location and shop data in the default SharedPreferences of
 * the given Context. Each setter writes one key with commit, and the matching getter reads the
 * same key back, so every getter and setter pair must agree on its key string. The three first-run
 * flags build their key from a method name found on the call stack instead of a literal. The shop
 * object is stored as a string produced by ObjectUtil.
 */
package com.ellatro.bphshop.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellatro.bphshop.utils.ObjectUtil;
import com.ellatro.bphshop.utils.TextUtil;

import java.io.Serializable;

/**
 * 
 * 缓存数据
 */
public class AppData implements Serializable {
	
	private Context mcontext;
	/**
	 * Fetched once in the constructor; every accessor below reads and writes through this one
	 * preferences object.
	 */
	private SharedPreferences settings;
	public AppData(Context ctx) {
		this.mcontext = ctx;
		settings = PreferenceManager.getDefaultSharedPreferences(mcontext);
	}
	
	//引导页是否第一次显示
	public boolean isIsfirstrun() {
		// The key is the method name at stack index 2, lowercased, with every get, set and is
		// substring removed. If that name is isIsfirstrun, this gives isisfirstrun and then
		// firstrun, and setIsfirstrun also reduces to firstrun, so the pair share one key. An
		// empty name falls back to the key null.
		String funName = Thread.currentThread().getStackTrace()[2].getMethodName();
		String key = TextUtil.isEmpty(funName) ? "null":funName.toLowerCase().replace("get", "").replace("set", "").replace("is", "");
		// Defaults to true, so the flag reads as first run until a setter stores false.
		return settings.getBoolean(key,true);
	}
	
	public void setIsfirstrun(boolean isfirstrun) {
		String funName = Thread.currentThread().getStackTrace()[2].getMethodName();
		String key = TextUtil.isEmpty(funName) ? "null":funName.toLowerCase().replace("get", "").replace("set", "").replace("is", "");
		// commit writes synchronously before returning, so a read made right after sees the new
		// value.
		settings.edit().putBoolean(key, isfirstrun).commit();
	}
	
	//登入页是否第一次进入
	public boolean isIsfirstEnterLogin() {
		String funName = Thread.currentThread().getStackTrace()[2].getMethodName();
		String key = TextUtil.isEmpty(funName) ? "null":funName.toLowerCase().replace("get", "").replace("set", "").replace("is", "");
		// By the same stripping, isIsfirstEnterLogin and setIsfirstEnterLogin both reduce to
		// firstenterlogin.
		return settings.getBoolean(key,true);
	}
	
	public void setIsfirstEnterLogin(boolean isfirstEnterLogin) {
		String funName = Thread.currentThread().getStackTrace()[2].getMethodName();
		String key = TextUtil.isEmpty(funName) ? "null":funName.toLowerCase().replace("get", "").replace("set", "").replace("is", "");
		settings.edit().putBoolean(key, isfirstEnterLogin).commit();
	}
	
	//登入页是否第一次使用
	public boolean isIsfirstLogin() {
		String funName = Thread.currentThread().getStackTrace()[2].getMethodName();
		String key = TextUtil.isEmpty(funName) ? "null":funName.toLowerCase().replace("get", "").replace("set", "").replace("is", "");
		// Both this name and its setter reduce to firstlogin; renaming any of these six methods
		// changes the stored key and loses the saved flag.
		return settings.getBoolean(key,true);
	}
	
	public void setIsfirstLogin(boolean isfirstLogin) {
		String funName = Thread.currentThread().getStackTrace()[2].getMethodName();
		String key = TextUtil.isEmpty(funName) ? "null":funName.toLowerCase().replace("get", "").replace("set", "").replace("is", "");
		settings.edit().putBoolean(key, isfirstLogin).commit();
	}
	
	
	public void setPublishPic(String publish) {
		settings.edit().putString("publishPic", publish).commit();
	}
	
	public String getPublishPic() {
		// Defaults to an empty string, unlike the other string getters here, which return null
		// when the key is absent.
		return settings.getString("publishPic", "");
	}
	
	/**
	 * 供应商ID
	 * 
	 */
	public void setUserId(String sysUserId) {
		settings.edit().putString("sysUserId", sysUserId).commit();
	}	

	public String getUserId() {
		return settings.getString("sysUserId", null);
	}
	
	/**
	 * 供应商注册手机号
	 * 
	 */
	public void setUserCode(String sysUserCode) {
		settings.edit().putString("sysUserCode", sysUserCode).commit();
	}	

	public String getUserCode() {
		return settings.getString("sysUserCode", null);
	}
	
	/**
	 * 供应商密码
	 * 
	 */
	public void setUserPwd(String sysUserPwd) {
		settings.edit().putString("sysUserPwd", sysUserPwd).commit();
	}	

	public String getUserPwd() {
		return settings.getString("sysUserPwd", null);
	}
	
	/**
	 * 供应商名称
	 * 
	 */
	public void setUserName(String sysUserName) {
		settings.edit().putString("sysUserName", sysUserName).commit();
	}	
	
	public String getUserName() {
		return settings.getString("sysUserName", null);
	}
	
	/**
	 * 供应商头像
	 * 
	 */
	public void setUserHeadPic(String sysUserHeadPic) {
		settings.edit().putString("sysUserHeadPic", sysUserHeadPic).commit();
	}	
	
	public String getUserHeadPic() {
		return settings.getString("sysUserHeadPic", null);
	}
	
	/**
	 * 供应商QQ
	 * 
	 */
	public void setUserQQ(String sysUserQq2) {
		// Stored under sysUserQq2 rather than a key matching the method name; getUserQQ reads that
		// same key, while setShopQQ uses its own separate key.
		settings.edit().putString("sysUserQq2", sysUserQq2).commit();
	}	
	
	public String getUserQQ() {
		return settings.getString("sysUserQq2", null);
	}
	
	/**
	 * 省
	 * 
	 */
	public void setProvince(String province) {
		settings.edit().putString("province", province).commit();
	}	

	public String getProvince() {
		return settings.getString("province", null);
	}
	
	/**
	 * 市
	 * 
	 */
	public void setCity(String city) {
		settings.edit().putString("city", city).commit();
	}	

	public String getCity() {
		return settings.getString("city", null);
	}
	
	/**
	 * 区
	 * 
	 */
	public void setDistrict(String district) {
		settings.edit().putString("district", district).commit();
	}	

	public String getDistrict() {
		return settings.getString("district", null);
	}
	
	/**
	 * province_id
	 * 
	 */
	public void setPid(String pid) {
		// Each location id and name has its own setter and key, so callers must update them
		// together to keep them matching.
		settings.edit().putString("pid", pid).commit();
	}	
	
	public String getPid() {
		return settings.getString("pid", null);
	}
	
	/**
	 * city_id
	 * 
	 */
	public void setCid(String cid) {
		settings.edit().putString("cid", cid).commit();
	}	
	
	public String getCid() {
		return settings.getString("cid", null);
	}
	
	/**
	 * area_id
	 * 
	 */
	public void setAid(String aid) {
		settings.edit().putString("aid", aid).commit();
	}	

	public String getAid() {
		return settings.getString("aid", null);
	}
	
	public  Shop getShop(){
 		String result = settings.getString("shop", "");
 		// The stored string is turned back into an object by ObjectUtil.toObject and cast to Shop;
 		// a null result is replaced with a new Shop, so this method never returns null.
 		Shop shop = (Shop) ObjectUtil.toObject(result);
 		return shop == null ? new Shop() : shop;
 	}

 	public  void setShop(Shop shop) {
 		// ObjectUtil.toString encodes the shop as a string so it fits in SharedPreferences;
 		// getShop depends on ObjectUtil.toObject reading that same encoding back.
 		String result = ObjectUtil.toString(shop);
 		settings.edit().putString("shop", result).commit();
 	}
 	
 	/**
     * 编辑商品详情
     * 
     */
	public void setTextPicContent(String str) {
		settings.edit().putString("textpic", str).commit();
	}	
	
	public String getTextPicContent() {
		return settings.getString("textpic", null);
	}
	
	
	/**
	 * 店铺客服QQ
	 * 
	 */
	public void setShopQQ(String shopQQ) {
		settings.edit().putString("shopQQ", shopQQ).commit();
	}
	
	public String getShopQQ() {
		return settings.getString("shopQQ", null);
	}

}
