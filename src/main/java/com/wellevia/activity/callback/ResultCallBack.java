/*
 * A callback that receives an answer either as a single string or as a map.
 */
package com.wellevia.activity.callback;

import java.util.HashMap;

public interface ResultCallBack {
    void onResult(String result);

    void onResultMap(HashMap<String, Object> resultMap);
}
