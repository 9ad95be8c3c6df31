package com.welvador.callback;

import java.util.List;

/**
 * The host app's listener for speed test and feedback results.
 */
public interface DataCollectionCallBack {

    void onResponse(String response);

    void onResult(String result);

    void onResultPerSecond(String result);

    void onSpeedTestStatus(String message, int percentage);

    void responseInCaseOfRetryMechanism(List<String> list);
}
