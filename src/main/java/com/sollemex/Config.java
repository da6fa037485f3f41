package com.sollemex;

/**
 * Settings of the banner SDK shared by its packages.
 */
public class Config {

    // Country sent with every banner request and click report
    public static String adsCountry = "TH";
}
