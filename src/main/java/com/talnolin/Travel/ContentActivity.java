/*
 * Shows one screen whose content frame swaps between fragments chosen from a left sliding menu
 * built on an expandable list. onCreate reads the "position" extra, builds the menu with that
 * group expanded, and picks the first fragment. For 0 and 3 that is the group's first child from
 * the prepared fragment list; for 1 and 2 it is a dedicated main fragment. Menu child clicks map a
 * group and child to an index in that list, then displayView swaps the visible fragment while
 * setItemChecked highlights the row. onCreate expects initWidget to have set the layout and filled
 * the fragment list before it indexes them.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.fragment.BlogFragment;
import com.talnolin.fragment.CitySituationFragment;
import com.talnolin.fragment.FeatureFragment;
import com.talnolin.fragment.FunFragment;
import com.talnolin.fragment.GoAlongWellMainFragment;
import com.talnolin.fragment.HTML5Fragment;
import com.talnolin.fragment.HotelFragment;
import com.talnolin.fragment.HotelListOrderFragment;
import com.talnolin.fragment.LineListOrderFragment;
import com.talnolin.fragment.MapFragment;
import com.talnolin.fragment.NearByFragment;
import com.talnolin.fragment.ProductFragment;
import com.talnolin.fragment.RestaurantFragment;
import com.talnolin.fragment.ScenicFragment;
import com.talnolin.fragment.ScenicListOrderFragment;
import com.talnolin.fragment.ShoppingFragment;
import com.talnolin.fragment.StartMainFragment;
import com.talnolin.fragment.StrategyFragment;
import com.talnolin.fragment.TrafficFragment;
import com.talnolin.fragment.TravelTrendFragment;
import com.talnolin.fragment.TripPurposeFragment;
import com.talnolin.utils.Utils;
import com.talnolin.widget.expandable.listview.ExpandListener;
import com.talnolin.widget.expandable.listview.ExpandableListViewaAdapter;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class ContentActivity extends BaseFragmentActivity implements ExpandListener, View.OnClickListener
{	
	private SlidingMenu mSlidingMenu;
	private ExpandableListView mExpandableListView;
	private ExpandableListViewaAdapter mMenuAdapter;
	
	/**
	 * The fragment currently in content_frame; displayView hides it before showing the next one,
	 * so it has to point at a fragment already in the frame.
	 */
	private Fragment mContent;
	/**
	 * Filled once in initWidget; indices into it come from the adapter's getChildInListPosition,
	 * so the order of the adds has to match that mapping.
	 */
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
	
	/**
	 * Last selected group and child; onCreate sets only the group, so the child stays -1 and the
	 * first click on any entry, even the one already shown, goes through the selection path.
	 */
	private int mOldGroupPosition = -1;
	private int mOldChildPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The extra is both the menu group to expand and the choice of first fragment; getExtras()
		// is dereferenced directly, so the activity must be started with extras.
		int position = getIntent().getExtras().getInt("position");
		mOldGroupPosition = position;
		initSlideMenu(position);
		if (position == 0 || position == 3)
		{
			// The adapter turns group and child 0 into a list index, so the first screen is the
			// first entry under that group and is marked checked to match.
			int childPosition = mMenuAdapter.getChildInListPosition(position, 0);
	        mContent = mFragmentsList.get(childPosition);
	        setItemChecked(position, 0);
		}
		else if (position == 1)
		{
			mContent = new GoAlongWellMainFragment();
		}
		else if (position == 2)
		{
			mContent = new StartMainFragment();
		}
        // The first fragment goes in with replace; later switches use hide and show in
        // displayView, so each menu fragment keeps its view once added.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, mContent);
        ft.commit();
	}
	
	@Override
	public void initWidget()
	{
		setContentView(R.layout.activity_content);
		
		mFragmentsList.add(new CitySituationFragment());
		mFragmentsList.add(new TravelTrendFragment(0));
		mFragmentsList.add(new TravelTrendFragment(1));
		mFragmentsList.add(new TravelTrendFragment(2));
		mFragmentsList.add(new FeatureFragment());
		mFragmentsList.add(new RestaurantFragment());
		mFragmentsList.add(new HotelFragment());
		mFragmentsList.add(new TrafficFragment());
		mFragmentsList.add(new ScenicFragment());
		mFragmentsList.add(new ShoppingFragment());
		mFragmentsList.add(new FunFragment());
		mFragmentsList.add(new ProductFragment());
		mFragmentsList.add(new StrategyFragment());		
		// TripPurposeFragment and HTML5Fragment entries differ only by the mode or type passed in,
		// so one fragment class fills several menu entries.
		mFragmentsList.add(new TripPurposeFragment(TripPurposeFragment.MODE_FOR_CONTENT));		
		mFragmentsList.add(new HotelListOrderFragment());		
		mFragmentsList.add(new ScenicListOrderFragment());		
		mFragmentsList.add(new LineListOrderFragment());		
		mFragmentsList.add(new HTML5Fragment(HTML5Fragment.TYPE_AIR));		
		mFragmentsList.add(new HTML5Fragment(HTML5Fragment.TYPE_TRAIN));		
		mFragmentsList.add(new HTML5Fragment(HTML5Fragment.TYPE_COACH));
		mFragmentsList.add(new HTML5Fragment(HTML5Fragment.TYPE_BUS));
		mFragmentsList.add(new NearByFragment());		
		mFragmentsList.add(new BlogFragment());		
		mFragmentsList.add(new MapFragment(MapFragment.MODE_MAP));		
	}
	


	private void initSlideMenu(int position)
	{
		// Inflated without a parent because the SlidingMenu takes ownership of it through setMenu.
		View menuContent = LayoutInflater.from(this).inflate(R.layout.slide_menu_content, null);
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
        mSlidingMenu.setShadowDrawable(R.drawable.bottom_bar_bg);
        // Menu width is two thirds of the screen, e.g. a 1080 px wide screen gives 720 px.
        mSlidingMenu.setBehindWidth(Utils.getScreenWidth(this) * 2 / 3);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setMenu(menuContent);
        ImageView homeIcon = (ImageView) findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(this);
        mExpandableListView = (ExpandableListView) findViewById(R.id.slide_menu_list);
        mMenuAdapter = new ExpandableListViewaAdapter(this);
        mMenuAdapter.setExpandableListView(mExpandableListView);
        mExpandableListView.setAdapter(mMenuAdapter);
        mExpandableListView.setOnChildClickListener(mOnChildClickListener);
        // Opens the group passed from onCreate so its entries are visible the first time the menu
        // slides out.
        mExpandableListView.expandGroup(position);
	}

	@Override
	protected void onResume()
	{
		// The location client is started only while no location is known, so returning to the
		// screen after a fix does not restart it.
		if (GlobalParameter.mCurrentLocation == null)
		{
			app_manager.startLocationClient();
		}		
		super.onResume();
	}

	private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener()
	{
		@Override
		public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
		{
			// Re-clicking the selected entry skips swapping and checking, but the menu still
			// closes below.
			if (mOldGroupPosition != groupPosition || mOldChildPosition != childPosition)
			{
				int index = mMenuAdapter.getChildInListPosition(groupPosition, childPosition);
				displayView(index);
		        setItemChecked(groupPosition, childPosition);
		        mOldGroupPosition = groupPosition;
		        mOldChildPosition = childPosition;	        
			}
			mSlidingMenu.toggle();
			// Returning false leaves the click unconsumed, so the list's default child click
			// handling still runs.
			return false;
		}
	};

	private void setItemChecked(int groupPosition, int childPosition)
	{
		if (mExpandableListView != null)
		{
			// Builds the row position in the flat list: each group before the target adds one
			// header row, plus its children if expanded, then the target's own header row and the
			// child offset. Example: group 0 expanded with 4 children, group 1 collapsed, target
			// group 2 child 1 gives 4 + 2 + 1 + 1 = 8.
			int numberOfGroupThatIsOpened = 0;
			for (int i = 0; i < groupPosition; i++)
			{
				if (mExpandableListView.isGroupExpanded(i))
				{
					numberOfGroupThatIsOpened += mMenuAdapter.getChildrenCount(i);
				}
			}
			int checkPostion = numberOfGroupThatIsOpened + groupPosition + childPosition + 1;
			// Checking only when the row is not already checked avoids telling the adapter about
			// the same selection twice.
			if (!mExpandableListView.isItemChecked(checkPostion))
			{
				mExpandableListView.setItemChecked(checkPostion, true);
				mMenuAdapter.setCheckPosition(groupPosition, childPosition);
			}
		}		
	}
	
	/**
	 * Hides the current fragment and either adds the target on first use or shows it again, so
	 * switching back keeps its state. When the target is already current, nothing is committed and
	 * only mContent is reassigned.
	 */
	public void displayView(int position)
	{
        Fragment fragment = mFragmentsList.get(position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mContent != fragment)
        {
	        if (!fragment.isAdded())
	        {
	        	ft.hide(mContent).add(R.id.content_frame, fragment).commit();
	        }
	        else
	        {
	        	ft.hide(mContent).show(fragment).commit();		
	        }
        }
        mContent = fragment;
	}
		

	@Override
	public void widgetClick(View v)
	{
		// The home icon opens MainActivity and finishes this one so it is not left behind it; the
		// action bar's left button opens or closes the menu.
		switch (v.getId())
		{
			case R.id.home_icon:
			{
				Intent intent = new Intent(ContentActivity.this, MainActivity.class);
				startActivity(intent);
				finish();			
			}
			break;		
			case R.id.actionbar_left_layout:
			{
				mSlidingMenu.toggle();
			}
			break;				
			default:
				break;
		}
	}

	@Override
	public void asnycThread(Message msg)
	{
		
	}

	/**
	 * Collapses both the list view and the adapter's own record of the group, keeping them in
	 * step; setItemChecked reads isGroupExpanded, so a group's children count toward row positions
	 * only while it is open.
	 */
	@Override
	public void collapseGroup(int groupPosition)
	{
		mExpandableListView.collapseGroup(groupPosition);
		mMenuAdapter.onGroupCollapsed(groupPosition);	
	}	
}
