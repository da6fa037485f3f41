/*
 * Pairs a title string with a number string, stored as given.
 */
package com.velbelix.dreamprediction.info;

public class LetterInfo {

    public String strName, strNumner;

    public LetterInfo(String title, String number) {
        this.strName = title;
        this.strNumner = number;
    }
}
