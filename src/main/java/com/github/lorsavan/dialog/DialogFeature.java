/*
 * Flags for DialogUtils.showDialog: whether the dialog can be cancelled, and whether its cancel
 * button finishes the activity.
 */
package com.github.lorsavan.dialog;

public enum DialogFeature{
    can_Cancelable, not_Cancelable, finish_Activity, not_finish_Activity
}
