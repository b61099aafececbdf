package com.ellatro.bphshop.model;

/**
 * 事件：商品已编辑（AddGoodActivity 编辑保存成功后发送）
 */
public class EditGood {
}
