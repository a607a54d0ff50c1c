/*
 * Shows one hotel's details for a chosen stay window. onCreate reads the hotel id and the start
 * and end times from the launching intent and calls loaderData. analyzeDetailResult parses that
 * reply into the shared mCurrentHotel, then fills the header, address, room list and summary
 * views. Each network reply comes back through onCompletedSucceed and is routed by the loader id
 * it was created with. Favorites take a second path: once details are in and a user is logged in,
 * checkIsFavorite asks the server, and taps on the header's favorite control send an add or delete
 * request whose reply updates mFavoriteId and the registered callback.
 */
package com.talnolin.Travel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.RoomAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.HotelEntity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.AddrAndTelView;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.TextViewWithLeftIcon;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for its own loaders, for room-order events from RoomAdapter and for favorite
 * toggles from DetailImageView, so all three kinds of event land in methods of this one activity.
 */
public class HotelDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener,
                                                                 RoomAdapter.OrderRoom,
                                                                 DetailImageView.FavoriteStatusChange{
    private TextView mStartTimeTv, mEndTimeTv;
    private DetailImageView mHotelDetailImageView;
    private LinearLayoutForListView mRoomListView;
    private ExpandableTextView mHotelDescTv;
    private TextViewWithLeftIcon mHotelNearbyView,mHotelCommentView;
    private LinearLayout mChangeTimeLayout;
    private AddrAndTelView mAddrAndTelView;
    private WindowManager mWindowManager;
    private RoomAdapter mRoomAdapter;
    /**
     * Stay dates as sent to the server and to the order screen; mFavoriteId holds the id returned
     * by a favorite check or add, and it is what a delete request sends.
     */
    private String mStartTime, mEndTime, mFavoriteId;
    /**
     * Recreated on each room tap; widgetClick dismisses whichever popup was created last.
     */
    private PopupWindow mPopupWindow = null;
    private View mPopContentView = null;
    /**
     * Told whether an add or delete request went through; it stays null until
     * setFavoriteStatusCallback is called, and every use checks for null.
     */
    private FavoriteStatusCallback mFavoriteStatusCallback;
    /**
     * Loader ids let onCompletedSucceed tell replies apart, so they must stay distinct from each
     * other; they may share values with request codes, which are matched separately in
     * onActivityResult.
     */
    private static final int LOAD_HOTEL_DETAIL_ID = 1;
    private static final int LOAD_HOTEL_FAVORITE_ID = 2;
    private static final int LOAD_HOTEL_ADD_FAVORITE_ID = 3;
    private static final int LOAD_HOTEL_REMOVE_FAVORITE_ID = 4;
    private static final int REQUEST_CODE_FOR_START_TIME = 2;
    /**
     * Created in onCreate with only the id set, then filled by analyzeDetailResult; the click
     * handlers read it as it stands, so coordinates and hotel code are unset until the first
     * detail reply is parsed.
     */
    private HotelEntity mCurrentHotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for sizing the room popup from the display's width and height.
        mWindowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // getExtras() is dereferenced directly, so the launching intent must carry extras with
        // hotel_id, start_time and end_time.
        String hotelId = getIntent().getExtras().getString("hotel_id");
        mStartTime = getIntent().getExtras().getString("start_time");
        mEndTime = getIntent().getExtras().getString("end_time");
        // Seeded with just the id so a reload after a date change can reuse getHotelId().
        mCurrentHotel = new HotelEntity();
        mCurrentHotel.setHotelId(hotelId);
        loaderData(hotelId, mStartTime, mEndTime);
        // Shows each date without its first five characters, so each string must be at least five
        // characters long or substring throws.
        mStartTimeTv.setText(mStartTime.substring(5));
        mEndTimeTv.setText(mEndTime.substring(5));
    }

    /**
     * Left empty: this screen does its network work through DataLoader and its completion
     * callbacks.
     */
    @Override
    public void asnycThread(Message msg) {}

    /**
     * Binds views and registers this activity as click handler for the nearby, comment and
     * change-time rows, whose clicks arrive in widgetClick. The favorite control starts unmarked
     * until analyzeCheckFavoriteResult marks it.
     */
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_hotel_detail);
        mHotelDetailImageView = (DetailImageView)findViewById(R.id.hotel_detail_image);
        mHotelNearbyView = (TextViewWithLeftIcon)findViewById(R.id.hotel_nearby_view);
        mHotelCommentView = (TextViewWithLeftIcon)findViewById(R.id.hotel_comment_view);
        mAddrAndTelView = (AddrAndTelView)findViewById(R.id.addr_tel_view);
        mChangeTimeLayout = (LinearLayout)findViewById(R.id.change_time_layout);
        mStartTimeTv = (TextView)findViewById(R.id.start_time);
        mEndTimeTv = (TextView)findViewById(R.id.end_time);
        mRoomListView = (LinearLayoutForListView)findViewById(R.id.room_list);
        mHotelDescTv = (ExpandableTextView)findViewById(R.id.expand_text_view);
        mHotelDetailImageView.setFavorite(false);
        mHotelDetailImageView.setFavoriteStatusChangeistener(this);
        mHotelNearbyView.setOnClickListener(this);
        mHotelCommentView.setOnClickListener(this);
        mChangeTimeLayout.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. The nearby and comment screens get the coordinates and hotel code
     * from mCurrentHotel as they are at click time; the date row opens the date picker in two-date
     * mode and waits for its result.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.hotel_nearby_view:
                Intent intent = new Intent(this, NearbyActivity.class);
                intent.putExtra("longitude", mCurrentHotel.getLongitude());
                intent.putExtra("latitude", mCurrentHotel.getLatitude());
                startActivity(intent);
                break;
            case R.id.hotel_comment_view:
                Intent commentIntent = new Intent(this, CommentActivity.class);
                commentIntent.putExtra("code", mCurrentHotel.getHotelCode());
                commentIntent.putExtra("type", CommentActivity.HOTEL_COMMENT_TYPE);
                startActivity(commentIntent);
                break;
            case R.id.change_time_layout:
                Intent dateIntent = new Intent(this, JourneyDateActivity.class);
                dateIntent.putExtra("mode", JourneyDateActivity.MODE_FOR_DOUBLE_DATE);
                startActivityForResult(dateIntent, REQUEST_CODE_FOR_START_TIME);
                break;
            // The close button lives in the room popup, which registers this activity as its click
            // listener in showPopDialog.
            case R.id.close_btn:
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Only the date picker's result is handled; a canceled pick or a result without extras
            // leaves the dates and rooms unchanged.
            case REQUEST_CODE_FOR_START_TIME:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Dates are stored before reloading so later orders and the next detail
                        // request use the new range; the reload then rebuilds the room list for
                        // it.
                        mStartTime = bundle.getString("startTime");
                        mEndTime = bundle.getString("endTime");
                        mStartTimeTv.setText(mStartTime.substring(5));
                        mEndTimeTv.setText(mEndTime.substring(5));
                        loaderData(mCurrentHotel.getHotelId(), mStartTime, mEndTime);
                    }
                }
                break;
        }
    }

    /**
     * Builds a detail request for one hotel and date range. The range travels as a JSON object in
     * the conditionParm query parameter, with keys spelled exactly as given here, and the reply
     * returns under LOAD_HOTEL_DETAIL_ID.
     */
    private void loaderData(String id, String startData, String endDate) {
        DataLoader dataLoader = new DataLoader(HotelDetailActivity.this, LOAD_HOTEL_DETAIL_ID,
                "http://www.travel-portal.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "1");
        params.addQueryStringParameter("dataCategoryParm", "1");
        JSONObject condition = new JSONObject();
        try {
            // String.valueOf on a null String gives the text "null", so a missing id or date is
            // sent as that word rather than left out.
            condition.put("ID", String.valueOf(id));
            condition.put("StarDate", String.valueOf(startData));
            condition.put("EndDate", String.valueOf(endDate));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("conditionParm", condition.toString());
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(true);
    }

    /**
     * Asks whether the logged-in user has this hotel among their favorites. It is reached only
     * from analyzeDetailResult when a user is set, because buildFavoriteCondition reads the user's
     * id and needs the hotel code parsed from the detail reply.
     */
    private void checkIsFavorite() {
        DataLoader dataLoader = new DataLoader(HotelDetailActivity.this,
                                               LOAD_HOTEL_FAVORITE_ID,"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "WDSC");
        params.addQueryStringParameter("dataCategoryParm", "Index");
        params.addQueryStringParameter("conditionParm", buildFavoriteCondition());
        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }

    /**
     * Single entry point for every loader reply; the id given to each DataLoader at construction
     * decides which parser handles the body.
     */
    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case LOAD_HOTEL_DETAIL_ID:
                analyzeDetailResult(result);
                break;
            case LOAD_HOTEL_FAVORITE_ID:
                analyzeCheckFavoriteResult(result);
                break;
            case LOAD_HOTEL_ADD_FAVORITE_ID:
                analyzeAddFavoriteResult(result);
                break;
            case LOAD_HOTEL_REMOVE_FAVORITE_ID:
                analyzeRemoveFavoriteResult(result);
                break;
        }
    }

    /**
     * Reads IsSuccess without regard to case, so "True" and "true" both count. On success it shows
     * a toast and reports true to the callback; any other value, a missing key or unparsable JSON
     * reports false.
     */
    private void analyzeRemoveFavoriteResult(String result) {
        LogUtils.i("analyzeRemoveFavoriteResult");
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("IsSuccess").toLowerCase().equals("true")) {
                Toast.makeText(getApplicationContext(), "已成功取消收藏!", Toast.LENGTH_SHORT).show();
                LogUtils.i("mFavoriteStatusCallback = " + mFavoriteStatusCallback);
                if (mFavoriteStatusCallback != null) {
                    mFavoriteStatusCallback.onChangeFavoriteStatus(true);
                }
            } else {
                if (mFavoriteStatusCallback != null) {
                    mFavoriteStatusCallback.onChangeFavoriteStatus(false);
                }
            }
        } catch (Exception ex) {
            LogUtils.i(ex.getMessage());
            if (mFavoriteStatusCallback != null) {
                mFavoriteStatusCallback.onChangeFavoriteStatus(false);
            }
        }
    }

    /**
     * Uses the same success test as removal. On success the returned LikeID replaces mFavoriteId
     * so a later delete targets this new entry. A reply whose IsSuccess is not true shows a
     * failure toast and reports false; a parse error reports false without a toast.
     */
    private void analyzeAddFavoriteResult(String result) {
        LogUtils.i("analyzeAddFavoriteResult");
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("IsSuccess").toLowerCase().equals("true")) {
                Toast.makeText(getApplicationContext(), "收藏成功!", Toast.LENGTH_SHORT).show();
                mFavoriteId = jsonObject.getString("LikeID");
                LogUtils.i("mFavoriteStatusCallback = " + mFavoriteStatusCallback);
                if (mFavoriteStatusCallback != null) {
                    mFavoriteStatusCallback.onChangeFavoriteStatus(true);
                }
            } else {
                Toast.makeText(getApplicationContext(), "收藏失败!", Toast.LENGTH_SHORT).show();
                if (mFavoriteStatusCallback != null) {
                    mFavoriteStatusCallback.onChangeFavoriteStatus(false);
                }
            }
        } catch (Exception ex) {
            LogUtils.i(ex.getMessage());
            if (mFavoriteStatusCallback != null) {
                mFavoriteStatusCallback.onChangeFavoriteStatus(false);
            }
        }
    }

    /**
     * Only a true IsSuccess changes anything: the header is marked favorite and LikeID is kept for
     * later deletes. Any other reply or a parse error leaves the control as it was.
     */
    private void analyzeCheckFavoriteResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("IsSuccess").toLowerCase().equals("true")) {
                mHotelDetailImageView.setFavorite(true);
                mFavoriteId = jsonObject.getString("LikeID");
            }
        } catch (Exception ex) {
            LogUtils.i(ex.getMessage());
        }
    }

    /**
     * Fills mCurrentHotel from three parts of the reply, then refreshes the views. Parsing stops
     * at the first missing key or wrong type, but the view update below still runs with whatever
     * fields were set by then.
     */
    private void analyzeDetailResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only the first element of each list is read; getJSONObject(0) on an empty array
            // throws and skips the rest of the parsing.
            JSONArray hotelCalcInfoList = jsonObject.getJSONArray("HotelCalcInfoList");
            JSONArray hotelBaseInfoList = jsonObject.getJSONArray("HotelBaseInfoList");
            // Parse HotelCalcInfoList
            JSONObject calcInfo = hotelCalcInfoList.getJSONObject(0);
            if (calcInfo != null) {
                // The nested catch means a bad field in the pricing block or room list still lets
                // the base info and picture list below be parsed.
                try {
                    mCurrentHotel.setHotelName(calcInfo.getString("HotelName"));
                    mCurrentHotel.setHotelCode(calcInfo.getString("HotelCode"));
                    mCurrentHotel.setColligationScore(calcInfo.getString("ColligationScore"));
                    mCurrentHotel.setCommentNum(calcInfo.getString("CommentNum"));
                    mCurrentHotel.setImgUrl(calcInfo.getString("ImgUrl"));
                    mCurrentHotel.setHotelStarNo(calcInfo.getString("HotelStarNo"));
                    mCurrentHotel.setHotelGrade1(calcInfo.getString("Grade1"));
                    mCurrentHotel.setHotelGrade2(calcInfo.getString("Grade2"));
                    mCurrentHotel.setHotelGrade3(calcInfo.getString("Grade3"));
                    mCurrentHotel.setHotelGrade4(calcInfo.getString("Grade4"));
                    ArrayList<RoomEntity>roomList = new ArrayList<RoomEntity>();
                    JSONArray hotelRoomList = calcInfo.getJSONArray("RoomList");
                    // One RoomEntity per room. The owning hotel code and the Issigning flag are
                    // copied from the hotel block into each room, so the order screen receives
                    // them with the room.
                    for (int i = 0; i < hotelRoomList.length(); i++) {
                        JSONObject hotelRoom = hotelRoomList.getJSONObject(i);
                        RoomEntity room = new RoomEntity();
                        room.setCode(hotelRoom.getString("Code"));
                        room.setBelongCode(calcInfo.getString("HotelCode"));
                        room.setIssigning(calcInfo.getString("Issigning"));
                        // Person number is filled from BedNumber, the same key used for bed number
                        // below.
                        room.setPersonNumber(hotelRoom.getString("BedNumber"));
                        room.setCnName(hotelRoom.getString("CnName"));
                        // Price arrives as a string and is parsed to a double, so "398" becomes
                        // 398.0 for the price_string format in the popup.
                        room.setPrice(Double.parseDouble(hotelRoom.getString("Price")));
                        room.setBedNumber(hotelRoom.getString("BedNumber"));
                        room.setBreakfast(hotelRoom.getString("Breakfast"));
                        room.setBroadBand(hotelRoom.getString("BroadBand"));
                        room.setBedType(hotelRoom.getString("BedType"));
                        room.setArea(hotelRoom.getString("Area"));
                        room.setFloor(hotelRoom.getString("Floor"));
                        JSONArray roomPicList = hotelRoom.getJSONArray("RoomListPic");
                        // Only the first room picture is kept as the small image; a room with no
                        // pictures leaves it unset, and the popup then passes a null URI.
                        for (int j = 0; j < roomPicList.length(); j++) {
                            if (j == 0) {
                                room.setSmallImgSrc(((JSONObject)roomPicList.get(0)).getString("ImgSrc"));
                            }
                        }
                        roomList.add(room);
                    }
                    mCurrentHotel.setRoomList(roomList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Parse HotelBaseInfoList
            JSONObject baseInfo = hotelBaseInfoList.getJSONObject(0);
            if (baseInfo != null) {
                mCurrentHotel.setIsCountryRate(baseInfo.getString("IsCountryRate"));
                mCurrentHotel.setHotelAddress(baseInfo.getString("Address"));
                mCurrentHotel.setHotelTel(baseInfo.getString("Telephone"));
                mCurrentHotel.setLongitude(baseInfo.getString("Longitude"));
                mCurrentHotel.setLatitude(baseInfo.getString("Latitude"));
                mCurrentHotel.setSummary(baseInfo.getString("Summary"));
            }
            // Parse HotelListPic
            JSONArray hotelPicList = jsonObject.getJSONArray("HotelListPic");
            if (hotelPicList != null) {
                ArrayList<String>picList = new ArrayList<String>();
                for (int i = 0; i < hotelPicList.length(); i++) {
                    JSONObject pic = hotelPicList.getJSONObject(i);
                    picList.add(pic.getString("ImgSrc"));
                    if (i == 0) {
                        mCurrentHotel.setImgUrl(pic.getString("ImgSrc"));
                    }
                }
                mCurrentHotel.setHotelPicList(picList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCurrentHotel != null) {
            // The favorite check waits until here so the hotel code is known, and it runs only
            // when someone is logged in because the condition needs a user id.
            if (GlobalParameter.mCurrentUser != null) {
                checkIsFavorite();
            }
            mHotelDetailImageView.setImage(mCurrentHotel.getImgUrl());
            mHotelDetailImageView.setName(mCurrentHotel.getHotelName());
            mHotelDetailImageView.setPicUrlList(mCurrentHotel.getHotelPicList());
            // Stars default to 0 when HotelStarNo is missing or not an integer: "4" gives four
            // stars, while a non-numeric value gives none.
            int starNo = 0;
            try {
                starNo = Integer.parseInt(mCurrentHotel.getHotelStarNo());
            } catch (Exception e){

            }
            mHotelDetailImageView.setStarLevel(starNo, R.drawable.ico_stars);
            mAddrAndTelView.setAddress(mCurrentHotel.getHotelAddress(), mCurrentHotel.getHotelName(),
                                       mCurrentHotel.getLatitude(), mCurrentHotel.getLongitude());
            mAddrAndTelView.setTelephone(mCurrentHotel.getHotelTel());
            // A new adapter is built on each detail reply from the current room list, with this
            // activity as its order listener.
            mRoomAdapter = new RoomAdapter(app_manager, this, mCurrentHotel.getRoomList());
            mRoomAdapter.setOrderRoomListener(this);
            mRoomListView.setAdapter(mRoomAdapter);
            // Row taps open the room popup; order events reported by the adapter go through
            // onRoomOrder instead.
            mRoomListView.setOnItemClickListener(mOnItemClickListener);
            mHotelDescTv.setText(mCurrentHotel.getSummary());
        }
    }

    /**
     * Failures are ignored, leaving the current views, dates and favorite state untouched, and no
     * callback is told.
     */
    @Override
    public void onCompletedFailed(int id, String error) {

    }

    /**
     * Looks up the tapped room by position in the adapter, so the popup shows the same entity the
     * list displays.
     */
    private LinearLayoutForListView.OnItemClickListener mOnItemClickListener = new LinearLayoutForListView.OnItemClickListener() {

        @Override
        public void onItemClicked(View v, int position) {
            showPopDialog((RoomEntity) mRoomAdapter.getItem(position));
        }
    };

    /**
     * Builds a fresh modal popup for one room on every call. Size comes from the display: on a
     * 1080 by 1920 display the integer math gives 1080 / 5 * 4 = 864 wide and 1920 - 200 = 1720
     * tall.
     */
    private void showPopDialog(final RoomEntity room) {
        LayoutInflater inflater = LayoutInflater.from(this);
        mPopContentView = inflater.inflate(R.layout.room_detail_pop_layout, null);
        mPopupWindow = new PopupWindow(mPopContentView,  mWindowManager.getDefaultDisplay().getWidth() / 5 * 4,
                mWindowManager.getDefaultDisplay().getHeight() - 200, true);
        mPopupWindow.setAnimationStyle(R.style.journey_overview_dialog_anim);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // Outside touches do not dismiss it; the close button, handled in widgetClick, is the way
        // to close it.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.cannot_item_background));
        TextView roomName = (TextView)mPopContentView.findViewById(R.id.name_tv);
        roomName.setText(room.getCnName());
        ImageButton closeBtn = (ImageButton)mPopContentView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        LinearLayout imageLayout = (LinearLayout)mPopContentView.findViewById(R.id.image_layout);
        // The room image view is built in code with a 1.4 width-to-height ratio. The placeholder
        // shows while loading or when there is no image URL; the failure image shows when loading
        // fails.
        SimpleDraweeView imageView = new SimpleDraweeView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setAspectRatio(1.4f);
        GenericDraweeHierarchy ghb =
                new GenericDraweeHierarchyBuilder(getResources())
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.default_no_image))
                        .setFailureImage(getResources().getDrawable(R.drawable.ic_launcher))
                        .build();
        imageView.setHierarchy(ghb);
        // A room without a picture passes a null URI instead of calling Uri.parse on null.
        Uri uri = room.getSmallImgSrc() == null ? null : Uri.parse(room.getSmallImgSrc());
        imageView.setImageURI(uri);
        imageLayout.addView(imageView);
        TextView breakfast = (TextView)mPopContentView.findViewById(R.id.breakfast_tv);
        breakfast.setText(room.getBreakfast());
        TextView broadband = (TextView)mPopContentView.findViewById(R.id.broadband_tv);
        broadband.setText(room.getBroadBand());
        TextView personNumber = (TextView)mPopContentView.findViewById(R.id.person_number_tv);
        personNumber.setText(room.getPersonNumber());
        TextView bedType = (TextView)mPopContentView.findViewById(R.id.bed_type_tv);
        bedType.setText(room.getBedType());
        TextView area = (TextView)mPopContentView.findViewById(R.id.area_tv);
        area.setText(room.getArea());
        TextView floor = (TextView)mPopContentView.findViewById(R.id.floor_tv);
        floor.setText(room.getFloor());
        TextView remark = (TextView)mPopContentView.findViewById(R.id.remark_tv);
        remark.setText(room.getRemark());
        TextView price = (TextView)mPopContentView.findViewById(R.id.price_tv);
        // Price is formatted through the price_string resource with the double set in
        // analyzeDetailResult.
        price.setText(getResources().getString(R.string.price_string, room.getPrice()));
        Button orderBtn = (Button)mPopContentView.findViewById(R.id.order_btn);
        // Ordering from the popup uses the same orderRoom as the adapter's order event.
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderRoom(room);
            }
        });
        // Anchored to the window's decor view and centred, with no offset.
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Called through the RoomAdapter.OrderRoom interface registered in analyzeDetailResult; logs
     * the room's key fields and hands the room to orderRoom.
     */
    @Override
    public void onRoomOrder(RoomEntity room) {
        LogUtils.i("onRoomOrder---getBelongCode = " + room.getBelongCode());
        LogUtils.i("onRoomOrder---getCode = " + room.getCode());
        LogUtils.i("onRoomOrder---getCnName = " + room.getCnName());
        LogUtils.i("onRoomOrder---getPrice = " + room.getPrice());
        orderRoom(room);
    }

    /**
     * Without a logged-in user, the login screen is opened for result instead of ordering.
     * Otherwise the order screen gets the room plus the current dates and a day count from
     * Utils.getInHotelDays; RoomEntity travels as an intent extra, so it must be Serializable or
     * Parcelable.
     */
    public void orderRoom(RoomEntity room) {
        if (GlobalParameter.mCurrentUser == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LoginActivity.REQUEST_CODE_FOR_LOGIN);
        } else {
            Intent intent = new Intent(this, HotelOrderActivity.class);
            intent.putExtra("room", room);
            intent.putExtra("start_time", mStartTime);
            intent.putExtra("end_time", mEndTime);
            intent.putExtra("days", Utils.getInHotelDays(mStartTime, mEndTime));
            startActivity(intent);
        }
    }

    /**
     * The flag is the state before the tap. False sends an Add request built from user id and
     * hotel code; true sends a Delete for the stored mFavoriteId. Both replies return through
     * onCompletedSucceed under their own loader ids.
     */
    @Override
    public void onFavoriteStatusChange(boolean isFavorite) {
        LogUtils.i("onFavoriteStatusChange---isFavorite = " + isFavorite);
        if (!isFavorite) {
            DataLoader dataLoader = new DataLoader(HotelDetailActivity.this,
                    LOAD_HOTEL_ADD_FAVORITE_ID,"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
            dataLoader.setOnCompletedListerner(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("callback", "GetInfo");
            params.addQueryStringParameter("dataTypeParm", "WDSC");
            params.addQueryStringParameter("dataCategoryParm", "Add");
            params.addQueryStringParameter("conditionParm", buildFavoriteCondition());
            dataLoader.setRequestParams(params);
            dataLoader.startLoading(true);
        } else {
            DataLoader dataLoader = new DataLoader(HotelDetailActivity.this,
                    LOAD_HOTEL_REMOVE_FAVORITE_ID,"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
            dataLoader.setOnCompletedListerner(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("callback", "GetInfo");
            params.addQueryStringParameter("dataTypeParm", "WDSC");
            params.addQueryStringParameter("dataCategoryParm", "Delete");
            JSONObject condition = new JSONObject();
            try {
                // If no check or add reply has set mFavoriteId yet, it is sent as the text "null".
                condition.put("LikeID", String.valueOf(mFavoriteId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.addQueryStringParameter("conditionParm", condition.toString());
            dataLoader.setRequestParams(params);
            dataLoader.startLoading(true);
        }
    }

    /**
     * Registers the receiver for add and delete outcomes; passing null turns those notifications
     * off.
     */
    public void setFavoriteStatusCallback(FavoriteStatusCallback l) {
        mFavoriteStatusCallback = l;
    }

    /**
     * Shared by the favorite check and add requests. GlobalParameter.mCurrentUser is dereferenced,
     * so callers must make sure a user is logged in. CollectType goes out as a JSON number, unlike
     * the two string fields.
     */
    private String buildFavoriteCondition() {
        JSONObject condition = new JSONObject();
        try {
            condition.put("UserID", String.valueOf(GlobalParameter.mCurrentUser.getUserId()));
            condition.put("Code", String.valueOf(mCurrentHotel.getHotelCode()));
            condition.put("CollectType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return condition.toString();
    }

}
