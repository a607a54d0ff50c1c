/*
 * Holds the current user and last location as shared, static fields that start out null.
 */
package com.talnolin.android;

import com.baidu.location.BDLocation;
import com.talnolin.entity.UserEntity;

public class GlobalParameter {
	
	public static UserEntity mCurrentUser=null;

	public static BDLocation mCurrentLocation=null;
	
}
