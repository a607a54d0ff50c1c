/*
 * Shows a detail screen's pictures in a ViewPager, one Fresco SimpleDraweeView a page, with a text
 * indicator of the form "page of count". initWidget, which BaseActivity.onCreate runs, finds the
 * pager and the indicator. onCreate then reads the url list and the start index from the extras,
 * attaches the adapter and moves to that index. onPageSelected rewrites the indicator on every
 * page change.
 */
package com.talnolin.Travel;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.BaseActivity;

import java.util.ArrayList;

/**
 * 图片浏览页. Pages through the pictures of a detail screen, one picture a page, starting at
 * "image_index" of the "image_urls" list; the indicator shows the current page and the count.
 */
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private TextView mIndicatorTv;
	private ArrayList<String> mImageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list is read before the adapter is attached because getCount and onPageSelected both
		// use its size.
		mImageUrls = getIntent().getExtras().getStringArrayList("image_urls");
		int index = getIntent().getExtras().getInt("image_index");

		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(index);
		// The direct call fills the indicator at once for the start page; with index 2 and five
		// urls it shows 3 and 5.
		onPageSelected(index);
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_image_detail_pager);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicatorTv = (TextView) findViewById(R.id.indicator);
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void asnycThread(Message msg) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Positions count from 0, so page 0 of four pictures reads 1 and 4.
		mIndicatorTv.setText(getString(R.string.viewpager_indicator, position + 1, mImageUrls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page builds its own hierarchy: default_no_image shows while loading and
			// ic_launcher shows if loading fails.
			SimpleDraweeView imageView = new SimpleDraweeView(ImagePagerActivity.this);
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
					.setPlaceholderImage(getResources().getDrawable(R.drawable.default_no_image))
					.setFailureImage(getResources().getDrawable(R.drawable.ic_launcher))
					.build();
			imageView.setHierarchy(hierarchy);
			imageView.setImageURI(Uri.parse(mImageUrls.get(position)));
			// The view fills the container, and destroyItem removes this same object when the page
			// leaves the pager's range.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
