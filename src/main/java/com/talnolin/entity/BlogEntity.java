/*
 * Holds one blog post's details as seven strings and carries them through an Android Parcel, for
 * example when passing a post between screens. writeToParcel writes the fields in a fixed order,
 * and CREATOR reads them back in that same order into a fresh object, so the two lists must always
 * be changed together.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BlogEntity extends Entity implements Parcelable {
	// 博客相关属性
	private String id;
	private String imageUrl;
	private String blogName;
	private String author;
	/**
	 * watchNum and revertNum are stored as text, so any counting or numeric sorting needs parsing
	 * first.
	 */
	private String watchNum;
	private String revertNum;
	private String summary;

	@Override
	public int describeContents() {	
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {		
		// The write order is the parcel format, with id first and summary last; changing it here
		// without changing createFromParcel shifts every later field.
		parcel.writeString(id);
		parcel.writeString(imageUrl);
		parcel.writeString(blogName);
		parcel.writeString(author);
		parcel.writeString(watchNum);
		parcel.writeString(revertNum);
		parcel.writeString(summary);
	}
	
	public static final Parcelable.Creator<BlogEntity> CREATOR = new Parcelable.Creator<BlogEntity>() {
		public BlogEntity createFromParcel(Parcel source) {
			// Values are read by position only, so each readString here must match the writeString
			// at the same step in writeToParcel.
			BlogEntity blog = new BlogEntity();
				blog.id = source.readString();
				blog.imageUrl = source.readString();
				blog.blogName = source.readString();
				blog.author = source.readString();
				blog.watchNum = source.readString();
				blog.revertNum = source.readString();
				blog.summary = source.readString();
			return blog;
		}

		public BlogEntity[] newArray(int size) {
			return new BlogEntity[size];
		}
	};

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getBlogName() {
		return blogName;
	}

	public void setBlogName(String blogName) {
		this.blogName = blogName;
	}

	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getWatchNum() {
		return watchNum;
	}

	public void setWatchNum(String watchNum) {
		this.watchNum = watchNum;
	}

	public String getRevertNum() {
		return revertNum;
	}

	public void setRevertNum(String revertNum) {
		this.revertNum = revertNum;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
}
