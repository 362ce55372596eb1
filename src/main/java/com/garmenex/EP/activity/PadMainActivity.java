/*
 * Runs the tablet main screen: a navigation list built from icon rows read through
 * MainIconDBHelper, and a content area (R.id.lyfragment) that shows the page fragment picked by
 * the selected row. onCreate reads information.txt from the app file root. When the "m1ad"
 * preference is set, it also reads m1.txt and slides in a pop-up image; tapping that image goes
 * through m1Intent to a browser or a page. A list click removes every page tracked in
 * mFragmentTagList, builds the new fragment from the row's CType and statistics name, and stores
 * mSelectPosition so the adapter marks that row. The tag list and position survive recreation, and
 * a changed content list version in information.txt triggers downloads of that language's zip
 * files.
 */
package com.garmenex.EP.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmenex.EP.App;
import com.garmenex.EP.R;
import com.garmenex.EP.database.MainIconDBHelper;
import com.garmenex.EP.database.MapFloorDBHelper;
import com.garmenex.EP.database.model.M1;
import com.garmenex.EP.database.model.clsMainIcon;
import com.garmenex.EP.database.model.ftpExDisplay;
import com.garmenex.EP.database.model.ftpInformation;
import com.garmenex.EP.fragment.BaseFragment;
import com.garmenex.EP.fragment.ExhibitorNavFragment;
import com.garmenex.EP.fragment.MapFloorDetailFragment;
import com.garmenex.EP.fragment.MapFloorListFragment;
import com.garmenex.EP.fragment.MyExhibitorListFragment;
import com.garmenex.EP.fragment.NewsFragment;
import com.garmenex.EP.fragment.RegisterFragment;
import com.garmenex.EP.fragment.ScheduleFragment;
import com.garmenex.EP.fragment.SettingPadFragment;
import com.garmenex.EP.fragment.SubscribeFragment;
import com.garmenex.EP.fragment.WebContentFragment;
import com.garmenex.EP.util.SystemMethod;
import com.garmenex.EP.view.TitleView_Pad;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sanvio.libs.adapter.BasicAdapter;
import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.view.SanvioImageView;

/**
 * Sets the inherited sClsName to "PadMain" in onCreate. NavListAdapter and the click listeners
 * read this activity's fields directly.
 */
public class PadMainActivity extends BaseActivity {

    private static final String TAG = "PadMainActivity";

    private Context mContext;
    /**
     * Starts at -1, meaning no row is selected, so the first click on any position, 0 included,
     * passes the listener's position != mSelectPosition test.
     */
    private int mSelectPosition = -1;
    private int mCurLanguage;
    /**
     * Index of the row whose icon ID equals START_ID, as found by getItemPostion; it is 0 when no
     * row has that ID.
     */
    private int START_POSITION;
    /**
     * Icon ID of the row opened automatically on a fresh start, when there is no saved state.
     */
    private final String START_ID = "3";
    private MainIconDBHelper mainIconDBHelper;
    /**
     * The rows behind NavListAdapter. The adapter reads this outer list rather than a copy, so
     * reassigning it changes the menu at the next notifyDataSetChanged.
     */
    private List<clsMainIcon> mColMainIcons;

    private NavListAdapter adapter;
    /**
     * Tags of the pages placed in the content area, newest at index 0. The item listener removes
     * them and clears the list, and onSaveInstanceState writes both the tags and their fragments
     * into the saved state.
     */
    private List<String> mFragmentTagList;


    /**
     * Set by the list listener for rows that are not web content. intentToRegist also reads it as
     * the "Title" extra.
     */
    private String title;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ListView listView1;
    private TextView textNvaName;
    private View adView;
    /**
     * Title bar whose click pops one back-stack entry, wired in setupView.
     */
    public TitleView_Pad mTitleView;
    public TitleView_Pad mBarImg;


    /**
     * Parsed from m1.txt. It stays null when the preference flag is off or the text does not
     * parse.
     */
    private M1 mM1;
    private ProgressBar mProgressBar;
    private ImageView ivM1;
    private Button closeM1;
    private String mImgUrl;

