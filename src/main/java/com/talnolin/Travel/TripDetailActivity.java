/*
 * Shows one trip plan and lets the user edit it and add stops to it. The detail request returns
 * JSON, which is flattened into one list of day-title rows and stop rows; that list drives the
 * main ListView, the overview popup and the edit, add and map screens. After each load, a Handler
 * walks adjacent stop pairs of the same day one at a time. For each pair it asks the route search
 * for a transit route and writes the result into the earlier stop. Edits and additions come back
 * through onActivityResult, are renumbered and saved, and a successful save reloads the detail. A
 * floating day badge is added to the window manager on resume and removed on pause; tapping it
 * toggles the overview popup.
 */
package com.talnolin.Travel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.JourneyOverViewAdapter;
import com.talnolin.adapter.TripAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.entity.MarkerEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.path.ComposerLayout;
import com.lidroid.xutils.http.RequestParams;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelperBase;
import com.manuelpeinado.fadingactionbar.Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Listens for completion of both server loads, for route-search results (only the transit result
 * is used) and for the fading header's show/hide callback.
 */
public class TripDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener,OnGetRoutePlanResultListener, FadingActionBarHelperBase.ActionbarShow {
    // 数据加载ID
    private final static int LOADER_DATA_FOR_DETAIL = 0;
    /**
     * Loader ids and request codes are matched on separate channels, so this id may share the
     * value 1 with REQUEST_CODE_FOR_EDIT.
     */
    private final static int LOADER_DATA_FOR_EDIT = 1;
    // 编辑ListView返回ID
    private final static int REQUEST_CODE_FOR_EDIT = 1;
    // 添加景点、餐饮....返回ID
    private final static int REQUEST_CODE_FOR_ADD = 2;
    private ListView mJourneyList;
    private TripAdapter mJourneyAdapter;
    /**
     * A flat list with title rows (isParentTitle "1") and stop rows ("0"). TripAdapter and the
     * overview adapter hold this same object, so it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<JourneyItemEntity> mJourneyItemList;
    /**
     * Holds the plan name, start date (in day), plan id, and the day count (in playTime, taken
     * from the last record's dayName).
     */
    private JourneyItemEntity mJourneyMainItem;
    private TextView mActionbarTripNameTv;
    private TextView mTripNameTv;
    private TextView mTripDaysTv;
    private TextView mTripStartDateTv;
    private ImageView mBackImage;
    private ImageView mMapImage;
    private ImageView mEditImage;
    // 用户头像
    private LinearLayout mImageLayout;
    /**Baidu Map**/
    private RoutePlanSearch mSearch = null;
    
