/*
 * Turns a file into a content URI through AndroidX FileProvider under a fixed authority string;
 * the file must lie under a path configured for that provider, or FileProvider throws
 * IllegalArgumentException.
 */
package app.preferences;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileUriProvider {
    public static final FileUriProvider INSTANCE = new FileUriProvider();

    private FileUriProvider() {
    }

    public final Uri getFileUri(File file, Context context) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(context, "context");
        Uri uri = FileProvider.getUriForFile(context, "ru.selvarel.android", file);
        Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(...)");
        return uri;
    }
}
