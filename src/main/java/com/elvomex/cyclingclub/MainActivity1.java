package com.elvomex.cyclingclub;

/**
 * 主界面
 */
public class MainActivity1 extends BaseActivity {
}
