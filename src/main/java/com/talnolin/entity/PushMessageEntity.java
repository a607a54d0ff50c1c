/*
 * Holds one push message as an int id plus title, content and date strings. Accessor names differ
 * from the field names; for example, getMessageTitle reads msg_title. The id is 0 until it is set.
 */
package com.talnolin.entity;

/**
 * @Description: 推送消息
 */
public class PushMessageEntity extends Entity{
	
	private int id;//消息ID
	private String msg_title;//消息标题
	private String msg_content;//消息内容
	private String msg_date;//消息日期
	
	public int getID() {
		return id;
	}
	public void setID(int id) {
		this.id = id;
	}
	public String getMessageTitle() {
		return msg_title;
	}
	public void setMessageTitle(String title) {
		this.msg_title = title;
	}
	public String getMessageContent() {
		return msg_content;
	}
	public void setMessageContent(String content) {
		this.msg_content = content;
	}
	public String getMessageDate() {
		return msg_date;
	}
	public void setMessageDate(String date) {
		this.msg_date = date;
	}
}
