package com.garmenex.EP.activity;

/** A page the phone's menu opens; BaseActivity shows it. */
public class MyExhibitorListActivity extends BaseActivity {
}
