package com.talnolin.widget.expandable.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talnolin.Travel.R;

/**
 * 侧滑菜单的分组列表：游在武汉、体验武汉、出发武汉、武汉情怀四组，每组若干子项。
 * Children are numbered through all groups in order (getChildInListPosition), which is the
 * index of the child's screen in ContentActivity's fragment list. Only one group is open at a
 * time: opening a group asks the ExpandListener (the context) to collapse the others.
 */
public class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

	private static final int[] GROUP_TITLES = {
		R.string.home_menu_travel,
		R.string.home_menu_experience,
		R.string.home_menu_start,
		R.string.home_menu_sentiment
	};

	private static final int[][] CHILD_TITLES = {
		// 城市概况, 旅游新闻, 节庆活动, 会展活动, 武汉特色
		{ R.string.travel_child_know_anshun, R.string.travel_child_lydt,
			R.string.travel_child_jqhd, R.string.travel_child_hzjq, R.string.travel_child_asts },
		// 食、住、行、游、购、娱、特产、攻略
		{ R.string.experience_child_shi, R.string.experience_child_zhu,
			R.string.experience_child_xing, R.string.experience_child_you,
			R.string.experience_child_gou, R.string.experience_child_yu,
			R.string.experience_child_techan, R.string.experience_child_gonglue },
		// 行程规划、酒店、门票、线路预订，飞机、火车、长途汽车、公交
		{ R.string.start_child_trip, R.string.start_child_hotel, R.string.start_child_ticket,
			R.string.start_child_line, R.string.start_child_air, R.string.start_child_train,
			R.string.start_child_coach, R.string.start_child_bus },
		// 周边、游记、地图
		{ R.string.sentiment_child_nearby, R.string.sentiment_child_youji,
			R.string.sentiment_child_map }
	};

	/** Colour of a child that is not checked, as in slide_menu_child_item. */
	private static final int CHILD_TEXT_COLOR = Color.rgb(0x66, 0x66, 0x66);

	private Context mContext;
	private LayoutInflater mInflater;
	private ExpandListener mExpandListener;
	private ExpandableListView mExpandableListView;
	private int mCheckedGroup = -1;
	private int mCheckedChild = -1;

	/**
	 * @param context the host; when it is an ExpandListener it is asked to collapse groups
	 */
	public ExpandableListViewaAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (context instanceof ExpandListener) {
			mExpandListener = (ExpandListener) context;
		}
	}

	public void setExpandableListView(ExpandableListView expandableListView) {
		mExpandableListView = expandableListView;
	}

	/**
	 * @return the child's number counted through all groups, e.g. (1, 0) gives 5 because group 0
	 *         has five children
	 */
	public int getChildInListPosition(int groupPosition, int childPosition) {
		int position = 0;
		for (int i = 0; i < groupPosition; i++) {
			position += getChildrenCount(i);
		}
		return position + childPosition;
	}

	/**
	 * Marks the child as the one shown.
	 */
	public void setCheckPosition(int groupPosition, int childPosition) {
		mCheckedGroup = groupPosition;
		mCheckedChild = childPosition;
		notifyDataSetChanged();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// 只保留一个展开的组
		if (mExpandListener == null || mExpandableListView == null) {
			return;
		}
		for (int i = 0; i < getGroupCount(); i++) {
			if (i != groupPosition && mExpandableListView.isGroupExpanded(i)) {
				mExpandListener.collapseGroup(i);
			}
		}
	}

	@Override
	public int getGroupCount() {
		return GROUP_TITLES.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return CHILD_TITLES[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mContext.getString(GROUP_TITLES[groupPosition]);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mContext.getString(CHILD_TITLES[groupPosition][childPosition]);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChildInListPosition(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.slide_menu_group_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(GROUP_TITLES[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.slide_menu_child_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(CHILD_TITLES[groupPosition][childPosition]);
		// 当前显示的子项高亮
		boolean checked = groupPosition == mCheckedGroup && childPosition == mCheckedChild;
		title.setTextColor(checked ? mContext.getResources().getColor(R.color.orange)
				: CHILD_TEXT_COLOR);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
