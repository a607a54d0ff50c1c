/*
 * Lists push messages with their title, content and date, and lets each row delete its message
 * after a confirmation dialog. Binding stores the row position in the title view's tag and the
 * message id in the operate view's tag. The confirm callback reads both back, deletes the matching
 * database row through the application's DbUtils, then drops the item from mDatas through
 * removeItem. The adapter's context must be a BaseActivity, because the dialog is sized through it
 * before it is shown.
 */
package com.talnolin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.Entity;
import com.talnolin.entity.PushMessageEntity;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.DialogBase;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class PushMessageAdapter extends BaseObjectListAdapter {
	/**
	 * Fetched from the application context each time a deletion is confirmed, not in the
	 * constructor.
	 */
	private DbUtils mDb;
	private ApplicationContext mApplicationContext;
	/**
	 * Inflater built from the constructor's context; getView inflates rows through this field.
	 */
	private LayoutInflater mInflater;

	public PushMessageAdapter(ApplicationContext application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
		mApplicationContext = application;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Positions at or beyond the count are ignored; otherwise the item is removed and the rows
	 * rebind.
	 */
	public void removeItem(int position) {
		if (position < getCount()) {
			mDatas.remove(position);
			notifyDataSetChanged();
		}
	}

	public final class ViewHolder {
		public TextView text_msg_title;
		public TextView text_msg_content;
		public TextView text_msg_date;
		public TextView text_msg_Operate;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_push_message,
					null);
			holder = new ViewHolder();
			holder.text_msg_title = (TextView) convertView
					.findViewById(R.id.text_msg_title);
			holder.text_msg_content = (TextView) convertView
					.findViewById(R.id.text_msg_content);
			holder.text_msg_date = (TextView) convertView
					.findViewById(R.id.text_msg_date);
			holder.text_msg_Operate = (TextView) convertView
					.findViewById(R.id.text_msg_Operate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushMessageEntity message = (PushMessageEntity) mDatas.get(position);
		if (message != null) {
			holder.text_msg_title.setText(message.getMessageTitle());
			// Both tags are read back in the confirm callback, so they are set on every bind to
			// match the message the row now shows.
			holder.text_msg_title.setTag(position);

			holder.text_msg_content.setText(message.getMessageContent());

			holder.text_msg_date.setText(message.getMessageDate());
			holder.text_msg_Operate.setTag(message.getID());
			// Final copy so the anonymous listeners can reach the holder. The tags are read when
			// the user confirms, so they reflect whatever the row holds at that moment.
			final ViewHolder holder1 = holder;

			holder.text_msg_Operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogBase.Builder builder = new DialogBase.Builder(
							mContext);
					builder.setTitle("删除消息");
					builder.setMessage("确定要删除吗？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

									// Both tags go through toString and parseInt. Any exception,
									// from parsing or from the database delete, is logged by its
									// message and leaves the list unchanged.
									try {
										int id = Integer
												.parseInt(holder1.text_msg_Operate
														.getTag()
														.toString());
										int pos = Integer
												.parseInt(holder1.text_msg_title
														.getTag()
														.toString());
										mDb = mApplicationContext
												.getDbUtils();
										// Deletes the PushMessageEntity rows whose id column
										// equals the tagged id.
										mDb.delete(
												PushMessageEntity.class,
												WhereBuilder
														.b("id",
																"==",
																id));
										// Reached only when the delete returns without throwing,
										// so the list drops the item only after the database
										// delete.
										removeItem(pos);
									} catch (Exception ex) {
										LogUtils.i(ex
												.getMessage());
									}
								}
							});
					builder.setNegativeButton("取消", null);

					Dialog dialogBase = builder.create();
					// The cast needs mContext to be a BaseActivity. Any other context type throws
					// ClassCastException, which nothing here catches.
					BaseActivity baseActivity = (BaseActivity) mContext;
					baseActivity.setCustomDialogSize(dialogBase);
					dialogBase.show();
				}
			});
		}

		return convertView;
	}
	
}
