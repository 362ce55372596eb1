/*
 * Gives every phone menu page whose subclass sets no layout a screen built in code from the extras
 * of the Intent that opened it.
 */
package com.garmenex.EP.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.garmenex.EP.fragment.BaseFragment;

public class BaseActivity extends FragmentActivity {

    public static String sClsName;

    /** A page the menu opens shows what BaseFragment.page gives; the two menu screens set their own layout. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // The check runs after onCreate, so a subclass that set its own layout keeps it; only the
        // web-content page gets a WebView.
        if (content.getChildCount() == 0) {
            content.addView(BaseFragment.page(this, getIntent().getExtras(), this instanceof WebContentActivity));
        }
    }
}
