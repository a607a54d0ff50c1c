/*
 * Lists the user's favorites, each with a picture, a name, a like count and a delete button.
 * Deleting asks for confirmation in a dialog and then sends a delete request for the item's
 * LikeID. This adapter is the loader's listener, so when the reply reports success it removes the
 * row and refreshes the list. The row to remove is passed from the dialog to the reply through a
 * shared field.
 */
package com.talnolin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FavoritesEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.DialogBase;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectAdapter extends BaseObjectListAdapter implements DataLoader.OnCompletedListener {

    private int mWidth;
    private Resources mResources;
    /**
     * Position of the row whose delete was last confirmed. The reply removes whatever position
     * this field holds when the reply arrives.
     */
    private int mDeletePosition;

    public CollectAdapter(ApplicationContext application, Context context, List<? extends Entity> datas, int type) {
        super(application, context, datas);
        
        mResources = mContext.getResources();
        // Pictures take a third of the screen width.
        mWidth = Utils.getScreenWidth(context) / 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_collect, null);
            holder = new ViewHolder();

            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.collectNumberTv = (TextView) convertView.findViewById(R.id.collect_number_tv);
            holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.delete_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FavoritesEntity favorite = (FavoritesEntity) mDatas.get(position);
        if (favorite != null) {
            // Clears the picture left in a recycled row before the new one is added.
            holder.imageLayout.removeAllViews();
            
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            // The height becomes width divided by 1.33, so a 360-pixel width gives about 271
            // pixels of height.
            imageView.setAspectRatio(1.33f);

            GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(mResources)
                .setPlaceholderImage(mResources.getDrawable(R.drawable.default_no_image))
                .setFailureImage(mResources.getDrawable(R.drawable.ic_launcher))
                .build();

            imageView.setHierarchy(ghb);

            Uri uri = Uri.parse(favorite.getImgPath());
            imageView.setImageURI(uri);
            holder.imageLayout.addView(imageView);
            
            holder.titleTv.setText(favorite.getCnName());
            // The like count is formatted into the collect_number_string resource.
            holder.collectNumberTv.setText(mResources.getString(R.string.collect_number_string, favorite.getLikeCount()));

            // The listener captures this row's position and entity, so a recycled view deletes the
            // item it now shows.
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    
                    DialogBase.Builder builder = new DialogBase.Builder(mContext);
                    builder.setTitle("删除收藏");
                    builder.setMessage("确定要删除吗？");

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set only when the user confirms, so cancelling leaves any earlier
                            // value in place.
                            mDeletePosition = position;
                            
                            DataLoader dataLoader = new DataLoader(mContext, 0, 
                                    "http://www.citytour.example/Content/Handler/MobileApp/MobileHandler.ashx");
                            // The reply goes to this adapter's onCompletedSucceed or
                            // onCompletedFailed.
                            dataLoader.setOnCompletedListerner(CollectAdapter.this);
                            RequestParams params = new RequestParams();
                            params.addQueryStringParameter("callback", "GetInfo");
                            params.addQueryStringParameter("dataTypeParm", "WDSC");
                            params.addQueryStringParameter("dataCategoryParm", "Delete");
                            // The condition is a JSON object, built by string concatenation, that
                            // holds the favorite's LikeID.
                            params.addQueryStringParameter("conditionParm", "{\"LikeID\":\"" 
                                    + favorite.getLikeID() + "\"}");
                            dataLoader.setRequestParams(params);
                            dataLoader.startLoading(true);
                        }
                    });
                    builder.setNegativeButton("取消", null);

                    Dialog dialogBase = builder.create();
                    // The context must be a BaseFragmentActivity, or this cast throws when the
                    // delete button is tapped.
                    BaseFragmentActivity activity = (BaseFragmentActivity) mContext;
                    activity.setCustomDialogSize(dialogBase);
                    dialogBase.show();
                }
            });
        }
    
        return convertView;
    }

    private class ViewHolder {
        LinearLayout imageLayout;
        TextView titleTv;
        TextView collectNumberTv;
        ImageButton deleteBtn;
    }

    @Override
    public void onCompletedFailed(int id, String result) {
        
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean throws JSONException if IsSuccess is missing or is not a boolean. The
            // catch below then only logs it and shows no toast.
            boolean isSuccess = jsonObject.getBoolean("IsSuccess");
            if (isSuccess) {
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                // Removes the entry at the stored position and then refreshes, so the rows after
                // it move up one place.
                mDatas.remove(mDeletePosition);
                notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
