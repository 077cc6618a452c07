/*
 * Starts location updates on the TransportActivity when the Google API client connects, but only
 * if location is enabled and the settings ask to follow the user's location; a suspended
 * connection is ignored.
 */
package tuba.utils.traffic;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final TransportActivity activity;

    ConnectionCallbacks(TransportActivity transportActivity) {
        super();
        activity = transportActivity;
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnected(Bundle bundle) {
        if (activity.isLocationEnabled() && activity.settings.isFollowLocation()) {
            activity.startLocationUpdates();
        }
    }
}
