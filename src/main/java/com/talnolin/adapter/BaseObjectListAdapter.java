package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;

import java.util.List;

/**
 * Base of the adapters over a list of entities. The list is the caller's own, so rows the caller
 * adds or removes show after notifyDataSetChanged. Subclasses write getView.
 */
public abstract class BaseObjectListAdapter extends BaseAdapter
{
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<? extends Entity> mDatas;

	public BaseObjectListAdapter(ApplicationContext application, Context context, List<? extends Entity> datas)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount()
	{
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Positions outside the list give null instead of throwing.
		return mDatas != null && position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
