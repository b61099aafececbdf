/*
 * Builds server endpoint URLs from one base address held in Ip. Header appends the servlet path,
 * and each servlet field is Header plus a servlet name. All of these are computed once when the
 * class initializes, so assigning Ip later does not update them. Callers use these strings as
 * request targets.
 */
package com.ellatro.bphshop.network;

public class Urls {
	
	/**
	 * Reads the system property bphshop.server and falls back to the built-in default address when
	 * it is unset. It must be set before Urls is first loaded, because the fields below copy its
	 * value during class initialization.
	 */
	public static String Ip = System.getProperty("bphshop.server", "http://m.shop.example");

	/**
	 * Every servlet constant below is Header followed by its servlet name; for example,
	 * supLoginServlet becomes Ip followed by /servlet/supLoginServlet.
	 */
	public static String Header = Ip + "/servlet/";
	/**
	 * Ends with shop.id=, so callers append a shop id to form the share link.
	 */
	public static String ShareShop = Ip + "/shopIndex.do?shop.id=";
    /**
     * Not derived from Ip; the upper-case segments such as NETWORK_ID are literal text in this
     * string and are not replaced anywhere in this class.
     */
    public static String MallCommunity = "http://shequ.kdweibo.com/thirdapp/forum/network/NETWORK_ID?pcode=PCODE&pinvite=INVITE_ID&shared=shared";
	/**
	 * Holds the same text as the default base address but is a separate literal, so it does not
	 * follow bphshop.server.
	 */
	public static String normal = "http://m.shop.example";

	
	/**
	 * Field names and servlet names match character for character, including case;
	 * OrderDetailServlet and ShopGoodsServlet, for example, start with a capital letter.
	 */
	public static String supLoginServlet = Header + "supLoginServlet";             		//登入
	public static String smsServlet = Header + "smsServlet";             				//短信验证码
	public static String supCheckMobileServlet = Header + "supCheckMobileServlet";      //忘记密码，是否存在该账号
	public static String supRegisterServlet = Header + "supRegisterServlet";            //注册
	public static String supCreateShopServlet = Header + "supCreateShopServlet";    	//创建店铺
	public static String supShopAServlet = Header + "supShopAServlet";             		//店铺首页,通过供应商id查询店铺信息
	public static String supShopEditServlet = Header + "supShopEditServlet";         	//编辑店铺信息
	public static String OrderDetailServlet = Header + "OrderDetailServlet";          //订单详情页
	/**
	 * supReturnOrderADetailServlet and supReturnOrderDetailServlet are distinct endpoints whose
	 * names differ only by the A.
	 */
	public static String supReturnOrderADetailServlet = Header + "supReturnOrderADetailServlet";  //退货/售后详情页
	public static String ShopGoodsServlet = Header + "ShopGoodsServlet";            	//通过店铺id取得详情信息及商品信息
	public static String supGoodsServlet = Header + "supGoodsServlet";     			    //通过供应商id取得商品信息
	public static String supGoodQueryServlet = Header + "supGoodQueryServlet"; 			//商品查询
	public static String supCreateGoodAServlet = Header + "supCreateGoodAServlet"; 		//商品新增A
	public static String supFileUploadServlet = Header + "supFileUploadServlet"; 		//文件上传
    public static String supCreateBrandServlet = Header + "supCreateBrandServlet";     	//品牌新增
    public static String supDeliveryAServlet = Header + "supDeliveryAServlet";     	    //配送与营业设置A
    public static String supSetDeliveryAServlet = Header + "supSetDeliveryAServlet";    	//配送与营业设置B
    public static String supPaymentServlet = Header + "supPaymentServlet";         		//支付页面初始化
    public static String supAuthenticationServlet = Header + "supAuthenticationServlet";//资质认证
    public static String supGetAuthenticationServlet = Header + "supGetAuthenticationServlet";//资质认证初始化
    public static String supOrderSummaryServlet = Header + "supOrderSummaryServlet";      //订单汇总
    public static String supSaleSummaryServlet = Header + "supSaleSummaryServlet";      //销售汇总
    public static String supUpdateOrderStateServlet = Header + "supUpdateOrderStateServlet";//更新订单状态
    public static String supOrderQueryAServlet = Header + "supOrderQueryAServlet";        //供应商订单、退货/售后查询
    public static String supReturnOrderDetailServlet = Header + "supReturnOrderDetailServlet";  //供应商退货/售后详情页
    public static String supCustomerListServlet = Header + "supCustomerListServlet";    	  //商品客服初始化画面，对话列表、状态取得
    public static String supCustomerQueryServlet = Header + "supCustomerQueryServlet";    	  //商品客服点击回复
    public static String supCustomerCommentServlet = Header + "supCustomerCommentServlet";    	  //点击评价
    public static String supReplyCommentServlet = Header + "supReplyCommentServlet";    	  //回复客户
    public static String supForgotPwdServlet = Header + "supForgotPwdServlet";    	      //忘记密码
    public static String supChangePwdServlet = Header + "supChangePwdServlet";    	      //修改密码
    public static String supBrowseServlet = Header + "supBrowseServlet";    	          //查询指定日历浏览信息
    public static String supCountServlet = Header + "supCountServlet";    	              //统计
    public static String areaServlet = Header + "areaServlet";    	                      //省市区
    public static String shopTypeServlet = Header + "shopTypeServlet";    	              //类型（店铺类型 ，产品类型，营业类型， 认证类型↓）
    public static String supGoodTypeServlet = Header + "supGoodTypeServlet";              //取商品分类（产品类型）
    public static String supGoodBrandServlet = Header + "supGoodBrandServlet";            //取品牌
    public static String supDeleteGoodServlet = Header + "supDeleteGoodServlet";    	      //商品删除
    public static String supSaveGoodServlet = Header + "supSaveGoodServlet";    	      //商品保存
    public static String supSaveGoodAServlet = Header + "supSaveGoodAServlet"; 		      //商品编辑新增初始化A
    public static String supEditPersonalServlet = Header + "supEditPersonalServlet";      //个人资料编辑
    /**
     * As with the other A-suffixed names here, the suffix is part of the servlet path sent to the
     * server.
     */
    public static String supOrderListAServlet = Header + "supOrderListAServlet";      //订单列表A
}
