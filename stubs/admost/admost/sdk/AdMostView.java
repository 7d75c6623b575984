/*
 * Stand-in for the AdMost ad SDK's AdMostView: a native ad slot. There is no ad network here, so
 * every slot answers as a real SDK does when no ad fills it: its view stays empty and the listener
 * hears onFail with the no-fill code.
 */
package admost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import admost.sdk.listener.AdMostViewListener;

public class AdMostView {

    private static final int NO_FILL = 400;

    private final View view;

    public AdMostView(Activity activity, String zoneId, int width, final AdMostViewListener listener, AdMostViewBinder binder) {
        view = new FrameLayout(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(NO_FILL);
            }
        });
    }

    public View getView() {
        return view;
    }
}
