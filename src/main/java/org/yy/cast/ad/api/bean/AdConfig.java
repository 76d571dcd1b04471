/*
 * Holds the ad settings that AdApi.getConfig returns: an app id, an ad source, and a separate ad
 * unit id for each screen or slot. All values are strings.
 */
package org.yy.cast.ad.api.bean;

public class AdConfig {
  public String appId;
  public String adSource;
  public String splashAdId; // 闪屏广告ID
  public String channelSearchExpressAdId; // 频道搜索页的Banner信息流广告ID
  public String deviceExpressAdId; // 设备设置页面的Banner信息流广告ID
  public String favExpressAdId; // 收藏列表页的Banner信息流广告ID
  public String favoriteExpressAdId; // 收藏页面的Banner信息流广告ID
  public String historyExpressAdId; // 历史列表页的Banner信息流广告ID
  public String rssExpressAdId;
  public String mineExpressAdId; // 我的页面的Banner信息流广告ID
  public String searchExpressAdId; // 搜索结果页的Banner信息流广告ID
  public String settingExpressAdId; // 设置页面的Banner信息流广告ID
  public String screenAdId; // 闪屏页面的插屏广告ID
  public String quitDialogExpressAdId; // 退出对话框内部的信息流广告广告ID
}
