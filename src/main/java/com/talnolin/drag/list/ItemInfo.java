/*
 * Holds a dragged object together with its drag image view.
 */
package com.talnolin.drag.list;

import android.widget.ImageView;

public class ItemInfo {
	public Object obj;
	public ImageView dragImgView;
}
