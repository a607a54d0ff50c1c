package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the adapters over a list of strings. Subclasses write getView.
 */
public abstract class BaseArrayListAdapter extends BaseAdapter
{
	protected LayoutInflater mInflater;
	protected List<String> mDatas;

	public BaseArrayListAdapter(Context context, String[] datas)
	{
		this(context, datas == null ? null : new ArrayList<String>(Arrays.asList(datas)));
	}

	public BaseArrayListAdapter(Context context, List<String> datas)
	{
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
