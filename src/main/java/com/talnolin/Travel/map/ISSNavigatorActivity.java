/*
 * Screen where the user picks a start and an end address and a travel mode, then opens
 * ISSMapActivity with a "Params" bundle of addresses, coordinates and the mode. Each edit to
 * either address field sends a place-suggestion query to the Baidu suggestion service, and the
 * returned names become the drop-down list of whichever field has focus. A location listener keeps
 * the latest device fix in user_location, which becomes the start when the start field is empty.
 * The shared nav_Bundle is filled from the launching intent in onCreate and from the map picker in
 * onActivityResult, then checked against the field text in onClick. Each end address that is not
 * already stored is saved as history, and up to five history rows are listed for tapping.
 */
package com.talnolin.Travel.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.talnolin.Travel.R;
import com.talnolin.adapter.NavigatorHistoryAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.NavigatorHistoryEntity;
import com.talnolin.utils.ISSLocation;
import com.talnolin.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ISSNavigatorActivity extends BaseActivity implements View.OnClickListener {

	private RadioGroup iss_actionbar_tab; // 交通方式

	private ListView iss_rem_location; // 曾经查询过的位置列表

	private NavigatorHistoryAdapter adapter;// 历史查询Adapter

	private ISSLocation location;

	private Map<String, Object> user_location; // 用户位置

	private AutoCompleteTextView iss_start_address; // 开始地址

	private AutoCompleteTextView iss_end_address; //结束地址

	private List<NavigatorHistoryEntity> history_list;// 历史记录

	/**
	 * Starts as bus mode and is changed only by UserOnCheckLisener; onClick sends it under the
	 * "Scheme" key.
	 */
	private int current_model = BUS_MODEL;
	public static final int BUS_MODEL = 1;
	public static final int CAR_MODEL = 2;
	public static final int WALK_MODEL = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iss_navigator_activity);
		iss_actionbar_tab = (RadioGroup) findViewById(R.id.iss_actionbar_tab);
		iss_start_address = (AutoCompleteTextView) findViewById(R.id.iss_start_address);
		iss_end_address = (AutoCompleteTextView) findViewById(R.id.iss_end_address);
		iss_rem_location = (ListView) findViewById(R.id.iss_rem_location);
		iss_actionbar_tab.setOnCheckedChangeListener(new UserOnCheckLisener());
		findViewById(R.id.iss_startnav_button).setOnClickListener(this);
		findViewById(R.id.iss_history_clear).setOnClickListener(this);
		findViewById(R.id.actionbar_home_is_back).setOnClickListener(this);
		findViewById(R.id.iss_image_mapselect_start).setOnClickListener(this);
		findViewById(R.id.iss_image_mapselect_end).setOnClickListener(this);
		// The user's position, the start when the start field is left empty.
		user_location = new HashMap<String, Object>();
		// Each fix overwrites both keys, so onClick reads the most recent one; until the first fix
		// arrives the keys are absent and the start coordinates fall back to empty strings.
		location = new ISSLocation(this, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				user_location.put("Latitude", bdLocation.getLatitude());
				user_location.put("Longitude", bdLocation.getLongitude());
			}
		});
		// Expects the launching intent to carry a "Params" bundle; start or end keys missing from
		// it just leave that field empty.
		Bundle params = getIntent().getBundleExtra("Params");
		String startAddress = params.getString("start_Address");
		if (!TextUtils.isEmpty(startAddress)) {
			iss_start_address.setText(startAddress);
		}
		String endAddress = params.getString("end_Address");
		if (!TextUtils.isEmpty(endAddress)) {
			iss_end_address.setText(endAddress);
		}
		// The addresses are stored with their coordinates, so onClick keeps these while they stand in
		// the fields.
		nav_Bundle.putString("start_Address", startAddress);
		nav_Bundle.putString("end_Address", endAddress);
		// 起点坐标
		nav_Bundle.putString("start_Latitude",
				params.getString("start_Latitude"));
		nav_Bundle.putString("start_Longitude",
				params.getString("start_Longitude"));
		// 终点坐标
		nav_Bundle.putString("end_Latitude", params.getString("end_Latitude"));
		nav_Bundle
				.putString("end_Longitude", params.getString("end_Longitude"));
		iss_start_address.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs after every change, including setText calls from history taps and the map
				// picker, so those also start a suggestion request; empty text is sent as it is.
				loaderData(iss_start_address.getText().toString().trim());
			}
		});
		iss_end_address.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				loaderData(iss_end_address.getText().toString().trim());
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (location != null)
			location.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the history list each time the screen returns, for example
		// after navigation has saved a new keyword.
		InitHistoryList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (location != null)
			location.onPause();
	}

	private void InitHistoryList() {
		try {
			// With xUtils the true flag sorts by id descending, so this gives at most five rows,
			// highest ids first.
			history_list = db.findAll(Selector
					.from(NavigatorHistoryEntity.class).orderBy("id", true)
					.limit(5));
			// When no rows are found, the list view keeps whatever adapter it already had.
			if (history_list != null && history_list.size() > 0) {
				adapter = new NavigatorHistoryAdapter(this, history_list);
				iss_rem_location.setAdapter(adapter);
				iss_rem_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped keyword goes to the focused field; if neither field has focus
						// the tap does nothing.
						if (iss_start_address.hasFocus()) {
							iss_start_address.setText(history_list.get(
									position).getKeyword());
						} else if (iss_end_address.hasFocus()) {
							iss_end_address.setText(history_list.get(position)
									.getKeyword());
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 加载城市地址列表
	 */
	private RequestParams req_params;
	/**
	 * Names from the latest "ok" suggestion response; null until the first such response.
	 */
	private List<String> map_keywords;

	private void loaderData(String keywords) {
		// A new params object is built on each call, and LoadTask reads this field when it runs,
		// so a task uses whichever query was set last.
		req_params = new RequestParams();
		req_params.addQueryStringParameter("query", keywords);
		req_params.addQueryStringParameter("region", "武汉市");
		req_params.addQueryStringParameter("output", "json");
		req_params.addQueryStringParameter("ak", "YOUR_BAIDU_MAP_AK");
		LoadTask task = new LoadTask();
		task.execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The background thread only starts the request; xUtils delivers the result later
			// through the callback.
			final HttpUtils http = new HttpUtils();
			// Sets the cache expiry to 10000 ms, so an identical GET within ten seconds may be
			// answered from the cache.
			http.configCurrentHttpCacheExpiry(10000);
			final String url = "http://api.map.baidu.com/place/v2/suggestion/";
			http.send(HttpRequest.HttpMethod.GET, url, req_params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> data) {
							JSONObject response_object = null;
							try {
								response_object = new JSONObject(data.result);
							} catch (Exception ex) {
								// unparsable response is passed on as null
							} finally {
								// A null object makes the first lookup in onCompletedSucceed
								// throw, and its catch ends the call with no change to the lists.
								onCompletedSucceed(response_object);
							}
						}
					});
			return null;
		}
	}

	protected void onCompletedSucceed(JSONObject jsonObject) {
		try {
			// Only an "ok" message builds a new list, for example result
			// [{"name":"A"},{"name":"B"}] gives ["A","B"]; any other message keeps the previous
			// list, and if none exists yet the size check below throws and the empty catch ends
			// the call.
			if (jsonObject.getString("message").equals("ok")) {
				map_keywords = new ArrayList<String>();
				JSONArray json_list = jsonObject.getJSONArray("result");
				if (json_list.length() > 0) {
					for (int i = 0; i < json_list.length(); i++) {
						JSONObject suggestion_object = json_list.getJSONObject(i);
						map_keywords.add(suggestion_object.getString("name"));
					}
				}
			}
			if (map_keywords.size() > 0) {
				ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(
						ISSNavigatorActivity.this,
						R.layout.iss_navigator_listview_item_checked,
						R.id.map_location_address, map_keywords);
				// Suggestions go to whichever field has focus when the response arrives, which may
				// differ from the field that was typed in.
				if (iss_start_address.hasFocus()) {
					iss_start_address.setAdapter(array_adapter);
				} else if (iss_end_address.hasFocus()) {
					iss_end_address.setAdapter(array_adapter);
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_is_back:
			finish();
			break;
		case R.id.iss_image_mapselect_start: // 起点地图选择
			Intent startIntent = new Intent(ISSNavigatorActivity.this,
					ISSMapMarkerActivity.class);
			Bundle startParams = new Bundle();
			startParams.putInt("Scheme", ISSMapMarkerActivity.MAP_FREE_MODE);
			// The field's view id is also the request code, so onActivityResult can tell which
			// field the picked place belongs to.
			startParams.putInt("ControlID", R.id.iss_start_address);
			startIntent.putExtras(startParams);
			startActivityForResult(startIntent, R.id.iss_start_address);
			break;
		case R.id.iss_image_mapselect_end: // 终点地图选择
			Intent endIntent = new Intent(ISSNavigatorActivity.this,
					ISSMapMarkerActivity.class);
			Bundle endParams = new Bundle();
			endParams.putInt("Scheme", ISSMapMarkerActivity.MAP_FREE_MODE);
			endParams.putInt("ControlID", R.id.iss_end_address);
			endIntent.putExtras(endParams);
			startActivityForResult(endIntent, R.id.iss_end_address);
			break;
		case R.id.iss_startnav_button: // 开始导航
			nav_Bundle.putInt("Scheme", current_model);
			// With an empty end field the button does nothing beyond setting the mode.
			if (!iss_end_address.getText().toString().equals("")) {
				if (iss_start_address.getText().toString().equals("")) {
					// An empty start field means "start from here": the last fix is stored as
					// text, for example 30.5 becomes "30.5", and the start address is cleared.
					if (user_location != null
							&& user_location.get("Latitude") != null
							&& user_location.get("Longitude") != null) {
						nav_Bundle.putString("start_Latitude", user_location
								.get("Latitude").toString());
						nav_Bundle.putString("start_Longitude", user_location
								.get("Longitude").toString());
						nav_Bundle.putString("start_Address", "");
					} else {
						nav_Bundle.putString("start_Latitude", "");
						nav_Bundle.putString("start_Longitude", "");
						nav_Bundle.putString("start_Address", "");
					}
				} else if (nav_Bundle.getString("start_Longitude") == null
						&& nav_Bundle.getString("start_Latitude") == null
						|| !iss_start_address.getText().toString().equals(nav_Bundle.getString("start_Address"))) {
					// Typed start text is used as the address, with empty coordinates, unless it is
					// the address that the stored coordinates came with, from the launching intent or
					// the map picker. While that address stands in the field, its coordinates are kept.
					nav_Bundle.putString("start_Address", iss_start_address
							.getText().toString());
					nav_Bundle.putString("start_Latitude", "");
					nav_Bundle.putString("start_Longitude", "");
				}
				// The end follows the same rule as the start.
				if (nav_Bundle.getString("end_Longitude") == null
						&& nav_Bundle.getString("end_Latitude") == null
						|| !iss_end_address.getText().toString().equals(nav_Bundle.getString("end_Address"))) {
					nav_Bundle.putString("end_Address", iss_end_address
							.getText().toString());
					nav_Bundle.putString("end_Latitude", "");
					nav_Bundle.putString("end_Longitude", "");
				}
				// Compares the trimmed end text with every stored keyword and saves it only when
				// none match, for example a stored "Park" and typed " Park " means no new row.
				// Note that nav_Bundle keeps the untrimmed text.
				try {
					List<NavigatorHistoryEntity> exit_keyword = db
							.findAll(Selector.from(NavigatorHistoryEntity.class));
					boolean isRepeat = false;
					if (exit_keyword != null) {
						for (int i = 0; i < exit_keyword.size(); i++) {
							NavigatorHistoryEntity saveEntity = exit_keyword
									.get(i);
							if (saveEntity.getKeyword().equals(
									iss_end_address.getText().toString().trim())) {
								isRepeat = true;
							}
						}
					}
					if (!isRepeat) {
						NavigatorHistoryEntity entity = new NavigatorHistoryEntity();
						entity.setKeyword(iss_end_address.getText().toString()
								.trim());
						db.save(entity);
					}
				} catch (Exception ex) {
					LogUtils.i(ex.toString());
				}
				Intent intent = new Intent(ISSNavigatorActivity.this,
						ISSMapActivity.class);
				intent.putExtra("Params", nav_Bundle);
				startActivity(intent);
			}
			break;
		case R.id.iss_history_clear: // 清空历史记录
			try {
				// Deletes every stored row, then empties the in-memory list and asks the adapter
				// to redraw so the screen matches without waiting for onResume.
				db.deleteAll(NavigatorHistoryEntity.class);
				if (history_list != null)
					history_list.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtils.i(e.toString());
			}
			break;
		}
	}

	/**
	 * 选择模式
	 */
	protected class UserOnCheckLisener implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids other than the three mode buttons leave the current mode unchanged.
			switch (checkedId) {
			case R.id.byBus:
				current_model = BUS_MODEL;
				break;
			case R.id.byCar:
				current_model = CAR_MODEL;
				break;
			case R.id.bywalk:
				current_model = WALK_MODEL;
				break;
			}
		}
	}

	/**
	 * This field is initialized before onCreate runs, so onCreate can fill it. A null coordinate,
	 * or an address other than the field's, means "use the typed address" when navigation starts.
	 */
	private Bundle nav_Bundle = new Bundle();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data, whatever its result code, falls through to the base class and
		// leaves nav_Bundle untouched.
		if (data != null) {
			if (requestCode == R.id.iss_start_address) {
				Bundle params = data.getExtras();
				nav_Bundle.putString("start_Latitude",
						params.getString("Latitude"));
				nav_Bundle.putString("start_Longitude",
						params.getString("Longitude"));
				nav_Bundle.putString("start_Address",
						params.getString("Address"));
				// Setting the same text that was stored as start_Address makes onClick keep the
				// picked coordinates; it also triggers a suggestion request through the text
				// watcher.
				iss_start_address.setText(params.getString("Address"));
				return;
			} else if (requestCode == R.id.iss_end_address) {
				Bundle params = data.getExtras();
				nav_Bundle.putString("end_Latitude",
						params.getString("Latitude"));
				nav_Bundle.putString("end_Longitude",
						params.getString("Longitude"));
				nav_Bundle.putString("end_Address", params.getString("Address"));
				// The end field works the same way as the start: the stored address matches the
				// field text, so onClick keeps these coordinates.
				iss_end_address.setText(params.getString("Address"));
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The three BaseActivity hooks below are left empty, because the views are bound in onCreate
	 * and clicks go through onClick.
	 */
	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

}
