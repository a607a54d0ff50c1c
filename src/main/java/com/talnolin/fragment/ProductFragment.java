/*
 * Product screen with two action-bar tabs stacked in one FrameLayout and switched by visibility
 * rather than by replacing fragments. The left tab holds a ProductCannotListView. The right tab
 * holds an inflated layout into which a CommonTabListFragment is added, paging four
 * ProductListFragments under the product_classify titles. onClick sets the action bar's current
 * index and shows the matching view.
 */
package com.talnolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.R;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CannotListView;
import com.talnolin.widget.ProductCannotListView;

import java.util.ArrayList;

public class ProductFragment extends Fragment implements View.OnClickListener
{
	private ActionBar mActionbar;
	private FrameLayout mFrameContent;
	private CannotListView mTabLeftView;
	private View mTabRightView;
	private ArrayList<Fragment> mFragmentList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_list_with_action_tab, container, false);
		
		mActionbar = (ActionBar)view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("");
		mActionbar.setLeftImage(R.drawable.menu);
		// The host activity must be a ContentActivity, which handles clicks on the left menu
		// button; any other activity makes this cast throw.
		mActionbar.setLeftViewOnClickListener((ContentActivity)getActivity());
		
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		
		mActionbar.setLeftTabText("非买不可");
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("更多特产");
		mActionbar.setRightTabOnClickListener(this);
		mActionbar.setDisplayRightViewEnabled(false);
		
		mFrameContent = (FrameLayout)view.findViewById(R.id.iss_contentFrame);
		
		// Both tab views are built up front and kept in the frame, so switching tabs keeps the
		// state of each.
		mTabLeftView = new ProductCannotListView(getActivity(), CannotListView.TYPE_PRODUCT); 
		mTabRightView = inflater.inflate(R.layout.refresh_list_with_tab, null); 
		
		mFrameContent.addView(mTabLeftView);
		mFrameContent.addView(mTabRightView);
		
		// The screen opens on the left tab, so the right view starts hidden.
		mActionbar.setCurrentIndex(0);
		mTabRightView.setVisibility(View.GONE);  
		
		mFragmentList = new ArrayList<Fragment>();
		// The fragments go in the order product, food, gift, local specialty, and are handed to
		// CommonTabListFragment with the titles and start index 0.
		mFragmentList.add(new ProductListFragment(ProductListFragment.TYPE_PRODUCT));
		mFragmentList.add(new ProductListFragment(ProductListFragment.TYPE_FOOD));
		mFragmentList.add(new ProductListFragment(ProductListFragment.TYPE_GIFT));
		mFragmentList.add(new ProductListFragment(ProductListFragment.TYPE_LOCAL_SPECIALTY));
		
		CommonTabListFragment fragment = new CommonTabListFragment(getResources().getStringArray(R.array.product_classify), 0, mFragmentList);		
		// The child fragment manager ties the tab fragment's lifecycle to this fragment; commit
		// runs asynchronously, so the fragment is not yet attached when onCreateView returns.
		FragmentManager fragmentManager = getChildFragmentManager();
		fragmentManager.beginTransaction().add(R.id.list_with_tab, fragment).commit();
		
		return view;
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the two tab buttons are handled; each sets the index and shows its own view while
		// hiding the other.
		switch (v.getId())
		{
			case R.id.actionbar_left_tabbtn :
				mActionbar.setCurrentIndex(0);				
				mTabLeftView.setVisibility(View.VISIBLE);				
				mTabRightView.setVisibility(View.GONE);				
				break;
				
			case R.id.actionbar_right_tabbtn :
				mActionbar.setCurrentIndex(1); 
				mTabLeftView.setVisibility(View.GONE);
				mTabRightView.setVisibility(View.VISIBLE);
				break;
			default :
				break;
		}		
	}	
}
