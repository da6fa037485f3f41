/*
 * Holds one lucky-number entry: the constructor's title goes to strSuggest_date and desc to
 * strSuggest_name, the three numbers fill the remaining strings, and an int type is kept.
 */
package com.velbelix.dreamprediction.info;

public class LuckyNumberInfo {

    public String strSuggest_name, strSuggest_date, strTop_second, strBottom_second, strTop_third;
    public int intType;

    public LuckyNumberInfo(String title, String desc, String number1, String number2, String number3, int type) {
        this.strSuggest_date = title;
        this.strSuggest_name = desc;
        this.strTop_second = number1;
        this.strBottom_second = number2;
        this.strTop_third = number3;
        this.intType = type;
    }
}
