package com.talnolin.android;

import android.app.Activity;
import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.talnolin.entity.UserEntity;
import com.talnolin.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application (manifest android:name). Holds the open activities for AppExit, the app's one
 * database, the location client and the push binding ids.
 */
public class ApplicationContext extends Application
{
	private static final String DB_NAME = "travel.db";

	private static ApplicationContext mAppManager;

	/**
	 * Activities register themselves in onCreate and nothing removes them, so they are held weakly
	 * and finished ones are dropped whenever a new one is added.
	 */
	private final List<WeakReference<Activity>> mActivityList = new ArrayList<WeakReference<Activity>>();

	private DbUtils mDbUtils;

	private LocationClient mLocationClient;
	private boolean mIsLocating = false;
	private LocationReceive mLocationReceive;

	/**
	 * Ids the push service hands out when the device binds. No push service is bound in this
	 * build, so both stay null and are sent as they are.
	 */
	private String mUserId;
	private String mChannelId;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mAppManager = this;
		Fresco.initialize(this);
		mDbUtils = DbUtils.create(this, DB_NAME);
		// The user who logged in last time stays logged in until logout deletes the row.
		try
		{
			GlobalParameter.mCurrentUser = mDbUtils.findFirst(UserEntity.class);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	public static ApplicationContext getAppManager()
	{
		return mAppManager;
	}

	public DbUtils getDbUtils()
	{
		return mDbUtils;
	}

	public void addActivity(Activity activity)
	{
		Iterator<WeakReference<Activity>> iterator = mActivityList.iterator();
		while (iterator.hasNext())
		{
			Activity item = iterator.next().get();
			if (item == null || item.isFinishing())
			{
				iterator.remove();
			}
		}
		mActivityList.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 退出应用: finishes every activity that is still open.
	 */
	public void AppExit()
	{
		for (WeakReference<Activity> reference : mActivityList)
		{
			Activity activity = reference.get();
			if (activity != null && !activity.isFinishing())
			{
				activity.finish();
			}
		}
		mActivityList.clear();
	}

	/**
	 * Locates the device once. The fix is stored in GlobalParameter.mCurrentLocation, the client
	 * stops, and the listener set with setLocationReceiveListener is told once.
	 */
	public void startLocationClient()
	{
		if (mLocationClient == null)
		{
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(new BDLocationListener()
			{
				@Override
				public void onReceiveLocation(BDLocation location)
				{
					if (location == null)
					{
						return;
					}
					LogUtils.i("onReceiveLocation---" + location.getLatitude() + "," + location.getLongitude());
					GlobalParameter.mCurrentLocation = location;
					mLocationClient.stop();
					mIsLocating = false;
					LocationReceive receive = mLocationReceive;
					mLocationReceive = null;
					if (receive != null)
					{
						receive.onReceiveLocation(location);
					}
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
		}
		// A second call while a fix is on its way does not start the client again.
		if (!mIsLocating)
		{
			mIsLocating = true;
			mLocationClient.start();
		}
	}

	public void setLocationReceiveListener(LocationReceive listener)
	{
		mLocationReceive = listener;
	}

	/**
	 * Named with "_2" because Context already has a getUserId() (the Android user, an int).
	 */
	public String getUserId_2()
	{
		return mUserId;
	}

	public String getChannelId()
	{
		return mChannelId;
	}

	public interface LocationReceive
	{
		void onReceiveLocation(BDLocation location);
	}
}
