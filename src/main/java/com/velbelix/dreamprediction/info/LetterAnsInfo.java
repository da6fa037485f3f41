/*
 * Holds one letter-based answer row: mode, letter, word, dream text, prediction and two lucky
 * strings, plus an int view type, all stored as passed.
 */
package com.velbelix.dreamprediction.info;

public class LetterAnsInfo {
    public String mode, letter, word, dream, predict, lucky1, lucky2;
    public int viewType;

    public LetterAnsInfo(String strMode, String strLetter, String strWord, String strDream, String strPredict, String strLucky1, String strLucky2, int type) {
        this.mode = strMode;
        this.letter = strLetter;
        this.word = strWord;
        this.dream = strDream;
        this.predict = strPredict;
        this.lucky1 = strLucky1;
        this.lucky2 = strLucky2;
        this.viewType = type;
    }
}
