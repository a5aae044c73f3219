/*
 * Carries the application-wide settings of the home-page configuration as Simple XML binds them:
 * URLs, feature switches, colors, button and title metrics, timeouts with their texts, token and
 * quick-balance settings, nested sections and the list of menu entries. Each element is optional
 * and named exactly like its field, so renaming a field changes the tag the parser expects. A
 * missing element leaves the Java default: null for strings and objects, false for booleans and 0
 * for numbers.
 */
package com.tornetia.mobilebanking;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

class HomePageInfoList
{
    @Element(required=false)
    public String UserId;

    @Element(required=false)
    public String  ApplicationURL;

    /**
     * Typed boolean, unlike string switches such as FingerPrintEnabled, so Simple converts the
     * text while parsing, and a missing element reads as false.
     */
    @Element(required=false)
    public boolean EnableNetworkConnectivityCheck;

    @Element(required=false)
    public String  ApplyThemeForAndroidV6;

    @Element(required=false)
    public String  ApplyThemeForAndroidV7;

    @Element(required=false)
    public String  DonotApplyThemeForAndroidV6InModels;

    @Element(required=false)
    public String  DonotApplyThemeForAndroidV7InModels;

    /**
     * Each HomePageInfo entry appears directly under this element with no wrapper; when none is
     * present the field stays null, not an empty list.
     */
    @ElementList(entry="HomePageInfo", inline=true, required=false)
    public List<HomePageInfo> HomePageInfo;

    @Element(required=false)
    public String  FingerPrintEnabled;

    @Element(required=false)
    public String  TouchIDEnabled;

    @Element(required=false)
    public boolean ButtonBorder;

    @Element(required=false)
    public String  ButtonBorderColor;

    /**
     * Numeric metrics read 0 when their element is absent, so a reader cannot tell an explicit 0
     * from a missing value.
     */
    @Element(required=false)
    public int ButtonBorderWidth;

    @Element(required=false)
    public float ButtonVerticalSpace;

    @Element(required=false)
    public float ButtonCornerRadius;

    @Element(required=false)
    public int ButtonMargin;

    @Element(required=false)
    public String CustomFooterURLForNativeApp;

    @Element(required=false)
    public String DefaultURLForNativeApp;

    @Element(required=false)
    public String ContentViewBackGroundColor;

    @Element(required=false)
    public String LoadingScreenBackGroundColor;

    @Element(required=false)
    public String QBLoadingScreenBackGroundColor;

    @Element(required=false)
    public String ButtonTextColor;

    @Element(required=false)
    public String ButtonBackgroundColor;

    @Element(required=false)
    public int ButtonHeight;

    @Element(required=false)
    public String InvalidTokenMessage;

    @Element(required=false)
    public String TokenValid;

    @Element(required=false)
    public String TokenReason;

    @Element(required=false)
    public String TokenExpirySeconds;

    @Element(required=false)
    public String TokenExpiryMessage;

    @Element(required=false)
    public String WelcomeMessage;

    @Element(required=false)
    public String ShowWelcomeScreen;

    @Element(required=false)
    public String ShowWelcomeScreenFor;

    @Element(required=false)
    public String BiometricEnabled;

    @Element(required=false)
    public String FaceIdEnabled;

    @Element(required=false)
    public int TitleHeight;

    @Element(required=false)
    public int TitleVerticalSpace;

    @Element(required=false)
    public int ServerSessionExpiryMinutes;

    @Element(required=false)
    public String  LoadingViewMessage;

    @Element(required=false)
    public String InternetConnectionErrorTitle;

    @Element(required=false)
    public String InternetConnectionErrorContent;

    @Element(required=false)
    public String  EnableAndroidBackButton;

    @Element(required=false)
    public String  EnableAndroidBackButtonMinimizeInAccounts;

    @Element(required=false)
    public String  EnableAndroidBackButtonMinimizeInLogin;

    @Element(required=false)
    public String SplitBalancesAndTransactions;

    @Element(required=false)
    public String ShowQuickBalanceOnLaunch;

    @Element(required=false)
    public boolean IsQuickBalanceEnabled;

    @Element(required=false)
    public boolean RefreshQuickBalanceView;

    @Element(required=false)
    public String QuickBalanceOnLaunchType;

    @Element(required=false)
    public int QuickBalanceMaximizeRefreshInterval;

    @Element(required=false)
    public String TimetoRefreshSettings;

    @Element(required=false)
    public String  QBVersion;

    @Element(required=false)
    public String  HeaderBackGroundGradientColorStart;

    @Element(required=false)
    public String  HeaderBackGroundGradientColorEnd;

    /**
     * Nested sections are bound from child elements with fields of their own; a missing section
     * leaves its reference null.
     */
    @Element(required=false)
    public Header Header;

    @Element(required=false)
    public Footer  Footer;

    @Element(required=false)
    public String EnableEncryptionCompatibilityForOlderApps;

    @Element(required=false)
    public PreloginPages PreloginPages;

    @Element(required=false)
    public UIStyles UIStyles;

    @Element(required=false)
    public AppDeepLinks AppDeepLinks;

    @Element(required=false)
    public int  CommonAPITimeOut;

    @Element(required=false)
    public int  ErrorTimeOut;

    @Element(required=false)
    public int  WarningTimeOut;

    @Element(required=false)
    public String  ErrorTimeOutTitle;

    @Element(required=false)
    public String  ErrorTimeOutMessage;

    @Element(required=false)
    public String  WarningTimeOutTitle;

    @Element(required=false)
    public String  WarningTimeOutMessage;

    @Element(required=false)
    public String  CommonAPITimeOutTitle;

    @Element(required=false)
    public String  CommonAPITimeOutMessage;

    @Element(required=false)
    public RDCOverlayRectangleAdjustments RDCOverlayRectangleAdjustments;

}
