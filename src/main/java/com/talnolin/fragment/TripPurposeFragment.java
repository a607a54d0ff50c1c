/*
 * Collects trip preferences (start time, number of days, start place, and picks in four
 * categories) and turns them into a JSON parameter object handed to TripNotMissActivity.
 * onCreateView wires the views and seeds mPassJson from DEFALTE_DATA. onClick starts a chooser
 * activity per field with its own request code, and onActivityResult routes each result back to
 * the matching text view or category view and into the "MD" section of mPassJson. The shopping
 * chooser opens from onComplete, after the shopping view delivers its loaded items and the
 * fragment fills the shopping name and code arrays. The next button writes the "AP" and "Origin"
 * sections and starts the next screen with the serialized JSON.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.JourneyDateActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.SingleChoiceActivity;
import com.talnolin.Travel.TripNotMissActivity;
import com.talnolin.Travel.TripTypeChoiceActivity;
import com.talnolin.Travel.map.ISSMapMarkerActivity;
import com.talnolin.entity.TripRecommendItemEntity;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.TripPurposeView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the fields it launches choosers from, and receives the shopping view's loaded
 * items through LoadDataComplete.
 */
public class TripPurposeFragment extends Fragment implements View.OnClickListener,
		TripPurposeView.LoadDataComplete {
	/**
	 * Modes choose the action bar layout in onCreateView: home hides the side views, content shows
	 * a menu button.
	 */
	public static final int MODE_FOR_HOME = 0;
	public static final int MODE_FOR_CONTENT = 1;
	/**
	 * Each chooser launched in onClick uses one of these codes, and onActivityResult dispatches on
	 * the same code to know which field the result belongs to.
	 */
	private static final int REQUEST_CODE_FOR_START_TIME = 1;
	private static final int REQUEST_CODE_FOR_PLAY_DAYS = 2;
	private static final int REQUEST_CODE_FOR_START_PLACE = 3;
	private static final int REQUEST_CODE_FOR_SCENIC = 4;
	private static final int REQUEST_CODE_FOR_FOOD = 5;
	private static final int REQUEST_CODE_FOR_SHOPPING = 6;
	private static final int REQUEST_CODE_FOR_FUN = 7;
	/**
	 * Default request parameters: "MD" holds comma-joined category codes under JQ, CT, SQ and YL,
	 * "AP" holds arrival time and days, and "Origin" holds coordinates. The MD values are the same
	 * ones onActivityResult writes back when a category selection comes back empty.
	 */
	private static final String DEFALTE_DATA = "{\"MD\":{\"JQ\":\"129001,129002,129003,129005,129006\",\"CT\":\"CT_SMART\",\"SQ\":\"SQ_SMART\",\"YL\":\"YL_SMART\"},\"AP\":{\"cometime\":\"\",\"dates\":\"1\",\"yxj\":\"0\",\"sjap\":\"1\"},\"Origin\":{\"Longitude\":\"\",\"Latitude\":\"\"}}";
	private RelativeLayout mStartTimeLayout;
	private TextView mStartTimeTv;
	private TextView mPlayDaysTv;
	private RelativeLayout mStartPlaceLayout;
	private TextView mStartPlaceTv;
	private Button mNextBtn;
	private TripPurposeView mScenicLayout;
	private TripPurposeView mFoodLayout;
	private TripPurposeView mShoppingLayout;
	private TripPurposeView mFunLayout;

	// 购物血拼
	private String[] mShoppingNameArray;
	/**
	 * Parallel to mShoppingNameArray: index i in both arrays describes the same item. onComplete
	 * fills them, and the indices returned by the shopping chooser are looked up in both.
	 */
	private String[] mShoppingCodeArray;

	/**
	 * Parsed from DEFALTE_DATA in onCreateView, then edited in place by onActivityResult and by
	 * the next button before it is serialized.
	 */
	private JSONObject mPassJson;
	private int mMode;
	/**
	 * Start coordinates shown to the map picker and sent in "Origin". They are replaced by the
	 * picker's result.
	 */
	private String mStartLatitude = "30.550232";
	private String mStartLongitude = "114.309053";

	public TripPurposeFragment() {
	}

	/**
	 * The mode is stored in the arguments bundle as well as the field, so onCreate can restore it
	 * when the fragment is recreated.
	 */
	public TripPurposeFragment(int mode) {
		mMode = mode;
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the mode back from the arguments set by the mode constructor.
		mMode = getArguments().getInt("mode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trip_purpose, container,
				false);
		ActionBar actionbar = (ActionBar) view.findViewById(R.id.actionbar);

		// Home mode shows only the title. Otherwise a menu image on the left forwards clicks to
		// the hosting activity, so in this mode the host must be a ContentActivity or the cast
		// throws.
		if (mMode == MODE_FOR_HOME) {
			actionbar.setDisplayLeftViewEnabled(false);
			actionbar.setDisplayTitleEnabled(true);
			actionbar.setDisplayRightViewEnabled(false);
		} else {
			actionbar.setDisplayLeftViewEnabled(true);
			actionbar.setLeftImage(R.drawable.menu);
			actionbar.setLeftText("");
			actionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
			actionbar.setDisplayRightViewEnabled(false);
		}

		mScenicLayout = (TripPurposeView) view
				.findViewById(R.id.journey_scenic_layout);
		mFoodLayout = (TripPurposeView) view
				.findViewById(R.id.journey_food_layout);
		mShoppingLayout = (TripPurposeView) view
				.findViewById(R.id.journey_shopping_layout);
		mFunLayout = (TripPurposeView) view
				.findViewById(R.id.journey_fun_layout);

		mStartTimeLayout = (RelativeLayout) view
				.findViewById(R.id.start_time_layout);
		mStartTimeTv = (TextView) view.findViewById(R.id.start_time_tv);
		mPlayDaysTv = (TextView) view.findViewById(R.id.play_days_tv);
		mStartPlaceLayout = (RelativeLayout) view
				.findViewById(R.id.start_place_layout);
		mStartPlaceTv = (TextView) view.findViewById(R.id.start_place_tv);
		mNextBtn = (Button) view.findViewById(R.id.btn_next);

		mScenicLayout.setOnClickListener(this);
		mFoodLayout.setOnClickListener(this);
		// The shopping view gets no click listener here. It reports loaded items through
		// onComplete, and that callback opens the shopping chooser.
		mShoppingLayout.setLoadCompleteListener(this);
		mFunLayout.setOnClickListener(this);

		mStartTimeLayout.setOnClickListener(this);
		mPlayDaysTv.setOnClickListener(this);
		mStartPlaceLayout.setOnClickListener(this);

		mNextBtn.setOnClickListener(this);

		// Initial values: the current time formatted by Utils.getTime, the first entry of the
		// trip_days array, and a fixed address string.
		String nowTime = Utils.getTime(System.currentTimeMillis());
		mStartTimeTv.setText(nowTime);
		mPlayDaysTv.setText(getDaysList()[0]);
		mStartPlaceTv.setText("湖北省武汉市武昌区黄鹤楼东路");

		// mPassJson is rebuilt from the defaults each time the view is created, so category codes
		// chosen earlier are reset along with the views.
		try {
			mPassJson = new JSONObject(DEFALTE_DATA);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the known request codes are handled; any other result is ignored.
		switch (requestCode) {
		case REQUEST_CODE_FOR_START_TIME:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mStartTimeTv.setText(bundle.getString("time"));
				}
			}
			break;
		case REQUEST_CODE_FOR_PLAY_DAYS:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				// The position indexes the same trip_days array that onClick passed to the
				// chooser, so the chosen label is looked up again here.
				int position = bundle.getInt("position");
				String days = getDaysList()[position];
				if (!TextUtils.isEmpty(days)) {
					mPlayDaysTv.setText(days);
				}
			}
			break;
		case REQUEST_CODE_FOR_START_PLACE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mStartPlaceTv.setText(bundle.getString("Address"));
					// The returned coordinates replace the current ones. They are reused for the
					// next map launch and copied into "Origin" by the next button.
					mStartLatitude = bundle.getString("Latitude");
					mStartLongitude = bundle.getString("Longitude");
				}
			}
			break;
		case REQUEST_CODE_FOR_SCENIC:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// "selected" holds indices as strings. Each one picks the code and the display
					// name at the same position of the two parallel resource arrays. For example,
					// ["0","2"] gives "code0,code2" and "name0,name2" with no trailing comma. An
					// empty list gives the default scenic codes and an empty name string.
					ArrayList<String> list = bundle
							.getStringArrayList("selected");
					StringBuilder codeStrBuilder = new StringBuilder();
					StringBuilder nameStrBuilder = new StringBuilder();
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							String code = getResources().getStringArray(
									R.array.iss_test_journey_purpose_scenic_code)[Integer
									.valueOf(list.get(i)).intValue()];
							String name = getResources()
									.getStringArray(
											R.array.iss_test_journey_purpose_scenic)[Integer
									.valueOf(list.get(i)).intValue()];
							codeStrBuilder.append(code);
							nameStrBuilder.append(name);
							if (i != list.size() - 1) {
								codeStrBuilder.append(",");
								nameStrBuilder.append(",");
							}
						}
					} else {
						codeStrBuilder.append("129001,129002,129003,129005,129006");
					}
					// The view receives the count of picks and the joined names. The count is 0
					// and the names are empty when nothing was chosen.
					mScenicLayout.onActivityResult(list.size(),
							nameStrBuilder.toString());
					try {
						// Overwrites only the JQ key; the other MD entries keep their current
						// values.
						JSONObject md = mPassJson.getJSONObject("MD");
						md.put("JQ", codeStrBuilder.toString());
						LogUtils.i("mPassJson = " + mPassJson.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		// Same steps as the scenic case, using the food arrays, the CT key and CT_SMART as the
		// empty fallback.
		case REQUEST_CODE_FOR_FOOD:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<String> list = bundle
							.getStringArrayList("selected");
					StringBuilder codeStrBuilder = new StringBuilder();
					StringBuilder nameStrBuilder = new StringBuilder();
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							String code = getResources()
									.getStringArray(
											R.array.iss_test_journey_purpose_food_code)[Integer
									.valueOf(list.get(i)).intValue()];
							String name = getResources()
									.getStringArray(
											R.array.iss_test_journey_purpose_food)[Integer
									.valueOf(list.get(i)).intValue()];
							codeStrBuilder.append(code);
							nameStrBuilder.append(name);
							if (i != list.size() - 1) {
								codeStrBuilder.append(",");
								nameStrBuilder.append(",");
							}
						}
					} else {
						codeStrBuilder.append("CT_SMART");
					}
					mFoodLayout.onActivityResult(list.size(),
							nameStrBuilder.toString());
					try {
						JSONObject md = mPassJson.getJSONObject("MD");
						md.put("CT", codeStrBuilder.toString());
						LogUtils.i("mPassJson = " + mPassJson.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case REQUEST_CODE_FOR_SHOPPING:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Unlike the other categories, the list is read straight from the Intent. Its
				// indices resolve into the arrays built by onComplete, not into resource arrays.
				ArrayList<String> list = data.getStringArrayListExtra("selected");
				StringBuilder codeStrBuilder = new StringBuilder();
				StringBuilder nameStrBuilder = new StringBuilder();
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						String code = mShoppingCodeArray[Integer.valueOf(list
								.get(i)).intValue()];
						String name = mShoppingNameArray[Integer.valueOf(list
								.get(i)).intValue()];
						codeStrBuilder.append(code);
						nameStrBuilder.append(name);
						if (i != list.size() - 1) {
							codeStrBuilder.append(",");
							nameStrBuilder.append(",");
						}
					}
				}else {
					codeStrBuilder.append("SQ_SMART");
				}
				mShoppingLayout.onActivityResult(list.size(),
						nameStrBuilder.toString());

				try {
					JSONObject md = mPassJson.getJSONObject("MD");
					md.put("SQ", codeStrBuilder.toString());
					LogUtils.i("mPassJson = " + mPassJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Same steps as the scenic case, using the fun arrays, the YL key and YL_SMART as the
		// empty fallback.
		case REQUEST_CODE_FOR_FUN:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<String> list = bundle
							.getStringArrayList("selected");
					StringBuilder codeStrBuilder = new StringBuilder();
					StringBuilder nameStrBuilder = new StringBuilder();
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							String code = getResources()
									.getStringArray(
											R.array.iss_test_journey_purpose_fun_code)[Integer
									.valueOf(list.get(i)).intValue()];
							String name = getResources()
									.getStringArray(
											R.array.iss_test_journey_purpose_fun)[Integer
									.valueOf(list.get(i)).intValue()];
							codeStrBuilder.append(code);
							nameStrBuilder.append(name);
							if (i != list.size() - 1) {
								codeStrBuilder.append(",");
								nameStrBuilder.append(",");
							}
						}
					}else {
						codeStrBuilder.append("YL_SMART");
					}
					mFunLayout.onActivityResult(list.size(),
							nameStrBuilder.toString());

					try {
						JSONObject md = mPassJson.getJSONObject("MD");
						md.put("YL", codeStrBuilder.toString());
						LogUtils.i("mPassJson = " + mPassJson.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}

	}

	/**
	 * Loads the resource array fresh on each call. onCreateView, onClick and onActivityResult all
	 * index the same array this way.
	 */
	private String[] getDaysList() {
		return getResources().getStringArray(R.array.trip_days);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time_layout:
			Intent startTimeIntent = new Intent(getActivity(),
					JourneyDateActivity.class);
			// Passes the currently shown time so the date picker can start from it. The result
			// comes back under "time".
			startTimeIntent.putExtra("mode", JourneyDateActivity.MODE_FOR_SINGLE_DATE);
			startTimeIntent.putExtra("time", mStartTimeTv.getText().toString());
			startActivityForResult(startTimeIntent, REQUEST_CODE_FOR_START_TIME);
			break;
		case R.id.play_days_tv:
			Intent playDaysIntent = new Intent(getActivity(),
					SingleChoiceActivity.class);
			// The chooser gets a string resource id as its title, the full days array and the
			// current label. It returns the chosen position.
			playDaysIntent.putExtra("title", R.string.journey_days_title);
			playDaysIntent.putExtra("list", getDaysList());
			playDaysIntent.putExtra("current", mPlayDaysTv.getText()
					.toString());
			startActivityForResult(playDaysIntent, REQUEST_CODE_FOR_PLAY_DAYS);
			break;
		case R.id.start_place_layout:
			Intent startPlaceIntent = new Intent(getActivity(),
					ISSMapMarkerActivity.class);
			Bundle bundle = new Bundle();
			// Opens the map in free mode, seeded with the displayed address and the current
			// coordinates. It returns Address, Latitude and Longitude.
			bundle.putInt("Scheme", ISSMapMarkerActivity.MAP_FREE_MODE);
			bundle.putString("Address", mStartPlaceTv.getText().toString());
			bundle.putString("Latitude", mStartLatitude);
			bundle.putString("Longitude", mStartLongitude);
			startPlaceIntent.putExtras(bundle);
			startActivityForResult(startPlaceIntent,
					REQUEST_CODE_FOR_START_PLACE);
			break;
		case R.id.journey_scenic_layout:
			String[] scenicArray = getResources().getStringArray(
					R.array.iss_test_journey_purpose_scenic);
			Intent scenicIntent = new Intent(getActivity(),
					TripTypeChoiceActivity.class);
			scenicIntent.putExtra("title", "游山玩水");
			scenicIntent.putExtra("list", scenicArray);
			// The view's current selection is passed as "current" so the chooser can show the
			// existing picks.
			scenicIntent.putExtra("current", mScenicLayout.getSelecedList());
			startActivityForResult(scenicIntent, REQUEST_CODE_FOR_SCENIC);
			break;
		case R.id.journey_food_layout:
			String[] foodArray = getResources().getStringArray(
					R.array.iss_test_journey_purpose_food);
			Intent foodIntent = new Intent(getActivity(),
					TripTypeChoiceActivity.class);
			foodIntent.putExtra("title", "尽享美食");
			foodIntent.putExtra("list", foodArray);
			foodIntent.putExtra("current", mFoodLayout.getSelecedList());
			startActivityForResult(foodIntent, REQUEST_CODE_FOR_FOOD);
			break;
		case R.id.journey_fun_layout:
			String[] funArray = getResources().getStringArray(
					R.array.iss_test_journey_purpose_fun);
			Intent funIntent = new Intent(getActivity(),
					TripTypeChoiceActivity.class);
			funIntent.putExtra("title", "休闲娱乐");
			funIntent.putExtra("list", funArray);
			funIntent.putExtra("current", mFunLayout.getSelecedList());
			startActivityForResult(funIntent, REQUEST_CODE_FOR_FUN);
			break;
		case R.id.btn_next:
			try {
				// AP and Origin are filled only here, from whatever the views and fields hold at
				// the moment of the click. "dates" keeps just the first character of the days
				// label, so the label must begin with a one-digit count.
				JSONObject ap = mPassJson.getJSONObject("AP");
				ap.put("cometime", mStartTimeTv.getText().toString());
				ap.put("dates", mPlayDaysTv.getText().toString().substring(0, 1));

				JSONObject origin = mPassJson.getJSONObject("Origin");
				origin.put("Longitude", mStartLongitude);
				origin.put("Latitude", mStartLatitude);
				LogUtils.i("mPassJson = " + mPassJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The whole JSON object, including any MD picks made earlier, travels to the next
			// screen as a single string extra.
			Intent intent = new Intent(getActivity(), TripNotMissActivity.class);
			intent.putExtra("md_params", mPassJson.toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds both shopping arrays from the loaded items, position by position. If the list is
	 * null or empty, the arrays keep their previous contents, or stay null if never filled, and
	 * the chooser is still launched.
	 */
	@Override
	public void onComplete(ArrayList<TripRecommendItemEntity> list) {
		if (list != null && list.size() > 0) {
			int size = list.size();
			mShoppingNameArray = new String[size];
			mShoppingCodeArray = new String[size];
			for (int i = 0; i < size; i++) {
				TripRecommendItemEntity entity = list.get(i);
				mShoppingNameArray[i] = entity.getName();
				mShoppingCodeArray[i] = entity.getCode();
			}
		}
		// A chooser opens on every completed load. Its result returns under
		// REQUEST_CODE_FOR_SHOPPING, with indices into the arrays just built.
		Intent shoppingIntent = new Intent(getActivity(),
				TripTypeChoiceActivity.class);
		shoppingIntent.putExtra("title", "购物血拼");
		shoppingIntent.putExtra("list", mShoppingNameArray);
		shoppingIntent.putExtra("current", mShoppingLayout.getSelecedList());
		startActivityForResult(shoppingIntent, REQUEST_CODE_FOR_SHOPPING);
	}

}
