package com.google.android.gms.location;

/**
 * Stands in for Google Play services' {@code Geofence} (play-services-location, served only from
 * Google's own repository): a circular region around a point, and the transitions into or out of
 * it that should be reported. Built with {@link Builder}.
 */
public interface Geofence {

    long NEVER_EXPIRE = -1L;
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    /**
     * The id the geofence was built with.
     */
    String getRequestId();

    /**
     * Builds a geofence from its id, region, lifetime and transition types.
     */
    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = NEVER_EXPIRE;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * @throws IllegalArgumentException without a request id, transition types or a positive
         *         radius, as the real builder refuses them
         */
        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if (radius <= 0) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            final String text = String.format("Geofence[%s %.6f, %.6f %.0fm, transitions=%d, expires=%d]",
                    requestId, latitude, longitude, radius, transitionTypes, expirationDuration);
            final String id = requestId;
            return new Geofence() {
                @Override
                public String getRequestId() {
                    return id;
                }

                @Override
                public String toString() {
                    return text;
                }
            };
        }
    }
}
