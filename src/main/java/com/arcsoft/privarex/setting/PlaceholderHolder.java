/*
 * Empty class: it has no fields and only a no-argument constructor.
 */
package com.arcsoft.privarex.setting;

public class PlaceholderHolder
{

    public PlaceholderHolder()
    {
    }
}
