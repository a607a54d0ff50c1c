/*
 * Shows an array of strings as checkable rows and checks every row whose text equals the string
 * set through setCurrentSelectedString. Rows are recycled without a holder, so each bind sets the
 * check state explicitly in both directions.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.talnolin.Travel.R;

public class SingleChoiceAdapter extends BaseArrayListAdapter {

    private String mCurrentSelected;

    public SingleChoiceAdapter(Context context, String[] datas) {
        super(context, datas);
    }
    
    public void setCurrentSelectedString(String current) {
        mCurrentSelected = current;
    }
    
    @Override
    public String getItem(int position) {
        return (String) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.iss_simple_listview_item_checked, null);
        }
        CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.text);
        String text = mDatas.get(position);
        textView.setText(text);
        
        // With no selection set, every row stays unchecked because equals(null) is false. If the
        // array holds the selected text more than once, all those rows are checked.
        if (text.equals(mCurrentSelected)) {
            textView.setChecked(true);
        } else {
            textView.setChecked(false);
        }
        return convertView;
    }
}
