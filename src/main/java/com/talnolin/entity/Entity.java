/*
 * Empty common base class that the blog, favorite, hotel, push message and room entities extend;
 * it holds no state.
 */
package com.talnolin.entity;

/**
 * 基础数值实体类
 */
public class Entity {
	
	public Entity() {
		super();
	}

}
