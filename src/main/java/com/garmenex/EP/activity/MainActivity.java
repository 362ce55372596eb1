/*
 * Runs the main menu screen. onCreate sets the language and content folder, binds views and parses
 * the Information/information.txt JSON. It may then show a one-time pop-up ad, fill a grid of menu
 * icons from the database, forward to a screen named by a launch extra, and download exhibitor
 * zips when their version has changed. Grid taps, ad taps and launch extras each map a name or ID
 * to a target activity, which is started with FLAG_ACTIVITY_CLEAR_TOP. mCurLanguage,
 * mocolMainIcons, information, title and oclsMainIcon are shared across these paths, and findView
 * must run before any code that touches views.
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.garmenex.EP.util.SystemMethod;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;

/*
 * 程式入口Activity，顯示主選單功能列表
 */ 
public class MainActivity extends BaseActivity {
	public static final String TAG = "MainActivity";
	private Context mContext;
	private ImageView imgEn, imgZhTw, imgZhCn, imgTopBg;
	private GridView gridNavMenu;
	private NavGridAdapter moNavGridAdapter;
	/**
	 * Menu entries from MainIconDBHelper, filled in setupView. The adapter, the grid click
	 * listener and m1Intent all read this list, so they depend on setupView having run.
	 */
	private List<clsMainIcon> mocolMainIcons;
	private ImageLoader	imageLoader = ImageLoader.getInstance();
	/**
	 * Root folder plus "WebContent/"; the adapter prepends it to each icon file name.
	 */
	private String WebContentDir;
	/**
	 * Language code: 1 is English, 2 is Simplified Chinese, and any other value (0 when set by the
	 * flag buttons) is Traditional Chinese. It picks menu titles, ad image names and the exhibitor
	 * file list.
	 */
	private int mCurLanguage;
	/**
	 * Shared by the grid listener and menuIntent; menuIntent resets it to null first, so a target
	 * left over from an earlier tap is never restarted.
	 */
	private Intent intent;
	private clsMainIcon oclsMainIcon;
	private String strIconID, strBaiDu_TJ, title, str_information;
	/**
	 * Parsed information.txt. isPopM1, m1Intent and intentToRegist each re-read the file and
	 * overwrite this field, so it holds whatever was read last.
	 */
	private ftpInformation information;
    private View adView;  			//广告条view
    private ProgressBar mProgressBar;            
    /**
     * oDeviceType comes from the "DeviceType" preference; "Phone" picks the phone ad image, and
     * any other value picks the tablet one.
     */
    private String mImgUrl, str_Ad, oDeviceType;	//图片地址、规模图片地址,
	private TextView tvDescription;//广告描述
	private Button closeM1;
	private ImageView ivM1;
	/**
	 * Ad data parsed from Ad/m1.txt. It is set only when the "m1ad" preference was true, and
	 * m1Intent reads it later when the ad is tapped.
	 */
	private M1 mM1;
    
    /**
     * Adapter over mocolMainIcons that shows each entry's icon file and its title in the current
     * language. It reads the activity's fields directly, so changing mCurLanguage and calling
     * notifyDataSetChanged relabels the grid.
     */
    public class NavGridAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private clsMainIcon oclsMainIcon;

		/**
		 * The context is used only to obtain the LayoutInflater.
		 */
		public NavGridAdapter(Context c) {
			this.mContext = c;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mocolMainIcons.size();
		}

		/**
		 * Returns the position itself rather than the clsMainIcon; the click listener looks
		 * entries up by position in mocolMainIcons instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its NavHolder when one is passed in, so findViewById runs only
		 * when a new row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			NavHolder temp;
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.view_nav_menu, null);
				temp = new NavHolder();
				temp.imgNavIcon = (ImageView)convertView.findViewById(R.id.imgNavIcon);
				temp.textNvaName = (TextView)convertView.findViewById(R.id.textNvaName);
				convertView.setTag(temp);
			} else {
				temp = (NavHolder)convertView.getTag();
			}
			oclsMainIcon = mocolMainIcons.get(position);
			// Icons are read from local storage, and a missing file falls back to the share_img
			// drawable. The file is decoded again on every bind.
			String strFilePath = WebContentDir + oclsMainIcon.getIcon();
			if(FileUtils.isFileExist(strFilePath)) {
				Bitmap oBitmap = BitmapFactory.decodeFile(strFilePath);
				temp.imgNavIcon.setImageBitmap(oBitmap);
			} else {
				temp.imgNavIcon.setImageResource(R.drawable.share_img);
			}
			// Multilingual
			temp.textNvaName.setText(oclsMainIcon.getTitle(mCurLanguage));
			return convertView;
		}

		/**
		 * Caches the row's two child views; it is stored as the row view's tag.
		 */
		private class NavHolder {
			ImageView imgNavIcon;
			TextView textNvaName;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sClsName = "Main";
		mCurLanguage = SystemMethod.getCurLanguage(mContext);
		String oRootDir = FileUtils.getFileRootDir(mContext);
		WebContentDir = oRootDir+ "WebContent/";
		setContentView(R.layout.activity_main);
		findView();

