/*
 * Stand-in for the Baidu Map search SDK: TransitRoutePlanOption, the start and end of a transit route search. The
 * city is not needed for the stand-in's straight-line route between two positions.
 */
package com.baidu.mapapi.search.route;

public final class TransitRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption city(String city) {
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
