package com.ellatro.bphshop.dao;

/**
 * 图文详情等界面的基类，约定与BaseActivity相同
 */
public abstract class BaseFramActivity extends BaseActivity {
}
