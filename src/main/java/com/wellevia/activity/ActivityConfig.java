/*
 * Carries the game's handler for page actions, which answers each action through the
 * ResultCallBack it is given.
 */
package com.wellevia.activity;

import com.wellevia.activity.callback.ResultCallBack;

public class ActivityConfig {
    /**
     * The game's listener for the page's JS actions.
     */
    public OnJsActionListener mOnJsActionListener;

    public interface OnJsActionListener {
        void onJsAction(String action, ResultCallBack callBack);
    }
}
