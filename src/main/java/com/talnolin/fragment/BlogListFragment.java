/*
 * Loads one ordering of blog posts from a remote endpoint and shows them in the list that
 * RefreshListFragment manages. newDataLoader creates the loader with this fragment as its
 * completion listener. loadData sets the ordering parameter and starts a request. prepareData
 * turns the JSON result array into BlogEntity rows in mDataList, and setListAdapter binds that
 * list and opens BlogDetailsActivity on a tap. mType chooses both the request parameter and the
 * extra passed to the details screen.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.BlogDetailsActivity;
import com.talnolin.adapter.BlogAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.BlogEntity;
import com.talnolin.loader.DataLoader;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list per ordering. mType is set by the constructor and kept in the fragment arguments, so a
 * list the system makes again keeps its ordering.
 */
@SuppressLint("ValidFragment")
public class BlogListFragment extends RefreshListFragment {
	private static final int LOAD_BLOG_LIST_ID = 1;

	/**
	 * These values are the constructor's type argument; the digits sent to the server differ and
	 * are mapped in loadData.
	 */
	public static final int TYPE_HOT = 0;
	public static final int TYPE_NEW = 1;
	public static final int TYPE_ZAN = 2;
	private int mType;
	
	/**
	 * No-argument constructor for re-creation by the system; in that case mType comes only from
	 * the arguments read in onCreate.
	 */
	public BlogListFragment() {
	}

	public BlogListFragment(int type) {
		mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getArguments().getInt("type");
	}
	
	@Override
	protected void newDataLoader() {
		mDataLoader = new DataLoader(getActivity(),LOAD_BLOG_LIST_ID, "http://www.city-guide.example/sns/echoBlogPost.php");
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() {
		// Built fresh on each call, so it holds only this ordering's t value.
		RequestParams params = new RequestParams();
		// The server codes do not follow the constants: TYPE_HOT (0) sends t=1, TYPE_NEW (1) sends
		// t=0, and TYPE_ZAN (2) sends t=2. Any other mType adds no t parameter.
		switch (mType) {
		case TYPE_HOT:
			params.addQueryStringParameter("t", "1");
			break;
		case TYPE_NEW:
			params.addQueryStringParameter("t", "0");
			break;
		case TYPE_ZAN:
			params.addQueryStringParameter("t", "2");
			break;
		}
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject jsonObject) {
		try {
			// getJSONArray throws if result is missing or is not an array, which goes to the catch
			// and leaves mDataList unchanged.
			JSONArray json_list = jsonObject.getJSONArray("result");
			// Rows are appended to mDataList and are never cleared here. mPageCount is 1 after a
			// non-empty page and 0 after an empty one, which shows the list as empty.
			if(json_list.length()>0){
				mPageCount = 1;
				for (int i = 0; i < json_list.length(); i++) {
					// Every field is read with getString, so a row missing any of these keys
					// throws. Rows added before it stay in mDataList, and the rows after it are
					// skipped.
					JSONObject blog_object = json_list.getJSONObject(i);
					BlogEntity blog = new BlogEntity();
					blog.setId(blog_object.getString("id"));
					blog.setImageUrl(blog_object.getString("mp_cover"));
					blog.setBlogName(blog_object.getString("title"));
					blog.setAuthor(blog_object.getString("uname"));
					blog.setRevertNum(blog_object.getString("commentCount"));
					blog.setWatchNum(blog_object.getString("readCount"));
					mDataList.add(blog);
				}
			}else{
				mPageCount = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListAdapter() {
		// The host's Application must be an ApplicationContext, or this cast throws.
		mAdapter = new BlogAdapter((ApplicationContext) getActivity().getApplication(),
				getActivity(), mDataList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The item comes from the adapter, so this cast relies on BlogAdapter returning
				// BlogEntity items.
				BlogEntity blog = (BlogEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), BlogDetailsActivity.class);
				// Uses the same digit mapping as loadData, so the details screen gets the server's
				// ordering code; for example, a tap in the TYPE_HOT list sends type "1".
				switch (mType) {
				case TYPE_HOT:
					intent.putExtra("type", "1");
					break;
				case TYPE_NEW:
					intent.putExtra("type", "0");
					break;
				case TYPE_ZAN:
					intent.putExtra("type", "2");
					break;
				}
				intent.putExtra("id", blog.getId());
				startActivity(intent);
			}
		});
	}
}
