// Stand-in for the AMap map controls settings (com.amap.api.maps.UiSettings). Java, so that callers can write both
// `setZoomControlsEnabled(false)` and `isZoomControlsEnabled = false`.
package com.amap.api.maps;

public class UiSettings {

    private boolean zoomControlsEnabled = true;

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