    // 标签索引
	private int mLoopPos;
	/**
	 * Drives the transit lookups one at a time. Each message moves mLoopPos one row forward. A
	 * search is started only for a valid pair, and the next message is sent from
	 * onGetTransitRouteResult, so at most one search is in flight.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//更新UI
				if (mLoopPos >= mJourneyItemList.size() - 2) {
					mJourneyAdapter.notifyDataSetChanged();
					return;
				}
				// mLoopPos is reset to 0 before the first message and incremented first, so row 0
				// (always a title) is never the start of a pair.
				mLoopPos++;
				JourneyItemEntity nowJIE =  mJourneyItemList.get(mLoopPos);
				JourneyItemEntity nextJIE =  mJourneyItemList.get(mLoopPos+1);
				// 只查询同一天内相邻两个景点之间的公交路线
				if (!"0".equals(nowJIE.getIsParentTitle())||"1".equals(nextJIE.getIsParentTitle())) {
					sendEmptyMessage(0);
					return;
				}
				String nLatitude = nowJIE.getLatitude();
				String nLongitude = nowJIE.getLongitude();
				LatLng nLL = null;
				if (!TextUtils.isEmpty(nLatitude) && !TextUtils.isEmpty(nLongitude)){
					 nLL = new LatLng(Double.valueOf(nLatitude), Double.valueOf(nLongitude));
				}
				String nextLatitude = nextJIE.getLatitude();
				String nextLongitude = nextJIE.getLongitude();
				LatLng nextLL = null;
				if (!TextUtils.isEmpty(nextLatitude) && !TextUtils.isEmpty(nextLongitude)){
					nextLL = new LatLng(Double.valueOf(nextLatitude), Double.valueOf(nextLongitude));
				}
				// A stop without both coordinates cannot be routed, so the walk moves on and the
				// row keeps no bus info.
				if (nLL == null || nextLL == null) {
					sendEmptyMessage(0);
					return;
				}
				PlanNode stNode = PlanNode.withLocation(nLL);
				PlanNode enNode = PlanNode.withLocation(nextLL);
				// The city is fixed, so every transit search is made within that one city whatever
				// the coordinates are.
				mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city("武汉市").to(enNode));
				break;
				

			default:
				break;
			}

		}
	};
    // 侧拉定位水平线
    private int[] mLocation;
    private TextView mJourneyOverViewTv;
    private WindowManager mWindowManager;
    // popupwindow
    private PopupWindow mPopupWindow = null;
	// 自定义dialog中的布局
	private View mPopContentView = null;
	private WindowManager.LayoutParams mJoueneyOverViewTvParam;
	int mMenuChildSize = 70;
    @Override
    public void initWidget() {
	// mSearch is created and given this listener before loadData, so it exists before the first
	// message can reach the handler.
	setContentView(R.layout.activity_trip_detail);
    mSearch = RoutePlanSearch.newInstance();  
    mSearch.setOnGetRoutePlanResultListener(this);  
    
    	// 初始化下拉头背景
    	FadingActionBarHelper helper = (FadingActionBarHelper) new FadingActionBarHelper()
    			.actionBarBackground(R.drawable.ab_background)
    			.headerLayout(R.layout.header)
    			.contentLayout(R.layout.activity_listview);
    	// Passing this activity makes onShow toggle the action-bar title while the header fades.
    	helper.setActionbarShowCallback(this);
    	LinearLayout contentView = (LinearLayout) findViewById(R.id.content_layout);
    	contentView.addView(helper.createView(TripDetailActivity.this));
    	helper.initActionBar(TripDetailActivity.this);
		mImageLayout = (LinearLayout) findViewById(R.id.image_layout);
		SimpleDraweeView userImageView =new SimpleDraweeView(this);
		// The avatar is a square whose side is one ninth of the display height, because the aspect
		// ratio is 1.
		userImageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.getDisplayHeight(this) / 9,LinearLayout.LayoutParams.WRAP_CONTENT));
		userImageView.setAspectRatio(1);
		GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(getResources())
			.setPlaceholderImage(getResources().getDrawable(R.drawable.user_defalut_icon))
			.setFailureImage(getResources().getDrawable(R.drawable.user_defalut_icon))
			.setRoundingParams(RoundingParams.asCircle().setBorder(getResources().getColor(android.R.color.white), 5))
			.build();
		userImageView.setHierarchy(ghb);
		mImageLayout.addView(userImageView);
		// The avatar URL comes from the current user, so GlobalParameter.mCurrentUser must be set
		// before this screen opens.
		Uri uri = Uri.parse(GlobalParameter.mCurrentUser.getImgHead());
		userImageView.setImageURI(uri);
    	mTripNameTv = (TextView) findViewById(R.id.trip_name_tv);
    	mTripDaysTv = (TextView) findViewById(R.id.days_tv);
    	mTripStartDateTv = (TextView) findViewById(R.id.start_date_tv);
    	mBackImage = (ImageView) findViewById(R.id.back_icon);
    	mActionbarTripNameTv = (TextView) findViewById(R.id.actionbar_trip_name);
    	mMapImage = (ImageView) findViewById(R.id.map_icon);
    	mEditImage = (ImageView) findViewById(R.id.edit_icon);
    	mBackImage.setOnClickListener(this);
    	mMapImage.setOnClickListener(this);
    	mEditImage.setOnClickListener(this);
    	// 获取角标
		mTripNameTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Layout can run many times, but mLocation is filled only once. The badge
				// therefore takes its vertical offset from where the trip name first appears on
				// screen, and onResume reuses that offset later.
				if (mLocation == null) {
					mLocation = new int[2];
					mTripNameTv.getLocationOnScreen(mLocation);
					int y = mLocation[1];
					showFloatWindow(y);
					
				}
			}
		});
    	mJourneyList = (ListView) findViewById(android.R.id.list);
    	mJourneyItemList = new ArrayList<JourneyItemEntity>();
    	// The adapter gets the same list object that prepareDetailData and onActivityResult later
    	// fill in place.
    	mJourneyAdapter = new TripAdapter(app_manager, TripDetailActivity.this, mJourneyItemList);
        // 设置列表
        mJourneyList.setAdapter(mJourneyAdapter);
        // 控制底部菜单
		ComposerLayout clayout = (ComposerLayout) findViewById(R.id.menu_layout);
		clayout.init(new int[] { 
				R.drawable.plan_add_business, 
				R.drawable.plan_add_amusement,
				R.drawable.plan_add_food,
				R.drawable.plan_add_hotel,
				R.drawable.plan_add_since
			},
			0, 
			R.drawable.plan_add, 
			ComposerLayout.RIGHTBOTTOM, 
			230, 
			300);
		// The five menu buttons all go to clickit, which picks the item type from the tapped
		// view's id.
		clayout.setButtonsOnClickListener(clickit);
        
    	// The screen needs an "id" extra. Without extras, getExtras() returns null and this line
    	// throws.
    	String id = getIntent().getExtras().getString("id");
        loadData(id, true);
    }
    /**
     * 加载行程详情
     * @param id
     * @param isShowLoad
     */
    private void loadData(String id, boolean isShowLoad) {
	// The result comes back to onCompletedSucceed under LOADER_DATA_FOR_DETAIL, which rebuilds the
	// list.
	DataLoader dataLoader = new DataLoader(TripDetailActivity.this, LOADER_DATA_FOR_DETAIL,
		"http://www.cityguide.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
	dataLoader.setOnCompletedListerner(TripDetailActivity.this);
	RequestParams requestParams = new RequestParams();
	// Call type T_2 with the plan id as jsonParm fetches the plan header and its project rows.
	requestParams.addQueryStringParameter("calltype", "T_2");
    requestParams.addQueryStringParameter("jsonParm", id);
    dataLoader.setRequestParams(requestParams);
    dataLoader.startLoading(isShowLoad);
    }
    @Override
    protected void onResume() {
	super.onResume();
	// On the first resume mLocation is still null, and the layout listener shows the badge
	// instead. Later resumes rebuild the badge that onPause removed.
	if (mLocation != null) {
		int y  = mLocation[1];
		showFloatWindow(y);
	}
    }
    @Override
    public void widgetClick(View v) {
	switch (v.getId()) {
	// 返回键
	case R.id.back_icon:
	    finish();
	    break;
	// 全路程自定义地图
	case R.id.map_icon:
	    go2MapForAll();
	    break;
	// 编辑
	case R.id.edit_icon:
	    // Editing opens only when rows exist. The edited list comes back through
	    // REQUEST_CODE_FOR_EDIT.
	    if (mJourneyItemList != null && mJourneyItemList.size() > 0) {
		Intent intent = new Intent(TripDetailActivity.this, TripEditActivity.class);
		intent.putParcelableArrayListExtra("journey_list", mJourneyItemList);
		intent.putExtra("top_journey", mJourneyMainItem);
		startActivityForResult(intent, REQUEST_CODE_FOR_EDIT);
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    public void asnycThread(Message msg) {
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
    	switch (id) {
		case LOADER_DATA_FOR_DETAIL:
			try {
				prepareDetailData(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case LOADER_DATA_FOR_EDIT:
			// Boolean.valueOf yields true only for "true" in any case; any other reply, including
			// null, shows the failure toast.
			boolean resulted = Boolean.valueOf(result);
			if (resulted) {
				// Clearing the popup makes showPopDialog build a new one after the reload.
				mPopupWindow = null;
				//重新取数据并更新界面
				loadData(mJourneyMainItem.getId(), true);
			} else{
				Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
    }
    /**
     * 解析数组
     * @param result
     * @throws JSONException
     */
    private void prepareDetailData(String result) throws JSONException {
    	JSONObject resultJson = new JSONObject(result);
    	JSONArray jourMainJSONArray = resultJson.getJSONArray("TourPlan_Main");
    	// 只取第一条记录
    	JSONObject jourMainJson = jourMainJSONArray.getJSONObject(0);
    	mJourneyMainItem = new JourneyItemEntity();
    	mJourneyMainItem.setName(jourMainJson.getString("TourName"));
    	String date = jourMainJson.getString("BeginDate");
    	// Keeps the text before the first "T", so the value must contain a "T"; otherwise indexOf
    	// returns -1 and substring throws.
    	date = date.substring(0, date.indexOf("T"));
    	mJourneyMainItem.setDay(date);
    	mJourneyMainItem.setId(jourMainJson.getString("PlanMainID"));
    	// 获取数据项
    	mJourneyItemList.clear();
    	JSONArray jourPlanJSONArray = resultJson.getJSONArray("TourPlan_Project");
    	// Title rows are inserted before the first record and wherever dayName changes. For
    	// records with dayName 1, 1, 2 the list becomes title 1, stop, stop, title 2, stop.
    	for (int i = 0; i < jourPlanJSONArray.length(); i++) {
    	    JSONObject jourPlanObject = (JSONObject) jourPlanJSONArray.get(i);
    	    // 第一条为大标题
    	    if (i == 0) {
        		JourneyItemEntity item = new JourneyItemEntity();
        		String nowDay = jourPlanObject.getString("dayName");
        		String nowDate = jourPlanObject.getString("planDate");
        		item.setIsParentTitle("1");
        		item.setDay(nowDay);
        		item.setName(formatTime(nowDate));
        		mJourneyItemList.add(item);
        	// 获取上一条数据
    	    } else {
        		String preDay = ((JSONObject) jourPlanJSONArray.get(i - 1)).getString("dayName");
        		String nowDay = jourPlanObject.getString("dayName");
        		// 两者day不同时添加新的大标题
        		if (!preDay.equals(nowDay)) {
            		String nowDate = jourPlanObject.getString("planDate");
        		    JourneyItemEntity item = new JourneyItemEntity();
        		    item.setIsParentTitle("1");
        		    item.setDay(nowDay);
        		    item.setName(formatTime(nowDate));
        		    mJourneyItemList.add(item);
        		}
    	    }
    	    JourneyItemEntity journeyItem = new JourneyItemEntity();
    	    journeyItem.setName(jourPlanObject.getString("projectName"));
    	    journeyItem.setType(jourPlanObject.getString("projectType"));
    	    journeyItem.setCode(jourPlanObject.getString("projectId"));
    		journeyItem.setPlayDay(jourPlanObject.getString("planDate"));
    		journeyItem.setDay(jourPlanObject.getString("dayName"));
    		journeyItem.setImageUrl(jourPlanObject.getString("img"));
    		journeyItem.setPlayAddress(jourPlanObject.getString("address"));
    		journeyItem.setPhone(jourPlanObject.getString("phone"));
    		journeyItem.setPlayTime(jourPlanObject.getString("time"));
    		journeyItem.setPlayCost(jourPlanObject.getString("price"));
    		// Marks a stop row. The handler, map, popup label, renumbering and save code all tell
    		// stops from titles by this flag.
    		journeyItem.setIsParentTitle("0");
    		journeyItem.setProShortName(jourPlanObject.getString("projectShortName"));
    	    journeyItem.setPx(jourPlanObject.getString("PX"));
    	    journeyItem.setRemark(jourPlanObject.getString("remark"));
    	    journeyItem.setDistrict(jourPlanObject.getString("district"));
    	    journeyItem.setPlanProId(jourPlanObject.getString("planProjectID"));
    		// 每行程id
    		journeyItem.setPlanDayId(jourPlanObject.getString("planDayID"));
    		journeyItem.setLatitude(jourPlanObject.getString("latitude"));
    		journeyItem.setLongitude(jourPlanObject.getString("longitude"));
    		mJourneyItemList.add(journeyItem);
    		// /最后一条记录是最后的天数
    		if (i == jourPlanJSONArray.length() - 1) {
    			// Assumes records are ordered by day, so the last dayName is the number of days
    			// shown in the header.
    			mJourneyMainItem.setPlayTime(jourPlanObject.getString("dayName"));
    		}
    	}
    	// headerlistview头
    	mActionbarTripNameTv.setText(mJourneyMainItem.getName());
    	mTripNameTv.setText(mJourneyMainItem.getName());
    	mTripDaysTv.setText(mJourneyMainItem.getPlayTime() + "天");
    	mTripStartDateTv.setText(mJourneyMainItem.getDay() + "出发");
    	// 通知ListView加载数据
    	mJourneyAdapter.notifyDataSetChanged();
    	//重置坐标
    	mLoopPos = 0;
		mHandler.sendEmptyMessage(0);
    }
    @Override
    public void onCompletedFailed(int id, String str) {
    }

    /**
	 * 去除无用信息
	 */
    private String formatTime(String time) {
	// Drops the trailing time. For "X 0:00:00", indexOf finds "0:00:00" and the -1 also removes
	// the space, leaving "X". The text must contain that marker after at least one character.
	return time.substring(0, time.indexOf("0:00:00") - 1);
    }

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// mLoopPos still points at the start of the searched pair, so the result is stored on the
		// earlier stop.
		JourneyItemEntity nowJIE =  mJourneyItemList.get(mLoopPos);
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {      
			nowJIE.setBusInfo("无公交信息");
		}else{
    		// Only the first returned route line is used.
    		int distance = result.getRouteLines().get(0).getDistance();
    		int duration = result.getRouteLines().get(0).getDuration();
    		String durationStr = null;
    		// Seconds become the largest fitting unit. For 3725 s: 3725/3600 = 1 hour, and (3725 -
    		// 3600)/60 = 2, giving "1小时2分钟，".
    		if (duration < 60) {
    			durationStr = duration + "秒，";
    		} else if(duration < 3600){
    			durationStr = duration / 60 + "分钟，";
    		}  else{
    			durationStr = duration / 3600 + "小时" + (duration - duration / 3600 * 3600) / 60 + "分钟，";
    		}
    		String distanceStr = null;
    		if (distance < 1000) {
    			distanceStr = distance + "米" ;
    		} else{
    			// Rounding to hundredths and dividing by 100.0 gives the metre count back, so this
    			// is metres/1000 rounded half-up to one decimal. For 2360 m: 2.36 becomes 2.4,
    			// shown as "2.4公里".
    			double distanceKm = new BigDecimal(Math.round(distance * 100)/100.0/1000).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        		distanceStr = distanceKm + "公里";
    		}
        	nowJIE.setBusInfo("公交" + durationStr + distanceStr);
		}
        // Sending the next message only after a result keeps searches one at a time and advances
        // the walk even when the search failed.
        mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		
	}

    private void go2MapForAll() {
		ArrayList<MarkerEntity> markers = new ArrayList<MarkerEntity>();
		LogUtils.i("go2MapForAll---mJourneyItemList = " + mJourneyItemList.size());
    	for (int i = 0; i < mJourneyItemList.size(); i++) {
    		JourneyItemEntity item = mJourneyItemList.get(i);
    		// Title rows are skipped. Rows are grouped by day, so breaking at the first stop not
    		// on day "1" gathers only day-one markers.
    		if ("0".equals(item.getIsParentTitle())) {
    			LogUtils.i("go2MapForAll---day = " + item.getDay());
    			// 只取第1天的标点
    			if (!"1".equals(item.getDay())) {
    			    break;
    			}
    			// An empty Parcel is read through MarkerEntity's CREATOR to get a blank marker,
    			// and the parcel is recycled afterwards.
    			Parcel parcel = Parcel.obtain();
    			MarkerEntity marker = MarkerEntity.CREATOR.createFromParcel(parcel);
    			marker.setCaption(item.getName());
    			marker.setLatitude(item.getLatitude());
    			marker.setLongitude(item.getLongitude());
    			markers.add(marker);
    			parcel.recycle();
    		}
    	}
		Intent intent = new Intent(TripDetailActivity.this, TripMapActivity.class);
		intent.putParcelableArrayListExtra("Markers", markers);
		// The map screen gets the whole list, while only day one's markers are passed as markers.
		intent.putParcelableArrayListExtra("journey_list", mJourneyItemList);
		intent.putExtra("Title", "第1天行程");
		startActivity(intent);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Releases the route search created in initWidget.
	    mSearch.destroy();
	}
    /**
	 * 添加景点、餐饮...点击事件
	 */
	private View.OnClickListener clickit = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TripDetailActivity.this, AddTripProActivity.class);
			// Each add request carries the whole current list. The picked items come back under
			// REQUEST_CODE_FOR_ADD.
			intent.putExtra("mode", AddTripProActivity.MODE_FOR_DETAIL);
			intent.putExtra("data", mJourneyItemList);
			switch (v.getId()) {
			case 100:
				intent.putExtra("type", AddTripProActivity.TYPE_BUSINESS);
				break;
			case 101:
				intent.putExtra("type", AddTripProActivity.TYPE_AMUSEMENT);
				break;
			case 102:
				intent.putExtra("type", AddTripProActivity.TYPE_FOOD);
				break;
			case 103:
				intent.putExtra("type", AddTripProActivity.TYPE_HOTEL);
				break;
			case 104:
				intent.putExtra("type", AddTripProActivity.TYPE_SCENIC);
				break;
			// Views with other ids start the add screen with no "type" extra.
			default:
				break;
			}
			startActivityForResult(intent, REQUEST_CODE_FOR_ADD);
		}
	};
	@Override
	public void onShow(boolean isShow) {
		// Shows the small title while the header is out of view (isShow true) and removes it from
		// layout otherwise.
		mActionbarTripNameTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	// 显示悬浮角标
	private void showFloatWindow(int y) {
		// The view is added to the application's window manager with TYPE_SYSTEM_ALERT, a window
		// type that the platform allows only with the system-alert-window permission.
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
		// Runs only when no badge is attached. hideFloatWindow nulls the view, so each resume
		// builds a new badge whose label starts again at the first day.
		if (mJourneyOverViewTv == null) {
			mJourneyOverViewTv = new TextView(this);
			mJourneyOverViewTv.setText("第一天");
			mJourneyOverViewTv.setTextColor(Color.WHITE);
			mJourneyOverViewTv.setCompoundDrawablePadding(5);
			mJourneyOverViewTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_catalog), null, null, null); 
			mJourneyOverViewTv.setBackgroundResource(R.drawable.journey_float_view_background);
			mJourneyOverViewTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showPopDialog();
				}
			});
			
			mJoueneyOverViewTvParam = new WindowManager.LayoutParams(); 
			// Not focusable, with outside-touch watching and no layout limits, so the badge floats
			// over the screen without taking key focus.
			mJoueneyOverViewTvParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
			mJoueneyOverViewTvParam.format = PixelFormat.RGBA_8888; 
			mJoueneyOverViewTvParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mJoueneyOverViewTvParam.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			mJoueneyOverViewTvParam.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			mJoueneyOverViewTvParam.alpha = 0.6f;
			mJoueneyOverViewTvParam.gravity = Gravity.TOP | Gravity.RIGHT; // 调整悬浮窗口至右上角 
			mJoueneyOverViewTvParam.width = WindowManager.LayoutParams.WRAP_CONTENT; 
			mJoueneyOverViewTvParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// With TOP|RIGHT gravity, y is the offset from the top, taken from the trip name's
			// on-screen position.
			mJoueneyOverViewTvParam.y = y;
			mWindowManager.addView(mJourneyOverViewTv, mJoueneyOverViewTvParam);
		}
	}
	/**
	 * Called from onPause. Nulling the view lets the next showFloatWindow add a fresh one.
	 */
	private void hideFloatWindow() {
		if (mJourneyOverViewTv == null) {
			return;
		}
		mWindowManager.removeView(mJourneyOverViewTv);
		mJourneyOverViewTv = null;
	}
	/**
	 * 显示标签列表Dialog
	 */
	private void showPopDialog() {
		// The popup is built once and reused. Its adapter holds mJourneyItemList, so in-place
		// changes to the list appear in it too.
		if (mPopupWindow == null) {
			mPopContentView = LayoutInflater.from(this).inflate(R.layout.journey_list_pop_layout, null);
			// Two thirds of the display width wide and the display height minus 200 pixels tall;
			// the last argument makes the popup focusable.
			mPopupWindow = new PopupWindow(mPopContentView, mWindowManager.getDefaultDisplay().getWidth()/3*2,				
					 mWindowManager.getDefaultDisplay().getHeight() - 200, true);
			mPopupWindow.setAnimationStyle(R.style.journey_overview_dialog_anim);		
			ListView journeyList = (ListView) mPopContentView.findViewById(R.id.journey_overview_list);
			JourneyOverViewAdapter adapter = new JourneyOverViewAdapter(this, mJourneyItemList);
			journeyList.setAdapter(adapter);
			journeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The popup and the main list share mJourneyItemList, so a popup position also
					// selects that row in the main list, below the list's header.
					mJourneyList.setSelection(position + mJourneyList.getHeaderViewsCount());
					// Labels the badge with the tapped row's day; for day "2" it reads "第2天".
					updateFloatView("第" + mJourneyItemList.get(position).getDay() + "天");
					mPopupWindow.dismiss();
				}
			});
			// 设置弹出窗体可点击
			 mPopupWindow.setTouchable(true);
			 mPopupWindow.setFocusable(true); //获取焦点
			 mPopupWindow.setOutsideTouchable(true);
			
			//设置弹出窗体的背景
			 mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		 // The badge acts as a toggle: a tap closes an open popup and otherwise shows it.
		 if(mPopupWindow.isShowing()){
			 mPopupWindow.dismiss();
		 }else {
		     mPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.LEFT,
		     		mWindowManager.getDefaultDisplay().getWidth()/2, 100);
		 }
	}
	// 更新角标
	private void updateFloatView(String day) {
		mJourneyOverViewTv.setText(day);
		// Reuses the stored params, so the badge must still be attached, as it is between onResume
		// and onPause.
		mWindowManager.updateViewLayout(mJourneyOverViewTv, mJoueneyOverViewTvParam);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Removes the badge so the floating window does not stay on screen when this activity is
		// not in the foreground.
		hideFloatWindow();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("onActivityResult---requestCode = " + requestCode + ", resultCode = " + resultCode);
		// Edit 编辑后重新刷新数据
		if(requestCode == REQUEST_CODE_FOR_EDIT && resultCode ==  RESULT_OK){
			if (data != null) {
				// The edited list replaces the contents of the shared list object, so every
				// adapter keeps its reference.
				mJourneyItemList.clear();
				ArrayList<JourneyItemEntity> list = data.getParcelableArrayListExtra("journey_list");
				mJourneyItemList.addAll(list);
				// 设置px基数
				setTripPx();
				mJourneyAdapter.notifyDataSetChanged();
				//保存
				loadEditData();
			}
		}
		//新添加了 保存数据
		if (requestCode == REQUEST_CODE_FOR_ADD && resultCode ==  RESULT_OK) {
			if (data != null) {
				// position is the row after which the new items are placed, normally that day's
				// title row.
				int startPos = data.getExtras().getInt("position");
				LogUtils.i("onActivityResult---startPos = " + startPos);
				ArrayList<JourneyItemEntity> list = data.getParcelableArrayListExtra("journey_list");
				JourneyItemEntity parentItem = mJourneyItemList.get(startPos);
				int endPos = startPos;
				for (int i = 0; i < list.size(); i++) {
					JourneyItemEntity item =  list.get(i);
					item.setDay(parentItem.getDay());
					// Each item goes after the previous one. With startPos 3 and two items, they
					// land at 4 and 5 and endPos ends at 5.
					mJourneyItemList.add(endPos + 1, item);
					endPos ++;
				}
				LogUtils.i("onActivityResult---endPos = " + endPos);
				// 设置px基数
				setTripPx();
				mJourneyAdapter.notifyDataSetChanged();
				//保存
				loadEditData();
				
			}
		}
	}
	// 设置px基数
	private void setTripPx() {
		// Walks rows in order. A title sets the current day and resets px to 1; each stop then
		// takes that day and the next px. For title 1, A, B, title 2, C this gives A=1, B=2 and
		// C=1 on day 2.
		String currentDay = null;
		int px = 1;
		for (int i = 0; i < mJourneyItemList.size(); i++) {
			JourneyItemEntity item = mJourneyItemList.get(i);
			if ("1".equals(item.getIsParentTitle())) {
				currentDay = item.getDay();
				px = 1;
			} else {
				LogUtils.i("onActivityResult---currentDay = " + currentDay);
				item.setDay(currentDay);
				item.setPx(String.valueOf(px ++));
			}
		}
	}
	// 加载保存数据
	private void loadEditData() {
		DataLoader dataLoader = new DataLoader(TripDetailActivity.this, LOADER_DATA_FOR_EDIT,
			"http://www.cityguide.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		dataLoader.setOnCompletedListerner(TripDetailActivity.this);
		RequestParams requestParams = new RequestParams();
		// Call type T_5 saves the plan. The encoded list goes in the body, and the reply reaches
		// onCompletedSucceed under LOADER_DATA_FOR_EDIT.
		requestParams.addQueryStringParameter("calltype", "T_5");
		requestParams.addBodyParameter("jsonParm", getEditResult());
		dataLoader.setRequestParams(requestParams);
		dataLoader.startLoading();
	}
    // 保存
	private String getEditResult() {
		StringBuilder resultBuilder = new StringBuilder();
		String beginDate = mJourneyMainItem.getDay();
		String planMainId = mJourneyMainItem.getId();
		// Builds a JSON array of three objects: the start date, the plan id, and StrJson.
		// StrJson's value is itself a string holding a JSON array of stops, which is why the inner
		// quotes are written as \".
		resultBuilder.append("[{\"CurTime\":\"");
		resultBuilder.append(beginDate);
		resultBuilder.append("\"},{\"PlanMainID\":\"");
		resultBuilder.append(planMainId);
		resultBuilder.append("\"},{\"StrJson\":\"[");
		LogUtils.i("getEditResult---mJourneyItemList = " + mJourneyItemList);
		int size =mJourneyItemList.size();
		for (int i = 0; i < size; i++) {
			JourneyItemEntity item = mJourneyItemList.get(i);
			// 只保存非标题项
      		if ("0".equals(item.getIsParentTitle())) {
      			resultBuilder.append("{\\\"day\\\":\\\"");
      			resultBuilder.append(item.getDay());
      			resultBuilder.append("\\\",\\\"protype\\\":\\\"");
      			resultBuilder.append(item.getType());
      			resultBuilder.append("\\\",\\\"procode\\\":\\\"");
      			resultBuilder.append(item.getCode());
      			resultBuilder.append("\\\",\\\"proname\\\":\\\"");
      			resultBuilder.append(item.getName());
      			resultBuilder.append("\\\",\\\"proshortname\\\":\\\"");
      			resultBuilder.append(item.getProShortName());
      			resultBuilder.append("\\\",\\\"price\\\":\\\"");
      			// 价格不是数字时改为0.00
      			String price = item.getPlayCost();
      			// Any price that Double.valueOf cannot parse is sent as "0.00".
      			try {
					Double.valueOf(price);
				} catch (NumberFormatException e) {
					LogUtils.i("NumberFormatException");
					price = "0.00";
				}
      			resultBuilder.append(price);
      			resultBuilder.append("\\\",\\\"px\\\":\\\"");
      			resultBuilder.append(item.getPx());
      			resultBuilder.append("\\\",\\\"Remark\\\":\\\"");
      			resultBuilder.append(item.getRemark());
      			resultBuilder.append("\\\",\\\"times\\\":\\\"");
      			resultBuilder.append(item.getPlayTime());
      			resultBuilder.append("\\\",\\\"district\\\":\\\"");
      			resultBuilder.append(item.getDistrict());
      			resultBuilder.append("\\\",\\\"planproid\\\":\\\"");
      			resultBuilder.append(item.getPlanProId());
      			// plandayid
      			resultBuilder.append("\\\",\\\"plandayid\\\":\\\"");
      			resultBuilder.append(item.getPlanDayId());
      			
      			resultBuilder.append("\\\",\\\"latitude\\\":\\\"");
      			resultBuilder.append(item.getLatitude());
      			resultBuilder.append("\\\",\\\"longitude\\\":\\\"");
      			resultBuilder.append(item.getLongitude());
      			resultBuilder.append("\\\",\\\"phone\\\":\\\"");
      			resultBuilder.append(item.getPhone());
      			
      			resultBuilder.append("\\\",\\\"address\\\":\\\"");
      			resultBuilder.append(item.getPlayAddress());
      			resultBuilder.append("\\\",\\\"imgurl\\\":\\\"");
      			resultBuilder.append(item.getImageUrl());
      			resultBuilder.append("\\\"}");
      			resultBuilder.append(",");
      		}
		}
		// 消除最后一个","
		resultBuilder.delete(resultBuilder.length() - 1, resultBuilder.length());
		resultBuilder.append("]\"}]");
	    LogUtils.i("getEditResult---resultBuilder.toString() = " + resultBuilder.toString());
		String result = "";
		try {
			// The JSON is URL-encoded as UTF-8 and then Base64-encoded. If encoding fails, the
			// empty string set above is returned.
			result = Base64.encode(URLEncoder.encode(resultBuilder.toString(), "UTF-8").getBytes());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtils.i("getEditResult---result = " + result);
		return result;
		
	}

}
