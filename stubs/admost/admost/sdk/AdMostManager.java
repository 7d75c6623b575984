/*
 * Stand-in for the AdMost ad SDK's AdMostManager (an ad service, not served): just what the app
 * calls.
 */
package admost.sdk;

public class AdMostManager {

    private static final AdMostManager INSTANCE = new AdMostManager();

    public static AdMostManager getInstance() {
        return INSTANCE;
    }
}
