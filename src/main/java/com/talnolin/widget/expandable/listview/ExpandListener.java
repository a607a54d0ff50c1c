/*
 * Lets the menu adapter ask its host to collapse one group.
 */
package com.talnolin.widget.expandable.listview;

/**
 * 侧滑菜单的折叠回调：展开一组时，ExpandableListViewaAdapter 通过它收起其他已展开的组。
 */
public interface ExpandListener {

	public void collapseGroup(int groupPosition);
}
