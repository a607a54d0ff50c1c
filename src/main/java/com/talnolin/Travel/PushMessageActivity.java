/*
 * Shows stored push messages in a list and lets the user delete them all. onCreate reads every
 * PushMessageEntity row through the inherited db, reverses that order and binds it to the list
 * view found in initWidget. The action bar's right view is wired to onClick, which removes the
 * rows from the database and then empties the list.
 */
package com.talnolin.Travel;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.talnolin.adapter.PushMessageAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.PushMessageEntity;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.ActionBar;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushMessageActivity extends BaseActivity implements View.OnClickListener{

	private ListView mMessageListView;
	private List<PushMessageEntity> mMessageList;
	private PushMessageAdapter mMessageAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取数据库的信息
		try{
			// A null result is replaced by an empty list, so the reverse and the clear button
			// still work on an empty table.
			mMessageList = db.findAll(Selector.from(PushMessageEntity.class));
			if (mMessageList == null) {
				mMessageList = new ArrayList<PushMessageEntity>();
			}
			Collections.reverse(mMessageList); // 倒序排列
			//绑定适配器
			mMessageAdapter = new PushMessageAdapter((ApplicationContext)getApplicationContext(),this,mMessageList);
			// Relies on initWidget having assigned mMessageListView before this runs.
			mMessageListView.setAdapter(mMessageAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void initWidget() {
		setContentView(R.layout.acitivity_push_message);
		
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightText("清空");
		actionbar.setRightViewOnClickListener(this);
		mMessageListView = (ListView) findViewById(R.id.iss_push_message_listview);

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_right_layout:
			// Nothing happens when the list is already empty. The rows are deleted from the
			// database first, so the list, the view and the toast change only if deleteAll did not
			// throw.
			if (mMessageList != null && mMessageList.size() > 0) {
				try{
					db.deleteAll(mMessageList);
					mMessageList.clear();
					mMessageAdapter.notifyDataSetChanged();
					Toast.makeText(this, "消息已清空!", Toast.LENGTH_SHORT).show();
				}catch(Exception ex){
					LogUtils.i(ex.getMessage());
				}
			}
			break;
		}
	}

}
