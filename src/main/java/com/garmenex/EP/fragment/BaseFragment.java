/*
 * Builds every menu page in code: the tablet's fragments use it directly and the phone's
 * activities use it through page, so both show the same content from the same arguments. On a
 * tablet the fragment first tells its host which page is showing, then returns the built view.
 */
package com.garmenex.EP.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmenex.EP.activity.PadMainActivity;
import com.garmenex.EP.database.model.clsMainIcon;
import com.garmenex.EP.util.SystemMethod;

import sanvio.libs.util.FileUtils;

/** A page the menu opens as a fragment; inside PadMainActivity it records itself as the current page. */
public class BaseFragment extends Fragment {

    public static String sClsName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the tablet host tracks the current page; under any other activity this step is
        // skipped.
        if (getActivity() instanceof PadMainActivity) {
            ((PadMainActivity) getActivity()).setCurrFragment(this, getTag());
        }
        return page(getActivity(), getArguments(), this instanceof WebContentFragment);
    }

    /**
     * A page showing the title it is handed ("Title", or the clsMainIcon's title); a web-content
     * page also loads WebContent/IconID.html from the file root.
     */
    public static LinearLayout page(Context context, Bundle args, boolean webContent) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        clsMainIcon icon = args == null ? null : (clsMainIcon) args.getParcelable("clsMainIcon");
        String title = args == null ? null : args.getString("Title");
        TextView titleView = new TextView(context);
        titleView.setTextSize(24);
        // A "Title" argument wins over the row's title, which is looked up in the stored language;
        // with neither, the view stays empty.
        titleView.setText(title == null && icon != null ? icon.getTitle(SystemMethod.getCurLanguage(context)) : title);
        page.addView(titleView);
        if (webContent && icon != null) {
            WebView webView = new WebView(context);
            webView.loadUrl("file://" + FileUtils.getFileRootDir(context) + "WebContent/" + icon.getIconID() + ".html");
            page.addView(webView);
        }
        return page;
    }
}
