/*
 * Pairs a title and a name string with an int view type.
 */
package com.velbelix.dreamprediction.info;

public class NumberInfo {
    public String Title, Name;
    public int viewType;

    public NumberInfo(String strTitle, String strName, int type) {
        this.Title = strTitle;
        this.Name = strName;
        this.viewType = type;
    }
}
