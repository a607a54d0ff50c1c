/*
 * Holds one user review: the reviewer's name and avatar, the time, an overall score, four
 * sub-scores and the review text, all as Strings stored by plain setters with no checks. Scores
 * are kept as text, so adding, averaging or comparing them needs parsing first, and every field is
 * null until its setter runs.
 */
package com.talnolin.entity;

/**
 * 点评实体类
 */
public class CommentEntity extends Entity {

	private String userName;//点评用户名
	private String userImage;//用户头像
	private String commentTime;//点评时间
	private String commentScore;//总评分
	/**
	 * The four sub-scores are separate fields rather than a list, so supporting a fifth score
	 * means adding another field and accessor pair.
	 */
	private String grade1;//评分一
	private String grade2;//评分二
	private String grade3;//评分三
	private String grade4;//评分四
	private String commentInfo;//点评内容

	public CommentEntity() {
		super();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setCommentScore(String commentScore) {
		this.commentScore = commentScore;
	}

	public String getGrade1() {
		return grade1;
	}

	public void setGrade1(String grade1) {
		this.grade1 = grade1;
	}

	public String getGrade2() {
		return grade2;
	}

	public void setGrade2(String grade2) {
		this.grade2 = grade2;
	}

	public String getGrade3() {
		return grade3;
	}

	public void setGrade3(String grade3) {
		this.grade3 = grade3;
	}

	public String getGrade4() {
		return grade4;
	}

	public void setGrade4(String grade4) {
		this.grade4 = grade4;
	}

	public String getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(String commentInfo) {
		this.commentInfo = commentInfo;
	}
}
