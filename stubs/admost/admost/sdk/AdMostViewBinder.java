/*
 * Stand-in for the AdMost ad SDK's AdMostViewBinder: it names the layout and views that a native
 * ad would be bound into. The stand-in never has an ad to bind, so it keeps none of them.
 */
package admost.sdk;

public class AdMostViewBinder {

    private AdMostViewBinder() {
    }

    public static class Builder {

        public Builder(int layoutId) {
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder attributionId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder backImageId(int id) {
            return this;
        }

        public Builder privacyIconId(int id) {
            return this;
        }

        public Builder isRoundedMode(boolean roundedMode) {
            return this;
        }

        public AdMostViewBinder build() {
            return new AdMostViewBinder();
        }
    }
}
