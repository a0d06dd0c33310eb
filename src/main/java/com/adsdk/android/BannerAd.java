/*
 * Plain holder of one ad message's settings, filled through its setters and read through its
 * getters by the banner view and the interstitial activity. It does no checks, so any unset field
 * stays null or zero.
 */
package com.adsdk.android;

import java.io.Serializable;

/**
 * One banner or interstitial banner message. Serializable, so it can travel in an Intent;
 * expirytime is in seconds and nextmessagecheck in milliseconds.
 */
public class BannerAd implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adchannel;
	/**
	 * Becomes the action Ads1373232185 opens, such as web, market, call or sms.
	 */
	private String adtype;
	/**
	 * Sent as the "creativeid" extra when a click is reported.
	 */
	private String creativeId;
	/**
	 * When not null, the page is shown in a WebView and bannerimageurl is ignored.
	 */
	private String bannerurl;
	private String bannerimageurl;
	/**
	 * In dp, and used only when both sizes are positive; for example, 320 by 50 at density 2 gives
	 * 640 by 100 pixels.
	 */
	private int bannerWidth;
	private int bannerHeight;
	private String url;
	private String phonenumber;
	private String smsbody;
	/**
	 * With "1", call and sms ads dial or message even when a url is given.
	 */
	private String direct;
	/**
	 * Zero or less means the view sets no hide timer.
	 */
	private long expirytime;
	private long nextmessagecheck;

	public String getAdchannel() {
		return adchannel;
	}

	public void setAdchannel(String adchannel) {
		this.adchannel = adchannel;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getCreativeId() {
		return creativeId;
	}

	public void setCreativeId(String creativeId) {
		this.creativeId = creativeId;
	}

	public String getBannerurl() {
		return bannerurl;
	}

	public void setBannerurl(String bannerurl) {
		this.bannerurl = bannerurl;
	}

	public String getBannerimageurl() {
		return bannerimageurl;
	}

	public void setBannerimageurl(String bannerimageurl) {
		this.bannerimageurl = bannerimageurl;
	}

	public int getBannerWidth() {
		return bannerWidth;
	}

	public void setBannerWidth(int bannerWidth) {
		this.bannerWidth = bannerWidth;
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	public void setBannerHeight(int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getSmsbody() {
		return smsbody;
	}

	public void setSmsbody(String smsbody) {
		this.smsbody = smsbody;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public long getExpirytime() {
		return expirytime;
	}

	public void setExpirytime(long expirytime) {
		this.expirytime = expirytime;
	}

	public long getNextmessagecheck() {
		return nextmessagecheck;
	}

	public void setNextmessagecheck(long nextmessagecheck) {
		this.nextmessagecheck = nextmessagecheck;
	}
}
