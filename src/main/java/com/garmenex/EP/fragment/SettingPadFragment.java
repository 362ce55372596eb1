/*
 * Adds one button per entry of the languages array under the shared page title. A tap stores that
 * language and has the tablet host rebuild its menu in it.
 */
package com.garmenex.EP.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garmenex.EP.R;
import com.garmenex.EP.activity.PadMainActivity;
import com.garmenex.EP.util.SystemMethod;

/** The tablet's settings page: a button for each language, which redraws the menu list. */
public class SettingPadFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds because BaseFragment.page always builds a LinearLayout.
        LinearLayout page = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        String[] languages = getResources().getStringArray(R.array.languages);
        // A button's position in the array is the language index it sends, so the array must list
        // the languages in SystemMethod's 0, 1, 2 order.
        for (int i = 0; i < languages.length; i++) {
            final int language = i;
            Button button = new Button(getActivity());
            button.setText(languages[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing first lets initView read the new language; the host must be
                    // PadMainActivity, or the cast throws.
                    SystemMethod.switchLanguage(getActivity(), language);
                    ((PadMainActivity) getActivity()).initView();
                }
            });
            page.addView(button);
        }
        return page;
    }
}
