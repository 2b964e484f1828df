/*
 * Callback pair for a scroll starting, with whether a button triggered it, and ending.
 */
package com.dorlavia.nnanquanqi.interfac;

public interface MyScrollInterface {


    public void scrollStart(boolean isFromButton);

    public void scrollEnd();
}
