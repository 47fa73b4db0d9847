/*
 * Declares a callback pair, ShowExec and HideExec, with no arguments.
 */
package com.zalmevex.mapbox.navigation.widget;

public interface ShowAndHide {
    void ShowExec();
    void HideExec();
}