		// Read before popUpM1Ad, which compares it with "Phone" to pick the image variant.
		oDeviceType = SystemMethod.getSharedPreferences(mContext, "DeviceType");//判断当前设备
		
		// Parsed here so downFtpExhibitor, called at the end of onCreate, can check contentList;
		// if parsing yields null, the download is skipped.
		str_information = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext)+ "Information/" + "information.txt");
		information = new Gson().fromJson(str_information, ftpInformation.class);
		
		//弹出广告
		if(SystemMethod.getBooleanSharedPreferences(getApplicationContext(), "m1ad")){
			Log.i(TAG, "popM1");
			// Shown at most once per time the "m1ad" flag is set, since the flag is cleared right
			// after. findView has already bound the ad views used here.
			str_Ad = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext)+ "Ad/" + "m1.txt");
			mM1 = new Gson().fromJson(str_Ad, M1.class);
			popUpM1Ad();//显示广告
			SystemMethod.setBooleanSharedPreferences(getApplicationContext(), "m1ad", false);
		}
		
		//加载视图
		setupView();
		
		//判断是那个电话发起推送，然后跳转对应的界面
		toPhoneAlarmModule();
		
		//下载ftp 展商图
		if(information != null && information.contentList != null){
			// Both information and contentList must be non-null, because downFtpExhibitor
			// dereferences them without further checks.
			downFtpExhibitor();
		}
		
	}
	
	//判断是否弹出广告
	public Boolean isPopM1(){
		// Re-reads information.txt and returns true when there is no usable advertisement version:
		// the file did not parse, the advertisement or its version is missing, or the version is
		// "0". popUpM1Ad shows the ad only when this returns false.
		str_information = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext)+ "Information/" + "information.txt");
		information = new Gson().fromJson(str_information, ftpInformation.class);
		
		if(information == null || information.getAdvertisement() == null || information.getAdvertisement().getVersion() == null || information.getAdvertisement().getVersion().equals("0"))
			return true;
		else
			return false;
	}
	
	//广告数据是否为空
	private boolean adisnull(M1 m1){
		// True when the ad data did not parse or has no version; popUpM1Ad checks this before
		// reading any mM1 fields.
		if (m1 == null || m1.version == null)
			return true;
		else
			return false;
	}
	
	/**
	 * The ad appears only if all of these hold: isPopM1 returns false, the ad data has a version
	 * that parses to an integer of at least 1, and detectDateRange accepts its start and end.
	 * Otherwise the method just hides the progress bar. For example, version "2" within the range
	 * shows the ad; version "0" does not.
	 */
	private void popUpM1Ad(){
		if(!isPopM1() && !adisnull(mM1) && Integer.parseInt(mM1.version) >= 1
				&& SystemMethod.detectDateRange(mM1.getStart(), mM1.getEnd())) {//在有效期内显示
		        // Records the display as an analytics event and as a view log with code 201 before
		        // the image loads.
		        StatService.onEvent(this, "", "pass", 1);
		        SystemMethod.trackViewLog(mContext, 201, "", "", "0", "");//统计
		        if(oDeviceType.equals("Phone")){
		        	// The image URL is base URL + device folder + language-specific file name,
		        	// joined with no separator, so each part must carry its own slashes.
		        	mImgUrl = mM1.imgUrl + mM1.phone + mM1.getImgName(mCurLanguage);
		        }	else{
		        	mImgUrl = mM1.imgUrl + mM1.tablet + mM1.getImgName(mCurLanguage);
		        }
				Log.d(TAG, "mImgUrl:"+mImgUrl);
				// The image is cached in memory and on disk and decoded as ARGB_4444, which uses
				// half the memory per pixel of ARGB_8888.
				DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.ARGB_4444)
						.build();
				imageLoader.displayImage(mImgUrl, ivM1,imgOptions,new ImageLoadingListener() {	
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Log.e("", "error = " + failReason);
						// On failure this only hides the spinner; no tap listeners are attached on
						// this path.
						mProgressBar.setVisibility(View.GONE);
					}
					
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mProgressBar.setVisibility(View.GONE);
						
						
						// Listeners are attached only once the image has loaded, so taps on the
						// close button or image before then are not handled here.
						closeM1.setOnClickListener(new View.OnClickListener() { 
							@Override
							public void onClick(View v) {
								closeADFunction(v);
							}
						});
						//点击图片触发事件
						ivM1.setOnClickListener(new View.OnClickListener() { 
						     @Override
							public void onClick(View v) {
								Log.i(TAG, "");
								// m1Intent reads mocolMainIcons, which setupView fills later in
								// onCreate, before any tap can arrive.
								m1Intent();
							}
						});
				
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mProgressBar.setVisibility(View.GONE);
					}
				});	
				// Slides the ad up from 1800 pixels below its layout position to its place over
				// one second.
				adView.setVisibility(View.VISIBLE);
				AnimatorSet set = new AnimatorSet(); 
				set.playSequentially(ObjectAnimator.ofFloat(adView, "translationY", 1800, 0)); 
    			set.setDuration(1000).start();
		}else{
			mProgressBar.setVisibility(View.GONE);
		}
	}
	
	//关闭广告
	public void closeADFunction(View v){
		// Slides the ad 3000 pixels down over one second. The view stays VISIBLE and is only moved
		// out of sight, whereas the m1Intent paths set it GONE.
		AnimatorSet set = new AnimatorSet(); 
		set.playSequentially(ObjectAnimator.ofFloat(adView, "translationY", 0,3000)); 
		set.setDuration(1000).start();
	}
	
	//收到推送跳到对应的界面
	private void toPhoneAlarmModule(){
		// Maps the "alarmModule" extra of the launching intent to a screen; for example, "News"
		// starts NewsActivity. An unrecognised name leaves intent null, so nothing starts.
		String alarmModule = getIntent().getStringExtra("alarmModule");
		System.out.println("toPhoneAlarmModule:"+alarmModule);
		if(alarmModule != null && !alarmModule.equals("")){
			System.out.println("alarmModule:"+alarmModule);
			Intent intent = null;
			if(alarmModule.equals("PreRegForm"))
				intent = new Intent(mContext, RegisterActivity.class);
			else if(alarmModule.equals("ExhibitorList"))
				intent = new Intent(mContext, ExhibitorActivity.class);
			else if(alarmModule.equals("News"))
				intent = new Intent(mContext, NewsActivity.class);
			else if(alarmModule.equals("Subscribe"))
				intent = new Intent(mContext, SubscribeActivity.class);
			else if(alarmModule.equals("MyExhibitor"))
				intent = new Intent(mContext, MyExhibitorListActivity.class);
			else if(alarmModule.equals("AgendaNew"))
				intent = new Intent(mContext, ScheduleActivity.class);
			else if(alarmModule.equals("Settings"))
				intent = new Intent(mContext, SettingActivity.class);
			else if(alarmModule.equals("FloorPlan"))
				intent = new Intent(mContext, MapFloorDetailActivity.class);
			 
			// Cleared for any non-empty extra, whether or not the name matched a screen.
			SystemMethod.setSharedPreferences(mContext, "phoneAlarmModule", "");// 如果是从通知打开，清空此值
			if(intent != null){
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Must run after setContentView and before popUpM1Ad and setupView, both of which use these
	 * views.
	 */
	private void findView() {
		imgTopBg = (ImageView) findViewById(R.id.imgTopBg);
		imgEn = (ImageView) findViewById(R.id.imgEn);
		imgZhTw = (ImageView) findViewById(R.id.imgZhTw);
		imgZhCn = (ImageView) findViewById(R.id.imgZhCn);
		adView = findViewById(R.id.advertisementLty);
		gridNavMenu = (GridView) findViewById(R.id.gridNavMenu);
		
		mProgressBar =(ProgressBar) findViewById(R.id.loadingAD);
		ivM1 = (ImageView) findViewById(R.id.imageAD);
		closeM1 = (Button) findViewById(R.id.closeImageAD);
	}

	private void setupView() {
		DisplayUtils.resetSize(imgTopBg, 320, 144, 0, 0, 0, 0);
		DisplayUtils.resetSize(imgEn, 38, 38, 0, 0, 0, 0);
		DisplayUtils.resetSize(imgZhTw, 38, 38, 0, 0, 0, 0);
		DisplayUtils.resetSize(imgZhCn, 38, 38, 0, 0, 0, 0);
		DisplayUtils.resetSize(gridNavMenu, 0, 0, 0, 144, 0, 0);
		gridNavMenu.setOnItemClickListener(gridNavMenuItemClickListener);
		
		//功能列表初始化
		mocolMainIcons = new MainIconDBHelper(mContext).getMainIconList();
		
		Log.i(TAG, "mColMainIcons="	+ mocolMainIcons.size() + "\\" + mocolMainIcons.toString());
		imgEn.setOnClickListener(multilingualListener);
		imgZhTw.setOnClickListener(multilingualListener);
		imgZhCn.setOnClickListener(multilingualListener);
		
		// Hides the flag of the active language and shows the other two, the same pattern used in
		// multilingualListener.
		int curL = SystemMethod.getCurLanguage(mContext); 
		switch (curL) {
			case 1: // ENGLISH							
				imgEn.setVisibility(View.GONE);
				imgZhCn.setVisibility(View.VISIBLE);
				imgZhTw.setVisibility(View.VISIBLE);
				break;
			case 2: // 簡體中文
				imgZhCn.setVisibility(View.GONE);
				imgEn.setVisibility(View.VISIBLE);
				imgZhTw.setVisibility(View.VISIBLE);
				break;
			default:// 繁體中文
				imgZhTw.setVisibility(View.GONE);
				imgZhCn.setVisibility(View.VISIBLE);
				imgEn.setVisibility(View.VISIBLE);
		}
		
		// Applies the stored language before initView builds the adapter, so the titles show in
		// that language.
		SystemMethod.switchLanguage(mContext, curL);
		initView();
	}

	//初始化标题及功能列表
	private void initView() {
		imgTopBg.setImageDrawable(getResources().getDrawable(R.drawable.main_banner));
		// The first call creates and attaches the adapter. Later calls from the language buttons
		// only call notifyDataSetChanged, so rows are rebound with the new mCurLanguage.
		if(moNavGridAdapter == null) {
			moNavGridAdapter = new NavGridAdapter(mContext);
			gridNavMenu.setAdapter(moNavGridAdapter);
		} else {
			moNavGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each tap sends the entry's tracking name as an analytics event, to the App tracker, and to
	 * trackViewLog with code position + 113 (the third entry, position 2, logs 115).
	 */
	AdapterView.OnItemClickListener gridNavMenuItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			oclsMainIcon = mocolMainIcons.get(position);
			strIconID = oclsMainIcon.getIconID();
			strBaiDu_TJ = oclsMainIcon.getBaiDu_TJ();
			StatService.onEvent(MainActivity.this, strBaiDu_TJ, "pass", 1);
			
			((App)getApplication()).sendTracker(strBaiDu_TJ);
			SystemMethod.trackViewLog(mContext, position + 113, "Page", strBaiDu_TJ, null, null);
			
			// title and oclsMainIcon are kept in fields because menuIntent reads them when
			// building its extras.
			title = oclsMainIcon.getTitle(mCurLanguage);
			//如果是网页会打开WebViewActivity
			if(oclsMainIcon.getCType() == 1){
				// Entries with CType 1 open WebContentActivity with the icon itself; any other
				// CType is routed by its tracking name in menuIntent.
				intent = new Intent(mContext, WebContentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
				intent.putExtra("Title", title);
				sClsName = title;
				System.out.println("title============"+title);
				intent.putExtra("clsMainIcon", oclsMainIcon);
				startActivity(intent);
			}
			else {//跳转至其他内建的Activity
				sClsName = title;
				System.out.println("MainAty_title:"+title);
				menuIntent(strBaiDu_TJ);
					}
				}
	};

	//切换语言界面
	private View.OnClickListener multilingualListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped flag becomes the active language: that flag is hidden, the other two are
			// shown, and mCurLanguage is set to 1, 2 or 0 (the default branch covers the
			// Traditional Chinese flag). switchLanguage and initView then relabel the grid.
			switch (v.getId()) {
			case R.id.imgEn:
				imgEn.setVisibility(View.GONE);
				imgZhCn.setVisibility(View.VISIBLE);
				imgZhTw.setVisibility(View.VISIBLE);
				mCurLanguage = 1;
				break;
			case R.id.imgZhCn:
				imgZhCn.setVisibility(View.GONE);
				imgEn.setVisibility(View.VISIBLE);
				imgZhTw.setVisibility(View.VISIBLE);
				mCurLanguage = 2;
				break;
			default:
				imgZhTw.setVisibility(View.GONE);
				imgZhCn.setVisibility(View.VISIBLE);
				imgEn.setVisibility(View.VISIBLE);
				mCurLanguage = 0;
				break;
			}
			SystemMethod.switchLanguage(mContext, mCurLanguage);
			initView();
		}
	};
	
	/**
	 * Dispatches on the tracking name. Both exhibitor names go to ExhibitorActivity, and both hall
	 * map names go to the floor list or floor detail screen. Registration is handed to
	 * intentToRegist, which starts its own activity, so intent stays null for it. Unrecognised
	 * names start nothing.
	 */
	private void menuIntent(String strBaiDu_TJ){
		intent = null;
		if(strBaiDu_TJ.equals("VisitorPreRegistration")){
			intentToRegist();			
		}else if(strBaiDu_TJ.equals("ExhibitorListText")){
			intent = new Intent(mContext, ExhibitorActivity.class);	
		}else if(strBaiDu_TJ.equals("ExhibitorList")){
			intent = new Intent(mContext, ExhibitorActivity.class);	
		}else if(strBaiDu_TJ.equals("News")){
			intent = new Intent(mContext, NewsActivity.class);	
		}else if(strBaiDu_TJ.equals("SubscribeeNewsletter")){
			intent = new Intent(mContext, SubscribeActivity.class);	
		}else if(strBaiDu_TJ.equals("MyExhibitor")){
			intent = new Intent(mContext, MyExhibitorListActivity.class);
		}else if(strBaiDu_TJ.equals("Schedule")){
			intent = new Intent(mContext, ScheduleActivity.class);
		}else if(strBaiDu_TJ.equals("Settings")){
			intent = new Intent(mContext, SettingActivity.class);	
		}else if(strBaiDu_TJ.equals("HallMapText")||strBaiDu_TJ.equals("HallMap")){
			String ParentID=new MapFloorDBHelper(mContext).check();
			// An empty ParentID opens the floor list; any other value opens the floor detail
			// screen directly.
			if(TextUtils.isEmpty(ParentID)){
				intent = new Intent(mContext, MapFloorListActivity.class);	
			}else{
				intent = new Intent(mContext, MapFloorDetailActivity.class);	
			}	
			
		}
		if(intent != null){
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
			intent.putExtra("Title", title);
			intent.putExtra("clsMainIcon", oclsMainIcon);
			startActivity(intent);
		}
	}
	
	//打开小广告的方法
	private void m1Intent(){
			// Acts on the ad's function value. A value starting with "http" opens in the browser.
			// Otherwise it is treated as a menu IconID: the first matching entry is opened much
			// like a menu tap, and the ad is hidden. With no match, the ad stays showing.
			String function = mM1.function;
			if(function.startsWith("http")){
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(function)));
	            adView.setVisibility(View.GONE);
	        }else{
	        	//从主界面的功能列表中获取数据
	  			if(mocolMainIcons.size() > 0){
	  				// The loop stops at the first entry whose IconID matches, through the break
	  				// after dispatch.
	  				for(int i=0;i<mocolMainIcons.size();i++){
	  					clsMainIcon mainIcon = mocolMainIcons.get(i);
	  					if(mainIcon.getIconID().equals(function)){
	  							// "1" repeats the intentToRegist flow but takes the screen title
	  							// from the matched entry.
	  							if(function.equals("1")){//注册
	  								boolean IsRegister = SystemMethod.getBooleanSharedPreferences(mContext, "IsRegister");
	  								if(IsRegister){
	  									Intent intent = new Intent(mContext, RegisterActivity.class);
	  									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动
	  									intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
	  									startActivity(intent);
	  								} else {
	  									str_information = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext)+ "Information/" + "information.txt");
	  									information = new Gson().fromJson(str_information, ftpInformation.class);
	  									if(information != null && SystemMethod.PreRegClose(information)) {
	  										AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
			  											.setTitle("")
			  					 						.setMessage(R.string.prereg_end)
			  					 						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			  												public void onClick(DialogInterface dialog, int which) {
			  													String link = "http://"+ information.getRegiterLink();
			  													Uri uri = Uri.parse(link);
			  													Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			  													startActivity(intent);
			  												}
			  											})
			  					 						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			  												public void onClick(DialogInterface dialog, int which) { }
			  											});
			  										dialog.show(); 
	  									}else{
		  									Intent intent = new Intent(mContext, RegisterActivity.class);
		  									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
		  									intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
		  									startActivity(intent);
	  									}
	  								}
	  							}else if(function.equals("10")){//订阅
	  								Intent intent = new Intent(mContext, SubscribeActivity.class);	
	  								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动
	  								intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
	  								intent.putExtra("clsMainIcon", mainIcon);
	  								startActivity(intent);
	  							}else if(function.equals("11")){
	  								Intent intent = new Intent(mContext, MyExhibitorListActivity.class);
	  								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
	  								intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
	  								intent.putExtra("clsMainIcon", mainIcon);
	  								startActivity(intent);
	  							}else if(function.equals("12")){//"时间表"
	  								Intent intent = new Intent(mContext, ScheduleActivity.class);
	  								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
	  								intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
	  								intent.putExtra("clsMainIcon", mainIcon);
	  								startActivity(intent);
	  							}else if(function.equals("13")){//"设定"
	  								Intent intent = new Intent(mContext, SettingActivity.class);	
	  								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
	  								intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
	  								intent.putExtra("clsMainIcon", mainIcon);
	  								startActivity(intent);
	  							}else if(function.equals("2")){// 展商列表
	  								Intent intent = new Intent(mContext, ExhibitorActivity.class);
	  								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
	  								intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
	  								intent.putExtra("clsMainIcon", mainIcon);
	  								startActivity(intent);
	  							}else if(function.equals("8")){//新闻
	  								Intent intent = new Intent(mContext, NewsActivity.class);
	  								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
	  								intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
	  								intent.putExtra("clsMainIcon", mainIcon);
	  								startActivity(intent);
	  							}else if(function.equals("4")){// 展馆地图 
	  							        	// Same list-or-detail choice as the hall map branch of
	  							        	// menuIntent.
	  							        	String ParentID=new MapFloorDBHelper(mContext).check();
				  					if(TextUtils.isEmpty(ParentID)){
				  						Intent intent = new Intent(mContext, MapFloorListActivity.class);	
	    								intent.putExtra("clsMainIcon", mainIcon);
	    								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
	    								intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
	    								startActivity(intent);
				  					}else{
				  						Intent intent = new Intent(mContext, MapFloorDetailActivity.class);	
	  									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动
	  									intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
	    								intent.putExtra("clsMainIcon", mainIcon);
	  									startActivity(intent);
				  					}	
	  							}else{//其他的单层网页内容
	  							    // Any matched IconID not listed above opens as web content.
	  							    Intent intent = new Intent(mContext, WebContentActivity.class);
	  							    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
	  							    intent.putExtra("Title", mainIcon.getTitle(mCurLanguage));
		  							intent.putExtra("clsMainIcon", mainIcon);
	  								startActivity(intent);
	  							}
	  							// Hidden only after a match; otherwise the ad stays on screen.
	  							adView.setVisibility(View.GONE);
	  							break;
	  					 }
	  					} 
	  				 }else{
	  					// An empty list is reloaded from the database, but this tap opens nothing;
	  					// a later tap uses the reloaded list.
	  					mocolMainIcons = new MainIconDBHelper(mContext).getMainIconList();
	  				}
	        }
	
	}

	/**
	 * A registered user goes straight to RegisterActivity. Otherwise information.txt is read
	 * again. If PreRegClose returns true, a dialog with the prereg_end message offers to open the
	 * register link in the browser, and "no" only dismisses it. If the data does not parse or
	 * PreRegClose returns false, RegisterActivity starts.
	 */
	private void intentToRegist() {
		boolean IsRegister = SystemMethod.getBooleanSharedPreferences(mContext, "IsRegister");
		if(IsRegister){
			Intent intent = new Intent(mContext, RegisterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//唯一活动 
			intent.putExtra("Title", title);
			startActivity(intent);
		} else {
			//判断当前时间是否在规定时间内，通过设置信息界面获取信息
			str_information = FileUtils.readFromSD(FileUtils.getFileRootDir(mContext)+ "Information/" + "information.txt");
			information = new Gson().fromJson(str_information, ftpInformation.class);
			if(information != null && SystemMethod.PreRegClose(information)) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
						.setTitle("")
						.setMessage(R.string.prereg_end)
						.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
									String link = "http://"+ information.getRegiterLink();
									Uri uri = Uri.parse(link);
									Intent intent = new Intent(Intent.ACTION_VIEW,uri);
									startActivity(intent);
								}
							})
						.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
									}
								});
									dialog.show();
					} else {
						Intent intent = new Intent(mContext, RegisterActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 唯一活动
						intent.putExtra("Title", title);
						startActivity(intent);
					}
				}
	}
	
