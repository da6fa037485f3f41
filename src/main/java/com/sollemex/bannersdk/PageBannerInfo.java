/*
 * Plain holder with public, mutable String fields and no logic or checks; it is filled once
 * through the constructor and read directly by field.
 */
package com.sollemex.bannersdk;

/**
 * One banner of a page in the banner JSON (Datarowpagebanner), with its page's package.
 */
public class PageBannerInfo {
    public String strBannerId;
    public String strBannerName;
    public String strLinkType;
    public String strMultiLink;
    public String strMultiLinkSend;
    public String strMultiLinkTimeSkip;
    public String strMultiLinkUrlBrowser;
    public String strMultiLinkVdoPoster;
    public String strMultiLinkId;
    public String strAppAdsPackage;
    public String strBannerIcon;

    /**
     * The eleven arguments are stored as given, null included, in field order, so a swapped pair
     * of arguments compiles but mixes up the values.
     */
    public PageBannerInfo(String strBannerId, String strBannerName, String strLinkType, String strMultiLink,
                          String strMultiLinkSend, String strMultiLinkTimeSkip, String strMultiLinkUrlBrowser,
                          String strMultiLinkVdoPoster, String strMultiLinkId, String strAppAdsPackage,
                          String strBannerIcon) {
        this.strBannerId = strBannerId;
        this.strBannerName = strBannerName;
        this.strLinkType = strLinkType;
        this.strMultiLink = strMultiLink;
        this.strMultiLinkSend = strMultiLinkSend;
        this.strMultiLinkTimeSkip = strMultiLinkTimeSkip;
        this.strMultiLinkUrlBrowser = strMultiLinkUrlBrowser;
        this.strMultiLinkVdoPoster = strMultiLinkVdoPoster;
        this.strMultiLinkId = strMultiLinkId;
        this.strAppAdsPackage = strAppAdsPackage;
        this.strBannerIcon = strBannerIcon;
    }
}
