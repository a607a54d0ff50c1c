/*
 * Stand-in for the Baidu Map search SDK: SearchResult, the base of every search answer, with its error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR, ST_EN_TOO_NEAR
	}
}