//这个是下载展商图片
	private void downFtpExhibitor(){
		Log.d("TAG", "downFtpExhibitor");
		// Downloads run when contentList.version is non-empty and either differs from
		// "ftp_info_contentList_version" in the "Config" preferences or the Exhibitor folder is
		// missing. The new version is stored after the loop, so a matching version and an existing
		// folder skip the work on the next launch.
		String versionBefore,version=information.contentList.version;
		versionBefore = SystemMethod.getSharedPreferencesSelf(mContext, "Config", "ftp_info_contentList_version");
		if(!TextUtils.isEmpty(version)){
			String local= App.RootDir+"Exhibitor/";
			if(!version.equals(versionBefore)||!new File(local).exists()){//检测本地历史数据清空
				if(!new File(local).exists()){
					new File(local).mkdir();
				}
				ftpExDisplay bean=information.contentList.display;
				List<String> url;
				// The file list follows the current language. Switching language later does not
				// trigger a new download while the stored version still matches.
				if(mCurLanguage==1){
					url=bean.fileEN;
				}else if(mCurLanguage==2){
					url=bean.fileSC;
				}else{
					url=bean.fileTC;
				}
				for(int i=0;i<url.size();i++){
					// Only URLs ending in "zip" are handled; all others are skipped.
					if(url.get(i).endsWith("zip")){
						// Example: "dir/Hall1.zip" gives name1 "Hall1.zip" and name2 "Hall1" (the
						// last 4 characters dropped). downZip then gets the target folder
						// Exhibitor/Hall1 and the archive path Exhibitor/Hall1.zip.
						String name1=url.get(i).substring(url.get(i).lastIndexOf("/")+1);
						String name2=name1.substring(0, name1.length()-4);
						Log.i(TAG,"name1="+name1+"|||nama2="+name2);
						String fol=local+name2;
						if(!new File(fol).exists()){
							new File(fol).mkdir();
						}
						SystemMethod.downZip(url.get(i), fol,local+name1);
					}
				}
				SystemMethod.setSharedPreferencesSelf(mContext, "Config", "ftp_info_contentList_version", version);
			}
		}
	}
	
	/**
	 * Back is consumed (the method returns true) and shows an exit confirmation. OK finishes this
	 * activity and asks ActivityManager to kill the app's background processes; cancel just closes
	 * the dialog. Other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
			ad.setTitle(mContext.getString(R.string.EXIT));
			ad.setMessage(mContext.getString(R.string.EXIT_MSG));
			ad.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					((Activity) mContext).finish();
					ActivityManager am = (ActivityManager) mContext
							.getSystemService(Context.ACTIVITY_SERVICE);
					am.killBackgroundProcesses(mContext.getPackageName());
				}
			});
			ad.setNegativeButton(mContext.getString(R.string.cancel), null);
			ad.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
