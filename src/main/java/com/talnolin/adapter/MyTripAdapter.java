/*
 * Binds trip entries to list rows. Each row shows a cover image, the name, the start day, the
 * joined stop names and the day count, and in edit mode a bar with change-date, rename and delete
 * actions. Clicking an action records the row in mOprationPos and passes the trip id to the
 * EditTrip listener; the adapter changes nothing at that point. Later the hosting screen calls
 * onComplete with an operation id and a parameter, and the adapter applies the change to the
 * recorded row and refreshes. A click must therefore come before each onComplete.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.MyTripListActivity;
import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.JourneyEntity;
import com.talnolin.fragment.MyTripListFragment;
import com.talnolin.utils.Utils;
import com.talnolin.widget.TextViewWithLeftIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the shared list adapter, from which it inherits mContext, mInflater and mDatas. It
 * implements the completion callback so the hosting screen can hand back the result of an edit.
 */
public class MyTripAdapter extends BaseObjectListAdapter implements
	MyTripListActivity.EditTripComplete {

    /**
     * Callback for the three row actions. Each gets the trip id; the date and name variants also
     * get the entity's current begin day or name.
     */
    public interface EditTrip {
	void deleteTrip(String id);

	void editTripName(String id, String name);

	void editTripDate(String id, String date);
    }

    /**
     * Field initializers run after super(...) returns, so this relies on the superclass
     * constructor having set mContext.
     */
    private Resources mResources = mContext.getResources();

    private EditTrip mEditTripListener;

    /**
     * When true, every bound row shows the manager bar with its action listeners; set through
     * toEditMode.
     */
    private boolean mIsEdit;
    /**
     * Pixel width of each row image, a fifth of the screen. On a 1080-pixel-wide screen that is
     * 216, and the 1.33 aspect ratio makes the image about 162 pixels tall.
     */
    private int mWidth;
    /**
     * Row index of the last clicked action, which onComplete reads to know which entity to change
     * or remove.
     */
    private int mOprationPos;

    public MyTripAdapter(ApplicationContext applicationContext,
	    Context context, List<? extends Entity> datas) {
	super(applicationContext, context, datas);

	mWidth = Utils.getScreenWidth(context) / 5;
    }

    /**
     * The manager bar is shown or hidden by rebinding the visible rows through
     * notifyDataSetChanged, because getView reads mIsEdit.
     */
    public void toEditMode(boolean isEdit) {
	mIsEdit = isEdit;
	notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	// Recycled rows carry their ViewHolder in the tag, so findViewById runs only once per inflated
	// row.
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.adapter_my_trip, null);

	    viewHolder = new ViewHolder();
	    viewHolder.imageLayout = (LinearLayout) convertView
		    .findViewById(R.id.image_layout);
	    viewHolder.titleTv = (TextView) convertView
		    .findViewById(R.id.title_tv);
	    viewHolder.startTimeTv = (TextView) convertView
		    .findViewById(R.id.start_time_tv);
	    viewHolder.tripDescTv = (TextView) convertView
		    .findViewById(R.id.trip_summary_tv);
	    viewHolder.daysTv = (TextView) convertView
		    .findViewById(R.id.trip_days_tv);
	    viewHolder.managerLayout = (LinearLayout) convertView
		    .findViewById(R.id.manager_layout);

	    viewHolder.editDateTv = (TextViewWithLeftIcon) convertView
		    .findViewById(R.id.update_start_date_tv);
	    viewHolder.editNameTv = (TextViewWithLeftIcon) convertView
		    .findViewById(R.id.update_trip_name_tv);
	    viewHolder.deleteTv = (TextViewWithLeftIcon) convertView
		    .findViewById(R.id.delete_trip_tv);

	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}
	// Assumes every item in mDatas is a JourneyEntity; a null entry leaves a recycled row showing
	// its previous content.
	final JourneyEntity trip = (JourneyEntity) mDatas.get(position);
	if (trip != null) {
	    // A recycled row still holds the image view added on its last bind; clearing first keeps
	    // exactly one image per row.
	    viewHolder.imageLayout.removeAllViews();

	    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
	    simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(
		    mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
	    simpleDraweeView.setAspectRatio(1.33f);
	    // The placeholder shows while the URL loads, and the launcher icon shows if loading fails.
	    GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(
		    mResources)
		    .setPlaceholderImage(
			    mResources.getDrawable(R.drawable.default_no_image))
		    .setFailureImage(
			    mResources.getDrawable(R.drawable.ic_launcher))
		    .build();
	    simpleDraweeView.setHierarchy(ghb);
	    Uri uri = Uri.parse(trip.getImageUrl());
	    simpleDraweeView.setImageURI(uri);
	    viewHolder.imageLayout.addView(simpleDraweeView);

	    viewHolder.titleTv.setText(trip.getName());
	    viewHolder.startTimeTv.setText(mResources.getString(
		    R.string.journey_time_string, trip.getBeginDay()));
	    // Joins stop names with the divider between them but not after the last. ["A","B","C"]
	    // gives A, divider, B, divider, C, and an empty list gives an empty summary.
	    StringBuilder journeys = new StringBuilder();
	    ArrayList<String> journeyList = trip.getJourneyList();

	    int size = journeyList.size();
	    for (int i = 0; i < size; i++) {
		journeys.append(journeyList.get(i));
		if (i != size - 1) {
		    journeys.append(mContext.getResources().getString(
			    R.string.journey_list_divider));
		}
	    }

	    viewHolder.tripDescTv.setText(journeys.toString());
	    viewHolder.daysTv.setText(mContext.getResources().getString(
		    R.string.days_string, trip.getDays()));

	    // Listeners are set only in edit mode. Outside it the bar is GONE, so listeners left from
	    // an earlier bind cannot be clicked.
	    if (mIsEdit) {
		viewHolder.managerLayout.setVisibility(View.VISIBLE);

		viewHolder.editDateTv.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			// The position is stored before the listener call so a later onComplete knows which
			// row the result belongs to.
			mOprationPos = position;
			if (mEditTripListener != null) {
			    mEditTripListener.editTripDate(trip.getId(),
				    trip.getBeginDay());
			}
		    }
		});

		viewHolder.editNameTv.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			mOprationPos = position;
			if (mEditTripListener != null) {
			    mEditTripListener.editTripName(trip.getId(),
				    trip.getName());
			}
		    }
		});

		viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			mOprationPos = position;
			if (mEditTripListener != null) {
			    mEditTripListener.deleteTrip(trip.getId());
			}
		    }
		});
	    } else {
		viewHolder.managerLayout.setVisibility(View.GONE);
	    }
	}
	return convertView;
    }

    /**
     * May stay null, in which case action clicks only record the position.
     */
    public void setEditTripListener(EditTrip listener) {
	mEditTripListener = listener;
    }

    private class ViewHolder {
	LinearLayout imageLayout;
	TextView titleTv;
	TextView startTimeTv;
	TextView tripDescTv;
	TextView daysTv;

	LinearLayout managerLayout;
	TextViewWithLeftIcon editDateTv;
	TextViewWithLeftIcon editNameTv;
	TextViewWithLeftIcon deleteTv;
    }

    /**
     * Applies an edit result to the entity at mOprationPos. An operation id matching no case
     * changes nothing and triggers no refresh.
     */
    @Override
    public void onComplete(int operationId, String param) {
	// 2: start date changed, 3: name changed, 4: trip deleted
	switch (operationId) {
	case MyTripListFragment.CHANGE_DELETE_TRIP_ID:
	    // Removing by index shifts every later item down one position.
	    mDatas.remove(mOprationPos);
	    notifyDataSetChanged();
	    break;
	case MyTripListFragment.CHANGE_TRIP_NAME_ID:
	    JourneyEntity nameTrip = (JourneyEntity) mDatas.get(mOprationPos);
	    // Updates only the in-memory entity; the refresh redraws the row with param as its name.
	    nameTrip.setName(param);
	    notifyDataSetChanged();
	    break;
	case MyTripListFragment.CHANGE_TRIP_DATE_ID:
	    JourneyEntity dateTrip = (JourneyEntity) mDatas.get(mOprationPos);
	    dateTrip.setBeginDay(param);
	    notifyDataSetChanged();
	    break;
	}
    }
}
