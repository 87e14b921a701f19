/*
 * Holds a track number parsed from text like "3/12", keeping only the part before the slash (3),
 * and compares by that number.
 */
package com.arcsoft.privarex.youtube;

public class TrackNumber {
    protected int number;

    public TrackNumber(String s) {
        number = Integer.parseInt( s.split("/")[0] );
    }

    public TrackNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return this.number;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof TrackNumber) && ((TrackNumber)o).number == number;
    }
}
