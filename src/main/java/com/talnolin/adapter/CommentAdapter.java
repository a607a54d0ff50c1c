/*
 * Binds user comments to rows with a round avatar, a name, a time, a line of four highlighted
 * grades and the comment text. The avatar view is built again on every bind. The grade line is
 * formatted from a string resource and then colored at fixed character ranges. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.CommentEntity;
import com.talnolin.entity.Entity;
import com.talnolin.utils.Utils;

import java.util.List;

public class CommentAdapter extends BaseObjectListAdapter {

    private int mWidth;
    private Resources mResources;

    /**
     * Four span objects are needed because setting the same span object again on one Spannable
     * moves it instead of adding a second colored range.
     */
    private ForegroundColorSpan mColor1Span;
    private ForegroundColorSpan mColor2Span;
    private ForegroundColorSpan mColor3Span;
    private ForegroundColorSpan mColor4Span;

    public CommentAdapter(ApplicationContext application, Context context, List<? extends Entity> datas) {
        super(application, context, datas);
        
        mResources = mContext.getResources();
        // Avatars take a sixth of the screen width, so a 1080-pixel screen gives 180.
        mWidth = Utils.getScreenWidth(context) / 6;
        
        mColor1Span = new ForegroundColorSpan(mResources.getColor(R.color.orange));
        mColor2Span = new ForegroundColorSpan(mResources.getColor(R.color.orange));
        mColor3Span = new ForegroundColorSpan(mResources.getColor(R.color.orange));
        mColor4Span = new ForegroundColorSpan(mResources.getColor(R.color.orange));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_comment, null);
            holder = new ViewHolder();

            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.comment_user_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.scoreTv = (TextView) convertView.findViewById(R.id.score_tv);
            holder.descTv = (TextView) convertView.findViewById(R.id.desc_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentEntity comment = (CommentEntity) mDatas.get(position);
        if (comment != null) {
            // Removes the avatar left in a recycled row before the new one is added.
            holder.imageLayout.removeAllViews();
            
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            // The view is square in both directions, which matches the 1.0 ratio. The hierarchy
            // then rounds it into a circle.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mWidth);
            imageView.setLayoutParams(layoutParams);
            imageView.setAspectRatio(1.0f);

            // The same default icon serves as both the placeholder and the failure image.
            GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
                .setPlaceholderImage(mResources.getDrawable(R.drawable.user_defalut_icon))
                .setFailureImage(mResources.getDrawable(R.drawable.user_defalut_icon))
                .setRoundingParams(RoundingParams.asCircle())
                .build();

            imageView.setHierarchy(ghb);
            
            String imageUrl = comment.getUserImage();
            // An empty or null URL sets no image, so the default icon placeholder stays in view.
            if (!TextUtils.isEmpty(imageUrl)) {
                Uri uri = Uri.parse(imageUrl);
                imageView.setImageURI(uri);
            }
            holder.imageLayout.addView(imageView);

            holder.userNameTv.setText(comment.getUserName());
            holder.timeTv.setText(comment.getCommentTime());
            
            // 修改文字颜色
            String score = mResources.getString(R.string.user_comment_score, 
                    comment.getGrade1(), comment.getGrade2(), 
                    comment.getGrade3(), comment.getGrade4());
           
            SpannableStringBuilder builder = new SpannableStringBuilder(score);
            // Each grade is colored over three characters at fixed offsets that start nine apart.
            // These offsets assume the formatted text keeps that layout, and a text shorter than
            // 34 characters makes setSpan throw.
            builder.setSpan(mColor1Span, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(mColor2Span, 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(mColor3Span, 22, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(mColor4Span, 31, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            holder.scoreTv.setText(builder);
            
            holder.descTv.setText(comment.getCommentInfo());
        }
    
        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView userNameTv;
        TextView timeTv;
        TextView scoreTv;
        TextView descTv;
    }
}
