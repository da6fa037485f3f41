/*
 * Holds one animal entry: a name, an image string and two lucky-number strings, stored exactly as
 * passed.
 */
package com.velbelix.dreamprediction.info;

public class AnimalInfo {


    public String Name;
    public String Image;
    public String Lucky1;
    public String Lucky2;

    public AnimalInfo(String strName, String strImage, String strLuck1, String strLuck2) {
        this.Name = strName;
        this.Image = strImage;
        this.Lucky1 = strLuck1;
        this.Lucky2 = strLuck2;
    }
}
