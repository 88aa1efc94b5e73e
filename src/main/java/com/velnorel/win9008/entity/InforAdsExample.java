/*
 * Advertisement response: the object field wraps an Ads holder whose app ad list starts empty.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表的返回结果.
 */
public class InforAdsExample {

	private Ads object;

	public Ads getObject() {
		return object;
	}

	/**
	 * 广告列表.
	 */
	public static class Ads {

		private List<InforAdsAppAd> appAds = new ArrayList<InforAdsAppAd>();

		public List<InforAdsAppAd> getAppAds() {
			return appAds;
		}
	}
}
