/*
 * Gives an image picker its context and analytics, and receives either the copied image or an
 * empty-result notice.
 */
package app.photoinput;

import app.analytics.AnalyticsEvents;

import android.content.Context;

import java.io.File;

public interface CameraHost {
    Context getContext();

    AnalyticsEvents getAnalyticsEvents();

    String getScreenName();

    void onEmptyCapture();

    void saveCapturedImage(File file, long value);
}
