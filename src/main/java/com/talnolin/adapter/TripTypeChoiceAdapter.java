/*
 * Shows trip type names as checkable rows, with the selection kept as row positions stored as
 * decimal strings. setSelectedNameList seeds that selection from names, clickItem flips one
 * position and redraws, and getView reads the same list to set each row's checked state.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolin.Travel.R;

import java.util.ArrayList;

public class TripTypeChoiceAdapter extends BaseArrayListAdapter {

	private ArrayList<String> mSelectedList = new ArrayList<String>();
	private ArrayList<String> mSelectedNameList;

	public TripTypeChoiceAdapter(Context context, String[] trip_types)
	{
		super(context, trip_types);
	}
	
	public void setSelectedNameList(ArrayList<String> list)
	{
		mSelectedNameList = list;
		for(int i=0; i<mSelectedNameList.size(); i++)
		{
			// Names missing from the data return -1 and are skipped. For data [A, B, C] and names
			// [C, X], only "2" is added. Matches are appended to whatever is already selected.
			int index = mDatas.indexOf(mSelectedNameList.get(i));
			if(index != -1)
			{
				mSelectedList.add(String.valueOf(index));
			}
		}
	}
	
	public void clickItem(int position)
	{
		if (mSelectedList.contains(String.valueOf(position)))
        {
			mSelectedList.remove(String.valueOf(position));
        }
        else
        {
            mSelectedList.add(String.valueOf(position));
        }
		// The redraw is what makes getView re-run and update the check marks.
		notifyDataSetChanged();
	}
	
	public ArrayList<String> getSelectedList() {
		return mSelectedList;
	}
	
	@Override
	public String getItem(int position) {
		return (String)super.getItem(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.adapter_trip_type_choice, null);
		TextView typeText = (TextView)convertView.findViewById(R.id.type_tv);
		ImageView checkImage = (ImageView)convertView.findViewById(R.id.check_image);
		typeText.setText(mDatas.get(position));
		// Both branches set the state, so a recycled convertView never keeps the previous row's
		// check.
		if(mSelectedList.contains(String.valueOf(position)))
		{
			checkImage.setSelected(true);
			typeText.setSelected(true);
		}
		else
		{
			checkImage.setSelected(false);
			typeText.setSelected(false);
		}
		return convertView;
	}
}