    /**
     * Hides the soft keyboard before popping, so that the field of a page being removed does not
     * keep the keyboard open.
     */
    private View.OnClickListener moBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemMethod.hideSoftInput(mContext);
            getSupportFragmentManager().popBackStack();
        }
    };

    private String str_information;
    private String str_Ad;
    private ftpInformation information;
    private String fileLink;

    /**
     * The order of steps matters. The language is switched before setContentView so the layout is
     * inflated after the switch. findView runs before popUpM1Ad and setupView, which use its
     * views. setupView creates the adapter that the start click needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mContext = this;
        sClsName = "PadMain";

        //取得系統語言
        mCurLanguage = SystemMethod.getCurLanguage(mContext);
        // Applies the language read just above, so the strings and icon titles chosen later match
        // mCurLanguage.
        SystemMethod.switchLanguage(mContext, mCurLanguage);

        setContentView(R.layout.pad_activity_main);

        findView();

        //information.txt
        str_information = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext) + "Information/" + "information.txt");
        // Gson returns null for null or empty input, so a missing or empty information.txt leaves
        // information null. Every later use checks it for null.
        information = new Gson().fromJson(str_information, ftpInformation.class);


        //read m1.txt
        if (SystemMethod.getBooleanSharedPreferences(getApplicationContext(), "m1ad")) {
            str_Ad = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext) + "Ad/" + "m1.txt");
            mM1 = new Gson().fromJson(str_Ad, M1.class);
            popUpM1Ad();
            SystemMethod.setBooleanSharedPreferences(getApplicationContext(), "m1ad", false);
        }
        setupView();

        // After recreation, the saved tags and position are restored instead of simulating a
        // click, so the fragments the manager restored are reused rather than stacked again.
        if (savedInstanceState != null) {
            restoreFragments(savedInstanceState);
        } else {
            //初始化默認載入Fragment, listView1.performItemClick
            START_POSITION = adapter.getItemPostion(START_ID);
            // performItemClick runs mItemClickListener as if the user had tapped, so the page-view
            // tracking also fires. The row view comes from a fresh getView call with no recycled
            // view.
            listView1.performItemClick(listView1.getAdapter().getView(START_POSITION, null, null), START_POSITION, START_POSITION);
        }

        // downFtpExhibitor reads information.contentList, so it runs only when both are present.
        if(information != null && information.contentList != null){
            downFtpExhibitor();
        }
    }



    /**
     * Returns false only when information.txt has an advertisement whose version is present and
     * not "0". Example: version "2" gives false, which lets popUpM1Ad proceed; "0" or a missing
     * advertisement gives true, which suppresses the pop-up.
     */
    public Boolean isPopM1() {
        if (information != null && information.getAdvertisement() != null && information.getAdvertisement().getVersion() != null && !information.getAdvertisement().getVersion().equals("0")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * This is true when m1 or its version is null, meaning m1.txt gave no usable ad.
     */
    private boolean adisnull(M1 m1) {
        if (m1 == null || m1.version == null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The pop-up shows only when all of these hold: information.txt allows it (isPopM1 is false),
     * m1.txt parsed with a version, that version parses to an integer of at least 1, and
     * detectDateRange accepts the start and end values. Otherwise the loading spinner is hidden
     * and adView keeps its layout visibility.
     */
    private void popUpM1Ad() {

        // The version must be a decimal integer string, because Integer.parseInt throws on
        // anything else.
        if (!isPopM1() && !adisnull(mM1) && Integer.parseInt(mM1.version) >= 1 && SystemMethod.detectDateRange(mM1.getStart(), mM1.getEnd())) {
            StatService.onEvent(this,"popUpM1Ad", "pass", 1);
            SystemMethod.trackViewLog(mContext, 201, "Ad", "M1", "0", "");

            //設置圖片 UIL

            mImgUrl = mM1.imgUrl + mM1.tablet + mM1.getImgName(mCurLanguage);
            Log.d(TAG, "mImgUrl:" + mImgUrl);
            // 显示图片的配置
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_4444)
                    .build();
            //加载图片

            imageLoader.displayImage(mImgUrl, ivM1, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {

                    Log.e("", "error = " + failReason);
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    mProgressBar.setVisibility(View.GONE);
                    closeM1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeADFunction(v);
                        }
                    });
                    ivM1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "点击M1跳转");
                            m1Intent();
                        }
                    });

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mProgressBar.setVisibility(View.GONE);

                }
            });

            // The panel is made visible and slides up from 1800 px below its place to 0 over one
            // second, while the image may still be loading.
            adView.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            set.playSequentially(
                    ObjectAnimator.ofFloat(adView, "translationY", 1800, 0));
            set.setDuration(1000).start();

        } else {
            // loadingAD is the same view held in mProgressBar, so the spinner is hidden when no
            // pop-up is shown.
            findViewById(R.id.loadingAD).setVisibility(View.GONE);
        }
    }

    /**
     * Slides the panel 3000 px down over one second. The view stays VISIBLE, only moved
     * off-screen.
     */
    public void closeADFunction(View v) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                ObjectAnimator.ofFloat(adView, "translationY", 0, 3000));
        set.setDuration(1000).start();
    }


    /**
     * Looks up the views from pad_activity_main. It must run after setContentView, since
     * findViewById returns null before the layout is set.
     */
    private void findView() {

        listView1 = (ListView) findViewById(R.id.listView1);
        textNvaName = (TextView) findViewById(R.id.textNvaName);
        adView = findViewById(R.id.advertisementLty);
        mTitleView = (TitleView_Pad) findViewById(R.id.titleViewPad1);
        mProgressBar = (ProgressBar) findViewById(R.id.loadingAD);
        ivM1 = (ImageView) findViewById(R.id.imageAD);
        closeM1 = (Button) findViewById(R.id.closeImageAD);


    }

    /**
     * Loads the icon rows before the adapter is attached, because getCount reads mColMainIcons as
     * soon as the list lays out. The fresh tag list set here is replaced by restoreFragments when
     * there is saved state.
     */
    private void setupView() {


        mainIconDBHelper = new MainIconDBHelper(mContext);
        mFragmentTagList = new ArrayList<String>();
        mColMainIcons = mainIconDBHelper.getMainIconList();

        Log.i(TAG, "mColMainIcons=" + mColMainIcons.size() + "\\" + mColMainIcons.toString());
        adapter = new NavListAdapter(mContext);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(mItemClickListener);

        // Tapping the title bar pops one page through moBackClickListener.
        mTitleView.setOnClickListener(moBackClickListener);


    }

    /**
     * Rereads the language and redraws the rows so their titles follow a changed setting. The
     * header text is reset to the summary title.
     */
    public void initView() {

        mCurLanguage = SystemMethod.getCurLanguage(mContext);


        textNvaName.setText(getString(R.string.title_summary));

        adapter.notifyDataSetChanged();

    }


    /**
     * Writes the selected position, the tag list and, for each tag still found in the manager, the
     * fragment reference. A tag whose fragment was already removed is skipped. The cast holds
     * because the list is created as an ArrayList here or comes from getStringArrayList.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("SelectPosition", mSelectPosition);
        outState.putStringArrayList("FragmentTagList", (ArrayList<String>) mFragmentTagList);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment;
        int count = mFragmentTagList.size();
        if (count > 0) {
            String strTAG;
            for (int i = 0; i < count; i++) {
                strTAG = mFragmentTagList.get(i);
                fragment = fm.findFragmentByTag(strTAG);
                if (fragment != null) {
                    fm.putFragment(outState, strTAG, fragment);
                }
            }
        }
    }

    /**
     * Index 0 holds the most recently recorded tag and stays visible. Every other restored
     * fragment is hidden in one transaction; a tag whose fragment was not saved (one that an ad
     * page replaced) has none to hide.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            mSelectPosition = savedInstanceState.getInt("SelectPosition");
            mFragmentTagList = savedInstanceState.getStringArrayList("FragmentTagList");

            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();

            Fragment fragment;
            int count = mFragmentTagList.size();
            if (count > 0) {
                String strTAG;
                for (int i = 0; i < count; i++) {
                    strTAG = mFragmentTagList.get(i);
                    // getFragment returns the instance the manager recreated under the key that
                    // onSaveInstanceState stored for this tag, or null if none was stored.
                    fragment = fm.getFragment(savedInstanceState, strTAG);

                    if (i > 0 && fragment != null) {
                        ft.hide(fragment);
                    }
                }
            }

            // Commits all the hide calls together, even when there was nothing to hide.
            ft.commit();
        }
    }

    /**
     * Puts pTag at the front unless it is already there. A copy deeper in the list is kept.
     * Example: with [B, A], setting A gives [A, B, A]; setting A again changes nothing.
     */
    public void setCurrFragment(Fragment fragment, String pTag) {
        if (mFragmentTagList == null) {
            mFragmentTagList = new ArrayList<String>();
        }
        if (mFragmentTagList.size() == 0) {
            mFragmentTagList.add(0, pTag);
        } else {
            String strItem = mFragmentTagList.get(0);
            if (!strItem.equals(pTag)) {
                mFragmentTagList.add(0, pTag);
            }
        }

    }

    /**
     * List.remove(Object) drops only the first match, which is the occurrence nearest the front,
     * so other copies of the same tag stay.
     */
    public void removeCurrFragment(String pTAG) {
        mFragmentTagList.remove(pTAG);
    }

    /**
     * Unlike the list listener, this path uses replace on the container and does not change
     * mFragmentTagList.
     */
    private void m1Intent() {

        // An M1 function that starts with "http" opens in the browser. Anything else is matched
        // against icon IDs to pick a page.
        String function = mM1.function;
        if (function.startsWith("http")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(function)));
            adView.setVisibility(View.GONE);

        } else {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);


            // The pop is queued before the transaction below is committed, so it runs first and
            // the new page does not land on top of a pushed page.
            fm.popBackStack();

            BaseFragment oBFragment;
            // With no icon rows loaded, the list is reloaded from the database and nothing opens
            // on this tap.
            if (mColMainIcons.size() > 0) {
                for (int i = 0; i < mColMainIcons.size(); i++) {
                    clsMainIcon mainIcon = mColMainIcons.get(i);

                    // The first icon whose ID equals the function value is used, and the loop
                    // breaks after it.
                    if (mainIcon.getIconID().equals(function)) {
                        String title = mainIcon.getTitle(mCurLanguage);
                        // ID "1" opens registration. A stored IsRegister flag opens
                        // RegisterFragment directly. Otherwise information.txt is reread, and if
                        // PreRegClose reports it closed, a dialog offers the external registration
                        // link instead.
                        if (function.equals("1")) {
                            Log.d("TAG", "------user-pre");
                            //判斷used-register
                            boolean IsRegister = SystemMethod.getBooleanSharedPreferences(mContext, "IsRegister");
                            if (IsRegister) {
                                Log.d("TAG", "------user-pre-successed");
                                RegisterFragment oRegisterFragment = new RegisterFragment();
                                Bundle arguments = new Bundle();
                                arguments.putString("Title", mainIcon.getTitle(mCurLanguage));
                                oRegisterFragment.setArguments(arguments);
                                ft.replace(R.id.lyfragment, oRegisterFragment, "RegisterFragment");
                            } else {
                                Log.d("TAG", "------user-have-no-pre");
                                str_information = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext) + "Information/" + "information.txt");
                                information = new Gson().fromJson(str_information, ftpInformation.class);
                                // When the dialog is shown, no fragment is added to ft, but the
                                // commit after this branch still runs.
                                if (information != null && SystemMethod.PreRegClose(information)) {
                                    Log.d("TAG", "------can't pre ");
                                    new AlertDialog.Builder(mContext).setTitle("")
                                            .setMessage(R.string.prereg_end)
                                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String link = "http://" + information.getRegiterLink();
                                                    Uri uri = Uri.parse(link);
                                                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(i);
                                                }
                                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();

                                } else {
                                    Log.d("TAG", "------ user can pre ");
                                    RegisterFragment oRegisterFragment = new RegisterFragment();
                                    Bundle arguments = new Bundle();
                                    arguments.putString("Title", title);
                                    oRegisterFragment.setArguments(arguments);
                                    ft.replace(R.id.lyfragment, oRegisterFragment, "RegisterFragment");
                                }

                            }
                        } else if (function.equals("10")) {
                            //訂閱
                            Log.i(TAG, "m1:" + title);
                            SubscribeFragment oSubscribeFragment = new SubscribeFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oSubscribeFragment.setArguments(arguments);
                            ft.replace(R.id.lyfragment, oSubscribeFragment, "SubscribeFragment");

                        } else if (function.equals("11")) {
                            Log.i(TAG, "m1:" + title);
                            //我的展商
                            MyExhibitorListFragment oMyExhibitorFragment = new MyExhibitorListFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oMyExhibitorFragment.setArguments(arguments);
                            ft.replace(R.id.lyfragment, oMyExhibitorFragment, "MyExhibitorListFragment");

                        } else if (function.equals("12")) {
                            //日程
                            Log.i(TAG, "m1:" + title);
                            ScheduleFragment oScheduleFragment = new ScheduleFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oScheduleFragment.setArguments(arguments);
                            ft.replace(R.id.lyfragment, oScheduleFragment, "ScheduleFragment");
                        } else if (function.equals("13")) {
                            //設置
                            Log.i(TAG, "m1:" + title);
                            SettingPadFragment oSettingFragment = new SettingPadFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oSettingFragment.setArguments(arguments);
                            ft.replace(R.id.lyfragment, oSettingFragment, "SettingFragment");

                        } else if (function.equals("2")) {
                            //展商列表
                            ExhibitorNavFragment oExhibitorNavFragment = new ExhibitorNavFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oExhibitorNavFragment.setArguments(arguments);
                            ft.replace(R.id.lyfragment, oExhibitorNavFragment, "ExhibitorNavFragment");

                        } else if (function.equals("8")) {
                            //最新消息
                            Log.i(TAG, "m1:" + title);
                            NewsFragment oNewsFragment = new NewsFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oNewsFragment.setArguments(arguments);
                            ft.replace(R.id.lyfragment, oNewsFragment, "NewsFragment");
                        } else if (function.equals("4")) {
                            //會場地圖
                            String ParentID = new MapFloorDBHelper(mContext).check();
                            if (TextUtils.isEmpty(ParentID)) {
                                MapFloorListFragment oMapFloorListFragment = new MapFloorListFragment();
                                Bundle args = new Bundle();
                                args.putString("Title", title);
                                oMapFloorListFragment.setArguments(args);
                                ft.replace(R.id.lyfragment, oMapFloorListFragment, MapFloorListFragment.TAG);
                            } else {
                                MapFloorDetailFragment oMapFloorDetailFragment = new MapFloorDetailFragment();
                                Bundle arguments = new Bundle();
                                arguments.putString("Title", title);
                                arguments.putString("ParentID", ParentID);
                                arguments.putBoolean("EnableBack", false);
                                oMapFloorDetailFragment.setArguments(arguments);
                                ft.replace(R.id.lyfragment, oMapFloorDetailFragment, "MapFloorDetailFragment");
                            }
                        } else {
                            Log.i(TAG, "m1:" + title);
                            oBFragment = new WebContentFragment();
                            Bundle arguments = new Bundle();
                            arguments.putParcelable("clsMainIcon", mainIcon);
                            BaseFragment.sClsName = title;
                            System.out.println("pad_title=" + title);
                            oBFragment.setArguments(arguments);
                            ft.replace(R.id.lyfragment, oBFragment, "WebContentFragment");
                        }

                        // The commit, the selection update and hiding the ad all happen only
                        // inside a match. When no ID matches, the transaction is never committed
                        // and the ad stays visible, though the back stack was still popped.
                        ft.commit();
                        // Storing the matched index marks that row in the list and makes the list
                        // listener ignore a later tap on it.
                        mSelectPosition = i;
                        adapter.notifyDataSetChanged();
                        adView.setVisibility(View.GONE);
                        break;
                    }
                }
            } else {
                mColMainIcons = mainIconDBHelper.getMainIconList();
            }
        }
    }


    /**
     * Makes the same registration decision as the "1" branch above, but starts RegisterActivity
     * with FLAG_ACTIVITY_CLEAR_TOP instead of showing a fragment. The title comes from the title
     * field.
     */
    private void intentToRegist() {

        //判斷used-register
        boolean IsRegister = SystemMethod.getBooleanSharedPreferences(mContext, "IsRegister");
        if (IsRegister) {
            Intent intent = new Intent(mContext, RegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Title", title);
            startActivity(intent);
        } else {
            str_information = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext) + "Information/" + "information.txt");
            information = new Gson().fromJson(str_information, ftpInformation.class);
            if (information != null && SystemMethod.PreRegClose(information)) {
                new AlertDialog.Builder(mContext).setTitle("")
                        .setMessage(R.string.prereg_end)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String link = "http://" + information.getRegiterLink();
                                Uri uri = Uri.parse(link);
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(i);
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

            } else {

                Intent intent = new Intent(mContext, RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Title", title);
                startActivity(intent);
            }
        }
    }


    /**
     * Tapping the row that is already selected does nothing. Any other row tears down the current
     * pages and adds the new one in one transaction.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position != mSelectPosition) {

                clsMainIcon oclsMainIcon = adapter.getItem(position);

                if (oclsMainIcon != null) {

                    //record page view
                    SystemMethod.trackViewLog(mContext, 113 + position, "Page", oclsMainIcon.getBaiDu_TJ(), null, null);

                   StatService.onEvent(PadMainActivity.this, oclsMainIcon.getBaiDu_TJ(), "pass", 1);
                   ((App)getApplication()).sendTracker(oclsMainIcon.getGoogle_TJ());


                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    // Pops the back stack, then removes every tracked page in the same transaction
                    // and empties the list, so only the new page is added to the container.
                    fm.popBackStack();
                    if (mFragmentTagList != null && mFragmentTagList.size() > 0) {
                        for (String tag : mFragmentTagList) {
                            Fragment fragment = fm.findFragmentByTag(tag);
                            if (fragment != null) {
                                ft.remove(fragment);
                            }
                        }
                        mFragmentTagList.clear();
                    }

                    BaseFragment oBFragment;
                    // A CType of 1 means a web page built from the icon. Every other type is
                    // routed by the row's statistics name below.
                    if (oclsMainIcon.getCType() == 1) {
                        oBFragment = new WebContentFragment();
                        Bundle arguments = new Bundle();
                        arguments.putParcelable("clsMainIcon", oclsMainIcon);
                        // This local title shadows the field, so the web-content branch leaves the
                        // title field unchanged. The branch below updates the field.
                        String title = adapter.getItemTitle(position);
                        BaseFragment.sClsName = title;
                        System.out.println("pad_title=" + title);
                        oBFragment.setArguments(arguments);
                        ft.add(R.id.lyfragment, oBFragment, "WebContentFragment");
                    } else {


                        title = adapter.getItemTitle(position);
                        BaseFragment.sClsName = title;
                        System.out.println("pad_title=" + title);

                        String baidu = oclsMainIcon.getBaiDu_TJ();
                        // If the name matches none of the branches, the transaction only removes
                        // the old pages, so the content area stays empty while the row is marked
                        // selected.
                        if (baidu.equals("VisitorPreRegistration")) {
                            //預寄場刊
                            Log.d("TAG", "------user-pre");
                            //判斷used-register
                            boolean IsRegister = SystemMethod.getBooleanSharedPreferences(mContext, "IsRegister");
                            if (IsRegister) {
                                Log.d("TAG", "------user-pre-successed");
                                RegisterFragment oRegisterFragment = new RegisterFragment();
                                Bundle arguments = new Bundle();
                                arguments.putString("Title", title);
                                oRegisterFragment.setArguments(arguments);
                                ft.add(R.id.lyfragment, oRegisterFragment, "RegisterFragment");
                            } else {
                                Log.d("TAG", "------user-have-no-pre");
                                str_information = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext) + "Information/" + "information.txt");
                                information = new Gson().fromJson(str_information, ftpInformation.class);
                                // Same registration check as in m1Intent. While the
                                // closed-registration dialog is up, ft gets no new fragment.
                                if (information != null && SystemMethod.PreRegClose(information)) {
                                    Log.d("TAG", "------can't pre ");
                                    new AlertDialog.Builder(mContext).setTitle("")
                                            .setMessage(R.string.prereg_end)
                                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String link = "http://" + information.getRegiterLink();
                                                    Uri uri = Uri.parse(link);
                                                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(i);
                                                }
                                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();

                                } else {
                                    Log.d("TAG", "------ user can pre ");
                                    RegisterFragment oRegisterFragment = new RegisterFragment();
                                    Bundle arguments = new Bundle();
                                    arguments.putString("Title", title);
                                    oRegisterFragment.setArguments(arguments);
                                    ft.add(R.id.lyfragment, oRegisterFragment, "RegisterFragment");
                                }

                            }
                        } else if(baidu.equals("ExhibitorListText")){
                            ExhibitorNavFragment oExhibitorNavFragment = new ExhibitorNavFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oExhibitorNavFragment.setArguments(arguments);
                            ft.add(R.id.lyfragment, oExhibitorNavFragment, "ExhibitorNavFragment");
                        }else if (baidu.equals("ExhibitorList")) {
                            //展商列表
                            ExhibitorNavFragment oExhibitorNavFragment = new ExhibitorNavFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oExhibitorNavFragment.setArguments(arguments);
                            ft.add(R.id.lyfragment, oExhibitorNavFragment, "ExhibitorNavFragment");
                        } else if (baidu.equals("HallMap")) {
                            //會場地圖
                            String ParentID = new MapFloorDBHelper(mContext).check();
                            if (TextUtils.isEmpty(ParentID)) {
                                MapFloorListFragment oMapFloorListFragment = new MapFloorListFragment();
                                Bundle args = new Bundle();
                                args.putString("Title", title);
                                oMapFloorListFragment.setArguments(args);
                                ft.add(R.id.lyfragment, oMapFloorListFragment, MapFloorListFragment.TAG);
                            } else {
                                MapFloorDetailFragment oMapFloorDetailFragment = new MapFloorDetailFragment();
                                Bundle arguments = new Bundle();
                                arguments.putString("Title", title);
                                arguments.putString("ParentID", ParentID);
                                arguments.putBoolean("EnableBack", false);
                                oMapFloorDetailFragment.setArguments(arguments);
                                ft.add(R.id.lyfragment, oMapFloorDetailFragment, "MapFloorDetailFragment");
                            }
                        } else if (baidu.equals("News")) {
                            //最新消息
                            NewsFragment oNewsFragment = new NewsFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oNewsFragment.setArguments(arguments);
                            ft.add(R.id.lyfragment, oNewsFragment, "NewsFragment");
                        } else if (baidu.equals("SubscribeeNewsletter")) {
                            //訂閱
                            SubscribeFragment oSubscribeFragment = new SubscribeFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oSubscribeFragment.setArguments(arguments);
                            ft.add(R.id.lyfragment, oSubscribeFragment, "SubscribeFragment");
                        } else if (baidu.equals("MyExhibitor")) {
                            //我的展商
                            MyExhibitorListFragment oMyExhibitorFragment = new MyExhibitorListFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oMyExhibitorFragment.setArguments(arguments);
                            ft.add(R.id.lyfragment, oMyExhibitorFragment, "MyExhibitorListFragment");
                        } else if (baidu.equals("Schedule")) {
                            //日程
                            ScheduleFragment oScheduleFragment = new ScheduleFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oScheduleFragment.setArguments(arguments);
                            ft.add(R.id.lyfragment, oScheduleFragment, "ScheduleFragment");
                        } else if (baidu.equals("Settings")) {
                            //設置
                            SettingPadFragment oSettingFragment = new SettingPadFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("Title", title);
                            oSettingFragment.setArguments(arguments);
                            ft.add(R.id.lyfragment, oSettingFragment, "SettingFragment");
                        }

                    }
                    // One commit applies the removals and the addition together, so the old and
                    // new pages are never shown at once.
                    ft.commit();

                    // Recording the position before notifyDataSetChanged lets getView draw the
                    // marker on the new row and clear it from the old one.
                    mSelectPosition = position;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Downloads the content zips listed in information.txt for the current language. This happens
     * when the list version differs from the version saved under "Config", or when the Exhibitor
     * folder is missing. The new version is saved afterwards.
     */
    private void downFtpExhibitor() {
        Log.d("TAG","downFtpExhibitor");
        ArrayList<String> fileUrl;
        String version = information.contentList.version;
        String versionBefore = SystemMethod.getSharedPreferencesSelf(mContext, "Config", "ftp_info_contentList_version");
        // An empty or missing version skips everything, including creating the folder.
        if (!TextUtils.isEmpty(version)) {
            String rootPath = App.RootDir + "Exhibitor/";
            // A deleted Exhibitor folder forces a download even when the version matches the saved
            // one.
            if (!version.equals(versionBefore) || (!new File(rootPath).exists())) {
                if (!new File(rootPath).exists()) {
                    // mkdir creates only the last folder, so App.RootDir must already exist for
                    // this to succeed.
                    new File(rootPath).mkdir();
                }
                ftpExDisplay display = information.contentList.display;
                // Language 1 picks the EN list, 2 picks the SC list, and any other value picks the
                // TC list.
                if (mCurLanguage == 1){
                    fileUrl = display.fileEN;
                } else if (mCurLanguage == 2){
                    fileUrl = display.fileSC;
                }
                else{
                    fileUrl = display.fileTC;
                }
                int fileSize = fileUrl.size();
                for (int i = 0;i<fileSize;i++){
                    // Only URLs ending in "zip" are fetched. Other entries are skipped.
                    if(fileUrl.get(i).endsWith("zip")){
                        // Example: for ".../files/book.zip", name1 is "book.zip" and name2 drops
                        // its last four characters to give "book". The archive goes to
                        // Exhibitor/book.zip, and Exhibitor/book is the folder passed to downZip.
                        String name1 = fileUrl.get(i).substring(fileUrl.get(i).lastIndexOf("/") + 1);
                        String name2 =  name1.substring(0, name1.length()-4);
                        Log.i(TAG, "name1=" + name1 + "|||nama2=" + name2);
                        String path = rootPath+name2;
                        if(!new File(path).exists()){
                            new File(path).mkdir();
                        }
                        SystemMethod.downZip(fileUrl.get(i),path,rootPath+name1);

                    }
                }
                // The version is saved once downZip has been called for every zip. Nothing here
                // checks whether those downloads succeeded.
                SystemMethod.setSharedPreferencesSelf(mContext, "Config", "ftp_info_contentList_version", version);
            }
        }


    }
    /**
     * Back asks before exiting unless a page is on the back stack, which back then pops. Every
     * other key gets its default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
            ad.setTitle(mContext.getString(R.string.EXIT));
            ad.setMessage(mContext.getString(R.string.EXIT_MSG));
            ad.setPositiveButton(mContext.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            ((Activity) mContext).finish();
                            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                            // permission, and the platform throws a SecurityException without it.
                            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(mContext.getPackageName());
                        }
                    });
            // A null listener means Cancel only dismisses the dialog.
            ad.setNegativeButton(mContext.getString(R.string.cancel), null);
            ad.show();
            // Returning true consumes the back key, so the activity is not finished until the user
            // confirms.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the outer mColMainIcons, mCurLanguage and mSelectPosition directly, so changes the
     * activity makes show up at the next notifyDataSetChanged.
     */
    public class NavListAdapter extends BasicAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private String mFilePath;
        private String mDownLoadURL;

        public NavListAdapter(Context c) {
            this.mContext = c;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The local folder and the download base are handed to LoadImage together with each
            // icon's file name.
            mFilePath = FileUtils.getFileRootDir(mContext) + "WebContent/";
            mDownLoadURL = "http://forms.example/AppServices/WebContent/";
        }

        @Override
        public int getCount() {
            return mColMainIcons.size();
        }

        @Override
        public clsMainIcon getItem(int position) {
            return mColMainIcons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the title in the language held by the activity when this is called.
         */
        public String getItemTitle(int position) {
            return mColMainIcons.get(position).getTitle(mCurLanguage);
        }

        /**
         * Returns 0 when no row has the ID, which cannot be told apart from a match on the first
         * row.
         */
        public int getItemPostion(String IconID) {
            int oPostion = 0;
            for (int i = 0; i < mColMainIcons.size(); i++) {
                clsMainIcon mainIcon = mColMainIcons.get(i);
                if (mainIcon.getIconID().equals(IconID)) {
                    oPostion = i;
                    break;
                }
            }

            return oPostion;
        }

        /**
         * Recycles rows through a holder kept in the view tag, so findViewById runs only when a
         * row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NavHolder temp = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pad_view_nav_menu,parent, false);
                temp = new NavHolder();
                temp.imgNavIcon = (SanvioImageView) convertView.findViewById(R.id.imgNavIcon);
                temp.textNvaName = (TextView) convertView.findViewById(R.id.textNvaName);
                temp.txtNavMore = (TextView) convertView.findViewById(R.id.txtNavMore);
                temp.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(temp);
            } else {
                temp = (NavHolder) convertView.getTag();
            }

            clsMainIcon mainIcon = mColMainIcons.get(position);

            if (mainIcon != null) {
                temp.textNvaName.setText(mainIcon.getTitle(mCurLanguage));

                temp.imgNavIcon.setDefaultImage(R.drawable.ic_launcher);

                temp.imgNavIcon.setProgressBarSize( DisplayUtils.dip2px(mContext, 20) );

                // getOtherData holds the icon name last loaded into this recycled row. The image
                // is cleared and reloaded only when the row now shows a different icon, so
                // scrolling does not refetch icons that are unchanged.
                if (!temp.imgNavIcon.getOtherData().equals(mainIcon.getIcon())) {
                    temp.imgNavIcon.DestoryImageView();
                    temp.imgNavIcon.LoadImage(mFilePath, mDownLoadURL, mainIcon.getIcon(), null, imageCache);
                    temp.imgNavIcon.setOtherData(mainIcon.getIcon());
                }
                // Only the last row shows the "more" label.
                if (position == mColMainIcons.size() - 1) {
                    temp.txtNavMore.setVisibility(View.VISIBLE);
                } else {
                    temp.txtNavMore.setVisibility(View.GONE);
                }
                // The selected row shows the marker image and sets the "more" text. That text is
                // only visible when the selected row is also the last one.
                if (position == mSelectPosition) {
                    temp.imageView1.setVisibility(View.VISIBLE);
                    temp.txtNavMore.setText(getString(R.string.more));
                } else {
                    temp.imageView1.setVisibility(View.GONE);
                }

            }
            return convertView;
        }

        /**
         * Child views of one menu row, cached so getView can skip the lookups.
         */
        private class NavHolder {
            SanvioImageView imgNavIcon;
            TextView textNvaName;
            TextView txtNavMore;
            ImageView imageView1;
        }
    }


}
