/*
 * A clickable row for choosing trip purposes. The first click loads the options from a remote
 * handler, parses them into code/name entities, caches them and passes them to a LoadDataComplete
 * listener. Later clicks reuse the cache. Callers report the user's choice through
 * onActivityResult, which shows a count plus comma-joined text. getSelecedList splits that text
 * back apart. getSelectedCodes and getSelectedNames read the cached list, so they need a
 * successful load first.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.entity.TripRecommendItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 旅游目的，多选条件 自定义类
public class TripPurposeView extends LinearLayout implements View.OnClickListener,DataLoader.OnCompletedListener{
	private TextView mJourneyName, mJourneyRightTv, mJourneySelectedTv;
	private ImageView mJourneyImage;
	private View mDivider;
	private Context mContext;
	/**
	 * Separator between selected items in the bottom text, used when splitting it back into a
	 * list.
	 */
	public static final String DOT_STR = ",";
	/**
	 * Null until the first successful response, then reused on every later click.
	 */
	private ArrayList<TripRecommendItemEntity> mLocationList;
	private LoadDataComplete mLoadCompleteListener;

	public TripPurposeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public TripPurposeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TripPurposeView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.trip_purpose_view, this,
				true);
		mJourneyImage = (ImageView) findViewById(R.id.journey_purpose_image);
		mJourneyName = (TextView) findViewById(R.id.journey_purpose_name);
		mJourneyRightTv = (TextView) findViewById(R.id.journey_purpose_seleced_tv);
		mDivider = findViewById(R.id.divider);
		mJourneySelectedTv = (TextView) findViewById(R.id.journey_purpose_bottom_tv);

		// All attributes are optional; a view created in code keeps the layout's defaults.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.tripPurposeView);
			if (typedArray.hasValue(R.styleable.tripPurposeView_typeImage)) {
				Drawable typeImage = typedArray.getDrawable(R.styleable.tripPurposeView_typeImage);
				mJourneyImage.setImageDrawable(typeImage);
			}

			if (typedArray.hasValue(R.styleable.tripPurposeView_typeName)) {
				String title = typedArray.getString(R.styleable.tripPurposeView_typeName);
				mJourneyName.setText(title);
			}

			typedArray.recycle();
		}
		// The whole row is the click target, handled by onClick below.
		setOnClickListener(this);
	}
	
	/**
	 * Shows the given strings unchanged and always reveals the divider and bottom text, even if
	 * the strings are empty.
	 */
	public void onActivityResult(String selecedNumber,String selecedText){
		mDivider.setVisibility(View.VISIBLE);
		mJourneyRightTv.setText(selecedNumber);
		mJourneySelectedTv.setVisibility(View.VISIBLE);
		mJourneySelectedTv.setText(selecedText);
	}
	
	/**
	 * A count of 0 resets the row to the "please select" placeholder and hides the selection.
	 * Otherwise the count fills the template; for example, 3 becomes "已选择3项".
	 */
	public void onActivityResult(int selecedNumber,String selecedText){
		if(selecedNumber == 0){
			mDivider.setVisibility(View.GONE);
			mJourneyRightTv.setText("请选择");
			mJourneySelectedTv.setVisibility(View.GONE);
			mJourneySelectedTv.setText("");
		}else{
			mDivider.setVisibility(View.VISIBLE);
			mJourneyRightTv.setText("已选择" + selecedNumber + "项");
			mJourneySelectedTv.setVisibility(View.VISIBLE);
			mJourneySelectedTv.setText(selecedText);
		}
	}
	
	/**
	 * Splits the trimmed bottom text on commas. "a,b,c" gives [a, b, c], "a" gives [a], and empty
	 * text gives an empty list. Pieces are not trimmed, and split drops trailing empty strings, so
	 * "a,b," gives [a, b].
	 */
	public ArrayList<String> getSelecedList(){
		ArrayList<String> selectedList = new ArrayList<String>();
		String selectedText = mJourneySelectedTv.getText().toString().trim();
		if(!TextUtils.isEmpty(selectedText)){
			if(selectedText.contains(DOT_STR)){
				String[] selectedArrar = selectedText.split(DOT_STR);
				for(int i = 0; i < selectedArrar.length; i ++){
					selectedList.add(selectedArrar[i]);
				}
				return selectedList;
			}else{
				selectedList.add(selectedText);
				return selectedList;
			}
		}
		return selectedList;
	}
	
	public String getSelecedText(){
		return mJourneySelectedTv.getText().toString();
	}

	@Override
	public void onClick(View v) {
		LogUtils.i("onClick");
		// With no cached list, starts a request with request ID 0. The result arrives in
		// onCompletedSucceed, which notifies the listener.
		if(mLocationList == null){
			DataLoader dataLoader = new DataLoader(mContext, 0,
					"http://www.travelguide.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
			dataLoader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("calltype",
					"T_0");
			dataLoader.setRequestParams(params);
			dataLoader.startLoading();
		}else{
			if(mLoadCompleteListener != null){
				mLoadCompleteListener.onComplete(mLocationList);
			}
		}
	}

	/**
	 * Each entry must be a decimal index into the cached list; for example, ["0", "2"] gives the
	 * codes of items 0 and 2. A non-numeric entry throws NumberFormatException, an out-of-range
	 * index throws IndexOutOfBoundsException, and an unloaded list throws NullPointerException.
	 */
	public ArrayList<String> getSelectedCodes(ArrayList<String> selecedIndex){
		ArrayList<String> selecedCodes = new ArrayList<String>();
		for(int i = 0; i < selecedIndex.size(); i ++){
			TripRecommendItemEntity journeyPurposeEntity = mLocationList.get(Integer.valueOf(selecedIndex.get(i)));
			selecedCodes.add(journeyPurposeEntity.getCode());
		}
		return selecedCodes;
	}
	
	/**
	 * Returns the name of every cached item in list order, not filtered by the current selection.
	 */
	public ArrayList<String> getSelectedNames(){
		ArrayList<String> selecedNames = new ArrayList<String>();
		for(int i = 0; i < mLocationList.size(); i ++){
			TripRecommendItemEntity journeyPurposeEntity = mLocationList.get(i);
			selecedNames.add(journeyPurposeEntity.getName());
		}
		return selecedNames;
	}
	
	@Override
	public void onCompletedSucceed(int requestId, String result) {
		// The list is replaced before parsing. If the JSON is malformed, the items parsed so far
		// are kept and the listener is still notified with that partial list.
		mLocationList = new ArrayList<TripRecommendItemEntity>();
		try {
			JSONArray resultArray = new JSONArray(result);
			for(int i = 0; i < resultArray.length(); i ++){
				JSONObject journeyPurposeOBject = resultArray.getJSONObject(i);
				TripRecommendItemEntity journeyPurposeEntity = new TripRecommendItemEntity();
				journeyPurposeEntity.setCode(journeyPurposeOBject.getString("Code").toString().trim());
				journeyPurposeEntity.setName(journeyPurposeOBject.getString("Name").toString().trim());
				mLocationList.add(journeyPurposeEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(mLoadCompleteListener != null){
			mLoadCompleteListener.onComplete(mLocationList);
		}
	}

	/**
	 * On failure the cache stays null, so the next click sends the request again.
	 */
	@Override
	public void onCompletedFailed(int requestId, String msg) {
		
	}
	
	public void setLoadCompleteListener(LoadDataComplete onCompleteListener){
		mLoadCompleteListener = onCompleteListener;
	}
	
	/**
	 * The callback receives the cached list itself, so changes made by the receiver show up in
	 * later clicks and lookups.
	 */
	public interface LoadDataComplete{
		void onComplete(ArrayList<TripRecommendItemEntity> locationLists);
	}
}
