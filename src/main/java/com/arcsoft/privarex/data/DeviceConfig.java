/*
 * A plain mutable holder for five int settings and two strings, with no logic tying them together
 * and no range checks on what is stored.
 */
package com.arcsoft.privarex.data;

public class DeviceConfig {

    /**
     * Every field starts at its Java default, 0 for the ints and null for text and label, until a
     * setter runs. Any int or null string is stored as passed.
     */
    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int fourthValue;
    private int fifthValue;
    private String text;
    private String label;


    public void setFirstValue(int value) {
        this.firstValue = value;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public int getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }



    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFourthValue() {
        return fourthValue;
    }

    public void setFourthValue(int fourthValue) {
        this.fourthValue = fourthValue;
    }

    public int getFifthValue() {
        return fifthValue;
    }

    public void setFifthValue(int fifthValue) {
        this.fifthValue = fifthValue;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
