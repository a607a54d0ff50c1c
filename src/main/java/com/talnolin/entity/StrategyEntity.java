/*
 * Holds one strategy post as plain strings: post id, title, cover, user name, reply count and read
 * count.
 */
package com.talnolin.entity;

public class StrategyEntity extends Entity {

	private String postId;
	private String title;
	private String mpCover;
	private String uname;
	/**
	 * The two counts are strings, so sorting or summing them needs parsing first; text order would
	 * put "10" before "9".
	 */
	private String replyCount;
	private String readCount;

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMpCover() {
		return mpCover;
	}

	public void setMpCover(String mpCover) {
		this.mpCover = mpCover;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

}
