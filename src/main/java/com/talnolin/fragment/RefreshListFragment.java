/*
 * Base for paged, pull-to-refresh lists: it inflates the list and MultiStateView, has the subclass
 * create the adapter and DataLoader, and requests page 1. Subclasses build each request in
 * loadData from mCurrentPage and mPageSize, and turn the JSON response into entries of mDataList
 * in prepareData. This class works out the page count, updates the view state and notifies the
 * adapter. Load-more advances mCurrentPage while pages remain, and refresh clears the list and
 * starts again from page 1.
 */
package com.talnolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnolin.Travel.R;
import com.talnolin.entity.Entity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.HandyRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RefreshListFragment extends Fragment implements DataLoader.OnCompletedListener,
		HandyRefreshListView.OnRefreshListener, HandyRefreshListView.OnCancelListener,
		HandyRefreshListView.OnLoadMoreListener 
{
	public HandyRefreshListView mListView;
	private MultiStateView mMultiStateView;
	/**
	 * One-based page number; a PageIndex in the response overwrites it.
	 */
	public int mCurrentPage = 1;
	public int mPageSize  = 10;
	/**
	 * Total pages from TotalCount, or -1 when the response has none, which stops load-more.
	 */
	public int mPageCount;
	public List<Entity> mDataList = new ArrayList<Entity>();;
	public BaseAdapter mAdapter;
	public DataLoader mDataLoader;
	
	@Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_refresh_list_view, container, false);
		mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
		mListView = (HandyRefreshListView) view.findViewById(R.id.refresh_listview);
		mListView.setOnCancelListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		// Order matters: the adapter is set first, and the loader must exist before loadData uses
		// it. A view made again (the pager drops a page two tabs away) lists page 1 afresh.
		mDataList.clear();
		mCurrentPage = 1;
		setListAdapter();
		newDataLoader();
		loadData();
		
		
		return view;
	}
	
	protected abstract void newDataLoader(); 
	
	protected abstract void setListAdapter(); 	
		
	protected abstract void loadData(); 	 

	/**
	 * The view is null until onCreateView runs, so a call made earlier does nothing.
	 */
	public void setLoadingStatus()
	{
		if (mMultiStateView != null)
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING); 
	}
	
	public void onCompletedSucceed(int loaderId, String result)
	{
		try {							
			JSONObject jsonObject = new JSONObject(result);			
			if(!jsonObject.isNull("TotalCount"))
			{
				String totalCount = jsonObject.getString("TotalCount");				
				// Rounds up: TotalCount 25 gives 3 pages and 20 gives 2. A non-numeric value
				// throws NumberFormatException, which is caught below.
				mPageCount = Integer.parseInt(totalCount) % mPageSize > 0 ? Integer.parseInt(totalCount)/mPageSize + 1 : Integer.parseInt(totalCount)/mPageSize;
			}
			else
				mPageCount = -1; // total count unknown
			if(!jsonObject.isNull("PageIndex"))
				mCurrentPage = Integer.parseInt(jsonObject.getString("PageIndex"));
			// Only a first page with a known count of 0 returns early with EMPTY and skips
			// prepareData; later pages and unknown counts go on to parsing.
			if(mPageCount != -1 && mCurrentPage == 1)
			{
				if(mPageCount == 0)
				{
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					return;
				}
				else
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT); 
			}			
			
			prepareData(jsonObject); 
			
			// show no data...
			if(mPageCount == 0)
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY); 
			else 
			{
				// Also reached with mPageCount -1, so an unknown count still shows content and
				// notifies the adapter.
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);   
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	protected abstract void prepareData(JSONObject jsonObject);

	public void onCompletedFailed(int loaderId, String message)
	{
		// A failure on any page replaces the list with the error state.
		mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);  
	}

	public void onLoadMore()
	{
		// With 3 pages, pages 1 and 2 advance; at page 3, or with mPageCount -1, the list is
		// marked complete instead.
		if(mCurrentPage < mPageCount)
		{
			mCurrentPage++;
			loadData();
		}		
		else
		{
			mListView.COMPLETION_OF_THE_LOAD = 1;
			mListView.stopLoadMore();
		}	
	}

	public void onCancel()
	{
	}

	public void onRefresh()
	{
		// Clearing first and resetting to page 1 makes the next response rebuild the list from
		// scratch.
		mDataList.clear();
		mCurrentPage = 1;
		mMultiStateView.setViewState(MultiStateView.ViewState.LOADING); 		
		loadData();
	}
	
}
