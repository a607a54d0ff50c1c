/*
 * Base fragment whose onCreateView delegates to the subclass. initWidget must set mView, which is
 * returned as the fragment's view and searched by findViewById. onCreateView then calls
 * widgetClick once with the container, creates a weakly referencing AsynHandler that forwards
 * messages to asnycThread, and loads the first stored UserEntity through db. Only the
 * four-argument constructor sets app_manager, mActivity, mContext and db.
 */
package com.talnolin.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.talnolin.entity.UserEntity;
import com.lidroid.xutils.DbUtils;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements OnClickListener
{
    protected AsynHandler asynHandler;
    protected View mView;
    protected ApplicationContext app_manager;
    protected Context mContext;
    protected Activity mActivity;
    protected boolean isPostBack = false;
    protected UserEntity user_entity;
    protected DbUtils db;

    /**
     * Leaves app_manager and db null. initUserInfo's lookup then throws inside its try, so
     * user_entity stays null.
     */
    public BaseFragment()
    {

    }

    public BaseFragment(ApplicationContext application, Activity activity, Context context)
    {
        this.app_manager = application;
        this.mActivity = activity;
        this.mContext = context;
        // app_manager must be non-null, since getDbUtils is called on it here.
        db = app_manager.getDbUtils();
    }

    /**
     * 初始化控件
     * 
     * @param inflater
     * @param container
     */
    public abstract void initWidget(LayoutInflater inflater, ViewGroup container);

    public abstract void widgetClick(View v);

    public abstract void asnycThread(Message msg);

    @Override
    public void onClick(View v)
    {
        widgetClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        initWidget(inflater, container);
        widgetClick(container);
        // The handler is created on the thread running onCreateView, which binds it to that
        // thread's Looper.
        asynHandler = new AsynHandler(this);
        initUserInfo();
        // Null if initWidget did not assign mView.
        return mView;
    }

    public View findViewById(int id)
    {
        // Valid only after initWidget has set mView. Before that, this throws
        // NullPointerException.
        return mView.findViewById(id);
    }

    private void initUserInfo()
    {
        try
        {
            // findFirst loads the first stored UserEntity row. Any failure is printed, and
            // user_entity keeps its previous value.
            user_entity = db.findFirst(UserEntity.class);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Holds the fragment only weakly, so pending messages do not keep it reachable.
     */
    protected static class AsynHandler extends Handler
    {
        private WeakReference<BaseFragment> mFragment;

        private AsynHandler(BaseFragment fragment)
        {
            mFragment = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            BaseFragment fragment = mFragment.get();
            // the fragment may already have been collected
            if (fragment != null)
            {
                fragment.asnycThread(msg);
            }
            super.handleMessage(msg);
        }
    }
}
