/*
 * Shows journey items as rows with a toggle button and tracks which ones the user has picked,
 * under a limit the caller checks through a listener. Picks are kept twice: as row positions,
 * which are rebuilt whenever rows are bound, and as item codes, which survive refreshes and may be
 * the caller's own list. getView marks rows whose code is already listed, and a tap asks the
 * listener before toggling both records. getSelectedList turns both records back into entities.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.Entity;
import com.talnolin.entity.JourneyItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AddTripAdapter extends BaseObjectListAdapter {

    private LayoutInflater mInflater;
    /**
     * Positions are stored as strings, so remove matches by value rather than by index. The list
     * only holds until the next refresh.
     */
    private ArrayList<String> mSelectedList = new ArrayList<String>();
    /**
     * Codes of the selected items. getView and getSelectedList use it to bring back picks that the
     * position list has lost.
     */
    private ArrayList<String> mExistList;
    private SelectedChangeLinstener mNumberChangeLinstener;

    public AddTripAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
        super(application, context, datas);
        mInflater = LayoutInflater.from(context);
        mExistList = new ArrayList<String>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.iss_add_journey_listview_adapter, null);
            holder = new ViewHolder();
            holder.addBtn = (ImageView) convertView.findViewById(R.id.add_btn);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JourneyItemEntity item = (JourneyItemEntity) mDatas.get(position);
        if (item != null) {
            holder.name.setText(item.getName());
            holder.summary.setText(item.getPlayAddress());

            // A row whose code is already listed becomes selected when it is first bound, for
            // example after notifyDataSetChanged cleared the positions. The contains check keeps
            // position 3 from being added twice when its row is bound again.
            if (mExistList != null && mExistList.contains(item.getCode()) && !mSelectedList.contains(String.valueOf(position))) {
                mSelectedList.add(String.valueOf(position));
            }

            if (mSelectedList.contains(String.valueOf(position))) {
                holder.addBtn.setImageResource(R.drawable.ico_plan_del);
            } else {
                holder.addBtn.setImageResource(R.drawable.icon_plus_normal);
            }

            // A new listener is set on each bind and captures this row's position, item and
            // holder, so a recycled view always acts on the row it now shows.
            holder.addBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Deselecting drops both the code and the position. Selecting needs a
                    // listener, so without one a tap on an unselected row changes nothing.
                    if (mSelectedList.contains(String.valueOf(position))) {
                        if (mExistList != null) {
                            mExistList.remove(item.getCode());
                        }
                        mSelectedList.remove(String.valueOf(position));
                        holder.addBtn.setImageResource(R.drawable.icon_plus_normal);
                    } else if (mNumberChangeLinstener != null) {
                        // canAdd receives the count before this item is added, so a limit of 10
                        // must accept 9. The codes count every selected item, bound or not.
                        if (mNumberChangeLinstener.canAdd(mExistList.size())) {
                            if (mExistList != null) {
                                mExistList.add(item.getCode());
                            }
                            mSelectedList.add(String.valueOf(position));
                            holder.addBtn.setImageResource(R.drawable.ico_plan_del);
                        } else {
                            Toast.makeText(mContext, "每天不能超过10个兴趣点", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Reports the code count after every tap, including a tap that was refused.
                    if (mNumberChangeLinstener != null) {
                        mNumberChangeLinstener.onNumberChange(mExistList.size());
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Once the data changes, positions may point at other items, so they are dropped and then
        // rebuilt from the codes as rows are bound again.
        mSelectedList.clear();
    }

    /**
     * Items come back in the order they were selected or bound, not in list order; selected items
     * whose rows are not bound yet follow in list order.
     */
    public ArrayList<JourneyItemEntity> getSelectedList() {
        ArrayList<JourneyItemEntity> list = new ArrayList<JourneyItemEntity>();
        for (String position : mSelectedList) {
            // Integer.valueOf unboxes to the int index, so a stored position past the end of the
            // data throws here.
            list.add((JourneyItemEntity) mDatas.get(Integer.valueOf(position)));
        }
        for (int i = 0; i < mDatas.size(); i++) {
            JourneyItemEntity item = (JourneyItemEntity) mDatas.get(i);
            // For example, with codes A and B listed and only A's row at position 0 bound, the
            // first loop returns A and this loop adds B from its place in the data.
            if (mExistList.contains(item.getCode()) && !mSelectedList.contains(String.valueOf(i))) {
                list.add(item);
            }
        }
        return list;
    }

    private class ViewHolder {
        public TextView name;
        public TextView summary;
        public ImageView addBtn;
    }

    /**
     * The list is stored, not copied, so taps add and remove codes in the caller's list. Without
     * one, the adapter keeps the selected codes in its own list.
     */
    public void setExistCodeList(ArrayList<String> list) {
        // A null argument keeps the current list.
        if (list != null) {
            mExistList = list;
        }
    }

    /**
     * Lets the caller limit the number of picks and watch it change. Both methods count codes, not
     * rows.
     */
    public static interface SelectedChangeLinstener {
        /**
         * Receives the number of codes after a tap.
         */
        public abstract void onNumberChange(int number);

        public abstract boolean canAdd(int number);
    }

    public void setNumberChangeLinstener(SelectedChangeLinstener linstener) {
        mNumberChangeLinstener = linstener;
    }
}
