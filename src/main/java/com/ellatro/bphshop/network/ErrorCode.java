/*
 * Server response code strings kept as public static fields.
 */
package com.ellatro.bphshop.network;

public class ErrorCode {
	
	public static String success = "00001";  // 成功    
    public static String errorUserInfo = "00002";        //用户信息不正确    
    public static String errorUserIllegal = "00003";     //用户非法  
    public static String errorUserExist = "00004";    //用户已经存在      
    /**
     * Same string as errorUserExist, so comparing a code with either constant matches both cases.
     */
    public static String errorShopNoCreate = "00004";    //未创建店铺  
    public static String errorSms = "00005";           //短信验证异常      
    public static String errorSys = "00006";          //系统异常        
}
