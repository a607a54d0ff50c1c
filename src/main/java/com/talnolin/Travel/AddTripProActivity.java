/*
 * Lets the user pick points of interest of one category from a list fragment and hands the picks
 * back to the caller through setResult. The "mode" and "type" extras choose the behaviour: edit
 * mode returns the fragment's selection as soon as it is non-empty. Any other mode receives the
 * whole journey as a flat list in which header rows mark the start of each day. It then asks which
 * day to add to, refuses picks whose codes already appear in that day, and returns the picks with
 * an insert position. Two filter views, chosen by type, report their criteria through
 * refreshDataCallBack. Those criteria are merged into one map that re-filters the fragment, while
 * adapter callbacks keep the count in the action bar current.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talnolin.adapter.AddTripAdapter;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.fragment.TripProListFragment;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CustomListDialog;
import com.talnolin.widget.JourneyFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 行程规划 list
 */
public class AddTripProActivity extends BaseFragmentActivity implements AddTripAdapter.SelectedChangeLinstener, JourneyFilterView.CallBack {
    /**
     * Category values read from the "type" extra; they pick the fragment's content and the pair of
     * filter views.
     */
    public static final int TYPE_SCENIC = 0;// 景点
    public static final int TYPE_HOTEL = 1;// 酒店
    public static final int TYPE_FOOD = 2;// 美食
    public static final int TYPE_AMUSEMENT = 3;// 娱乐
    public static final int TYPE_BUSINESS = 4;// 购物

    /**
     * Only MODE_FOR_EDIT is tested; any other "mode" value takes the day-picking path.
     */
    public static final int MODE_FOR_DETAIL = 0;
    public static final int MODE_FOR_EDIT = 1;

    public static final String TYPE_SCENIC_LEVEL_CODE = "AttractionsStar";// 景点等级code
    public static final String TYPE_SCENIC_TYPE_CODE = "AttractionsType";// 景点分类code
    public static final String TYPE_HOTEL_STAR_CODE = "HotelStart";// 酒店等级code
    public static final String TYPE_RESTAURANT_TYPE_CODE = "RestaurantType";// 美食分类code
    public static final String TYPE_FUN_TYPE_CODE = "EntertainmentType";// 娱乐分类code
    public static final String TYPE_SHOPPING_TYPE_CODE = "BusinessType";// 购物分类code
    public static final String TYPE_DISTRICT_CODE = "District";// 地区code
    public static final String TYPE_PRICE_CODE = "isnull(price,0)";// 价格code

    private ActionBar mActionbar;
    private TripProListFragment mFragment;
    private JourneyFilterView mLeftFilterView;
    private JourneyFilterView mRightFilterView;

    private int mMode;
    private int mType;
    private int mCount;
    /**
     * Set only in edit mode from the "selected_code" extra; it stays null otherwise.
     */
    private ArrayList<String> mSelectedList;
    /**
     * Set only outside edit mode: rows whose isParentTitle is "1" are day headers, and the rows
     * after each header belong to that day.
     */
    private ArrayList<JourneyItemEntity> mJourneyItemList;

