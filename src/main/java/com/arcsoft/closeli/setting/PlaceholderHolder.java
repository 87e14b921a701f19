package com.arcsoft.closeli.setting;

/**
 * Holds no state; it has only an empty constructor.
 */
public class PlaceholderHolder
{

    public PlaceholderHolder()
    {
    }
}
