/*
 * Hands src and the integer parsed from value's text to setCameraStatus, so an Integer 3 and the
 * string "3" both set status 3. A null value becomes the text "null" and fails to parse.
 */
package com.arcsoft.privarex;

/**
 * Applies a status given as any object whose text is an integer.
 */
class MainPhonePage$EventHandler$NotifiedStreamingStatusRunnable
  implements Runnable
{
  final MainPhonePage$EventHandler listener;
  final String src;
  final Object value;

  MainPhonePage$EventHandler$NotifiedStreamingStatusRunnable(MainPhonePage$EventHandler listener, String src, Object value)
  {
    this.listener = listener;
    this.src = src;
    this.value = value;
  }
  
  @Override
  public void run()
  {
    // Text that is not an integer throws NumberFormatException.
    listener.page.setCameraStatus(src, Integer.parseInt(String.valueOf(value)));
  }
}