    /**
     * Accumulates criteria from both filter views across callbacks, so a change in one keeps the
     * other's settings.
     */
    private HashMap<String,String> mFilterMap = new HashMap<String, String>();

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_for_add_trip_pro);

        mActionbar = (ActionBar) findViewById(R.id.actionbar);
        mActionbar.setDisplayLeftViewEnabled(true);
        mActionbar.setTitle("添加兴趣点");
        mActionbar.setDisplayRightViewEnabled(true);
        mActionbar.setRightViewOnClickListener(this);

        // Both extras are read from getExtras(), so the starting intent must carry a bundle.
        mMode = getIntent().getExtras().getInt("mode");
        mType = getIntent().getExtras().getInt("type");
        if (mMode == MODE_FOR_EDIT) {
            mSelectedList = getIntent().getStringArrayListExtra("selected_code");
            // The counter starts at the number of codes already chosen; a missing "selected_code"
            // extra would leave mSelectedList null here.
            mActionbar.setRightText(getString(R.string.add_journey_effect, mSelectedList.size()));
        } else {
            mJourneyItemList = getIntent().getParcelableArrayListExtra("data");
            mActionbar.setRightText(getString(R.string.add_journey_effect, 0));
        }

        // The fragment receives the same category value that drives the filter views below.
        mFragment = new TripProListFragment(mType);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.iss_contentFrame, mFragment).commit();

        mLeftFilterView = (JourneyFilterView) findViewById(R.id.journey_filter_left);
        mRightFilterView = (JourneyFilterView) findViewById(R.id.journey_filter_right);

        // filter view types for each category
        if (mType == TYPE_SCENIC) {
            mLeftFilterView.setType(JourneyFilterView.TYPE_SCENIC_LEVEL);
            mRightFilterView.setType(JourneyFilterView.TYPE_SCENIC_TYPE);
        } else if (TYPE_HOTEL == mType) {
            mLeftFilterView.setType(JourneyFilterView.TYPE_HOTEL_STAR);
            mRightFilterView.setType(JourneyFilterView.TYPE_HOTEL_PRICE);
        } else if (TYPE_FOOD == mType) {
            mLeftFilterView.setType(JourneyFilterView.TYPE_RESTAURANT_TYPE);
            mRightFilterView.setType(JourneyFilterView.TYPE_RESTAURANT_PRICE);
        } else if (TYPE_AMUSEMENT == mType) {
            mLeftFilterView.setType(JourneyFilterView.TYPE_FUN_TYPE);
            mRightFilterView.setType(JourneyFilterView.TYPE_FUN_DISTRICT);
        } else if (TYPE_BUSINESS == mType) {
            mLeftFilterView.setType(JourneyFilterView.TYPE_SHOPPING_TYPE);
            mRightFilterView.setType(JourneyFilterView.TYPE_SHOPPING_DISTRICT);
        }

        // Both views report to refreshDataCallBack; any other mType value leaves them with no
        // setType call.
        mLeftFilterView.setCallBack(this);
        mRightFilterView.setCallBack(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_right_layout: {
                if (mMode == MODE_FOR_EDIT) {
                    // Edit mode returns the selection only when it is non-empty; otherwise a toast
                    // asks for a pick and the screen stays open.
                    ArrayList<JourneyItemEntity> selectedList = mFragment.getSelectedList();
                    if (selectedList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("journey_list", selectedList);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(this, "请选择兴趣点!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Collects each day header's name and index. For a list [H, a, b, H, c],
                    // dayList gets both header names and positionList gets "0" and "3".
                    ArrayList<String> dayList = new ArrayList<String>();
                    ArrayList<String> positionList = new ArrayList<String>();
                    for (int i = 0; i < mJourneyItemList.size(); i++) {
                        JourneyItemEntity trip = mJourneyItemList.get(i);
                        if ("1".equals(trip.getIsParentTitle())) {
                            int pos = i;
                            LogUtils.i("day = " + trip.getDay());
                            LogUtils.i("name = " + trip.getName());
                            dayList.add(trip.getName());
                            positionList.add(String.valueOf(pos));
                        }
                    }

                    CustomListDialog.Builder builder = new CustomListDialog.Builder(this, 0);
                    builder.setTitle("选择时间");
                    int size = dayList.size();
                    String[] items = new String[size];
                    for (int i = 0; i < size; i++) {
                        items[i] = dayList.get(i);
                    }

                    builder.setItems(items);
                    builder.setListDialogListener(new CustomListDialog.Builder.IListDialogListener() {
                        @Override
                        public void onListItemSelected(int id, String item, int position) {
                            ArrayList<String> codeList = new ArrayList<String>();

                            // The chosen day's range runs from the row after its header to endPos.
                            // With headers at 0 and 3 in a five-row list, picking the first day
                            // gives 1 to 3, and picking the last day gives 4 to 4, because endPos
                            // falls back to the list's last index.
                            int startPos = Integer.parseInt(positionList.get(position)) + 1;
                            int endPos ;
                            if (position == dayList.size() - 1) {
                                endPos = mJourneyItemList.size() - 1;
                            } else {
                                endPos = Integer.parseInt(positionList.get(position + 1));
                            }
                            LogUtils.i("startPos = " + startPos);
                            LogUtils.i("endPos = " + endPos);

                            for (int i = startPos; i <= endPos; i++) {
                                JourneyItemEntity trip = mJourneyItemList.get(i);
                                codeList.add(trip.getCode());
                            }

                            LogUtils.i("codeList = " + codeList);

                            // Any selected item whose code is already among the chosen day's codes
                            // blocks the return and shows an alert instead.
                            boolean isExistSame = false;
                            ArrayList<JourneyItemEntity> list = mFragment.getSelectedList();
                            for (int i = 0; i < list.size(); i++) {
                                JourneyItemEntity trip = list.get(i);
                                LogUtils.i("trip.getCode() = " + trip.getCode());
                                if (codeList.contains(trip.getCode())) {
                                    isExistSame = true;
                                    break;
                                }
                            }

                            if (isExistSame) {
                                showAlertDialog("存在相同兴趣点，请删除", null);
                            } else {
                                Intent intent = new Intent();
                                // The caller receives the whole selection, startPos as the index
                                // just after the chosen day's header, and that day's existing
                                // codes.
                                intent.putParcelableArrayListExtra("journey_list", list);
                                intent.putExtra("position", startPos);
                                intent.putExtra("exist_code", codeList);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
                    CustomListDialog dialog = builder.create();

                    // The dialog is sized before it is shown.
                    setCustomDialogSize(dialog);
                    dialog.show();
                }
                break;
            }
        }
    }

    @Override
    public void asnycThread(Message msg) {
    }

    @Override
    public void onNumberChange(int count) {
        // The adapter reports the new selection count, which replaces the number shown in the
        // action bar.
        mActionbar.setRightText(getString(R.string.add_journey_effect, count));
    }

    @Override
    public boolean canAdd(int addCount) {
        // An addition is allowed only while the total stays below 10. With mCount 7, adding 2
        // gives 9 and is allowed, while adding 3 gives 10 and is refused.
        return mCount + addCount < 10;
    }

    /**
     * Returns the edit-mode code list; outside edit mode this is null.
     */
    public ArrayList<String> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public void refreshDataCallBack(HashMap<String, String> map) {
        // Merges the incoming entries into mFilterMap: an empty value or "0" clears that key, and
        // anything else overwrites it. For example, {"District":"0"} removes District, and keys
        // not in the incoming map are kept.
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            LogUtils.i("key = " + key + ", value = " + value);
            if (TextUtils.isEmpty(value) || "0".equals(value)) {
                mFilterMap.remove(key);
            } else {
                mFilterMap.put(key, value);
            }
        }

        // The fragment always gets the full accumulated map, not only the latest change.
        mFragment.refreshByFilter(mFilterMap);
    }
}
