/*
 * Stand-in for the AdMost ad SDK's AdMostViewListener: how an ad slot reports its outcome.
 */
package admost.sdk.listener;

import android.view.View;

public interface AdMostViewListener {

    void onReady(String network, int ecpm, View adView);

    void onFail(int errorCode);

    void onClick(String network);
}
