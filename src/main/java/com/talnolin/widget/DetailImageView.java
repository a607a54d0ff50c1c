/*
 * A header block for detail screens that shows a picture, a name, a star level, a favorite toggle
 * and a picture-count badge, each made visible by its own setter. The constructor inflates the
 * layout, adds a Fresco drawee to the image row and routes badge and favorite clicks to onClick.
 * Tapping the badge opens the image pager on the stored URL list. Tapping favorite starts login
 * when there is no current user; otherwise it passes the current state to the FavoriteStatusChange
 * listener. setFavorite registers this view with the hosting detail activity, and that activity
 * later calls onChangeFavoriteStatus; the stored state and icon flip only on success.
 */
package com.talnolin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.FavoriteStatusCallback;
import com.talnolin.Travel.HotelDetailActivity;
import com.talnolin.Travel.ImagePagerActivity;
import com.talnolin.Travel.LineDetailActivity;
import com.talnolin.Travel.LoginActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.ScenicDetailActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.utils.Utils;

import java.util.ArrayList;

public class DetailImageView extends FrameLayout implements View.OnClickListener, FavoriteStatusCallback {

    private SimpleDraweeView mImageView;
    private LinearLayout mImageLayout;
    private TextView mNameTv;
    private StarView mStarView;
    private ImageView mFavoriteImage;
    private TextViewWithLeftIcon mPicNumberView;
    /**
     * The state before any pending change; it flips only when onChangeFavoriteStatus reports
     * success.
     */
    private boolean mIsFavorite = false;
    /**
     * Stays null until setPicUrlList receives a non-empty list; it is sent to the image pager
     * as-is.
     */
    private ArrayList<String> mPicUrlList;
    private Activity mActivity;

    private FavoriteStatusChange mFavoriteStatusChangeistener;

    public DetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, since it is used to start activities and to register
        // for favorite results; any other context fails this cast.
        mActivity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.widget_detail_image_view, this);

        mImageLayout = (LinearLayout) findViewById(R.id.image_layout);

        // The drawee is created in code; an aspect ratio of 1.7 sets its height from its width,
        // e.g. 340 px wide gives 200 px tall.
        mImageView = new SimpleDraweeView(context);
        mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The placeholder shows until a URI loads, and the failure image replaces it if loading
        // fails.
        GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(getResources().getDrawable(R.drawable.default_no_image))
                .setFailureImage(getResources().getDrawable(R.drawable.ic_launcher))
                .build();
        mImageView.setAspectRatio(1.7f);
        mImageView.setBackgroundColor(Color.WHITE);
        mImageView.setHierarchy(gdh);
        mImageLayout.addView(mImageView);

        mNameTv = (TextView) findViewById(R.id.name_tv);
        mStarView = (StarView) findViewById(R.id.star_view);
        mFavoriteImage = (ImageView) findViewById(R.id.favorite);
        mPicNumberView = (TextViewWithLeftIcon) findViewById(R.id.pic_number_view);

        mFavoriteImage.setOnClickListener(this);
        mPicNumberView.setOnClickListener(this);

        // rounded background sized to the view's measured height
        mPicNumberView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass and passes half the current height, e.g. a 48 px badge
                // gets 24, so the background tracks the size.
                mPicNumberView.setBackgroundDrawable(Utils.getDefaultBackground(mPicNumberView.getHeight() / 2, mActivity.getResources().getColor(R.color.transparent_black)));
            }
        });
    }

    public void setImage(String imageUrl) {
        mImageLayout.setVisibility(View.VISIBLE);
        // A null or empty URL skips the load, so the drawee keeps what it already shows (the
        // placeholder at first).
        if (!TextUtils.isEmpty(imageUrl)) {
            mImageView.setImageURI(Uri.parse(imageUrl));
        }
    }

    public void setName(String name) {
        mNameTv.setVisibility(View.VISIBLE);
        mNameTv.setText(name);
    }

    public void setPicUrlList(ArrayList<String> picUrlList) {
        // A null or empty list leaves both the badge and the stored list unchanged.
        if (picUrlList != null && picUrlList.size() > 0) {
            mPicNumberView.setVisibility(View.VISIBLE);
            mPicNumberView.setText(String.valueOf(picUrlList.size()));
            mPicUrlList = picUrlList;
        }
    }

    public void setFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
        mFavoriteImage.setVisibility(View.VISIBLE);
        if (isFavorite) {
            mFavoriteImage.setImageResource(R.drawable.favorite_icon);
        } else {
            mFavoriteImage.setImageResource(R.drawable.unfavorite_icon);
        }
        // Registration happens only for the three detail activities; any other host gets no
        // callback hookup, so onChangeFavoriteStatus is never wired there.
        if (mActivity instanceof HotelDetailActivity) {
            ((HotelDetailActivity) mActivity).setFavoriteStatusCallback(this);
        } else if (mActivity instanceof ScenicDetailActivity) {
            ((ScenicDetailActivity) mActivity).setFavoriteStatusCallback(this);
        } else if (mActivity instanceof LineDetailActivity) {
            ((LineDetailActivity) mActivity).setFavoriteStatusCallback(this);
        }
    }

    public void setStarLevel(int starLevel, int resId) {
        mStarView.setVisibility(View.VISIBLE);
        mStarView.setImageResource(resId);
        mStarView.setImageLevel(starLevel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_number_view:
                Intent mIntent = new Intent(mActivity,
                        ImagePagerActivity.class);
                mIntent.putExtra("image_urls", mPicUrlList);
                // Index 0 opens the pager at the first picture.
                mIntent.putExtra("image_index", 0);
                mActivity.startActivity(mIntent);
                break;
            case R.id.favorite:
                // Without a logged-in user, login is started for a result and the favorite state
                // is left untouched.
                if (GlobalParameter.mCurrentUser == null) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivityForResult(intent, LoginActivity.REQUEST_CODE_FOR_LOGIN);
                } else {
                    if (mFavoriteStatusChangeistener != null) {
                        // The state passed is the one before the toggle, so the listener decides
                        // whether to add or remove.
                        mFavoriteStatusChangeistener.onFavoriteStatusChange(mIsFavorite);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setFavoriteStatusChangeistener(FavoriteStatusChange listener) {
        mFavoriteStatusChangeistener = listener;
    }

    @Override
    public void onChangeFavoriteStatus(boolean isSuccess) {
        // On failure, both the state and the icon stay as they were.
        if (isSuccess) {
            mIsFavorite = !mIsFavorite;
            if (mIsFavorite) {
                mFavoriteImage.setImageResource(R.drawable.favorite_icon);
            } else {
                mFavoriteImage.setImageResource(R.drawable.unfavorite_icon);
            }
        }
    }

    public interface FavoriteStatusChange {
        public void onFavoriteStatusChange(boolean isFavorite);
    }
}
