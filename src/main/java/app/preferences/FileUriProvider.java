package app.preferences;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class FileUriProvider {
    public static final FileUriProvider INSTANCE = new FileUriProvider();

    private FileUriProvider() {
    }

    /**
     * The authority string must match the FileProvider declared for the app, or the call fails.
     */
    public final Uri getFileUri(File file, Context context) {
        N8.o.f(file, "file");
        N8.o.f(context, "context");
        Uri uri = FileProvider.h(context, "ru.selvarel.android", file);
        N8.o.e(uri, "getUriForFile(...)");
        return uri;
    }
}
