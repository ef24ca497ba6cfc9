/*
 * Lets the user choose any image through the system content chooser, copies it into a new
 * IMG_*.jpg temp file in the app's external pictures folder and hands that file to the host.
 * takeAction stores a long through SavedLongState, then opens the chooser. The registered callback
 * copies the chosen content and passes the stored long along with the file. The long survives
 * recreation only if the owner calls saveState and restoreState. The object has to be built while
 * the fragment can still register for activity results.
 */
package app.photoinput;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.logging.AppLogger;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageCapture extends SavedLongState {

    private final CameraHost host;

    private final ActivityResultLauncher<String> pickImageLauncher;

    private final String prefix;

    public ImageCapture(CameraHost host, Fragment fragment) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.host = host;
        this.prefix = "Gallery";
        ActivityResultLauncher<String> registerForActivityResult = fragment.registerForActivityResult(new ActivityResultContracts.GetContent(), result -> onPickResult(this, (Uri) result));
        this.pickImageLauncher = registerForActivityResult;
    }

    /**
     * A null uri means nothing was picked, for example because the chooser was cancelled; then
     * nothing happens and the host gets no callback.
     */
    private static final void onPickResult(ImageCapture capture, Uri uri) {
        Intrinsics.checkNotNullParameter(capture, "this$0");
        if (uri != null) {
            capture.copyPickedImage(uri);
        }
    }

    private final void copyPickedImage(Uri uri) {
        Context context = this.host.getContext();
        // Without a context there is nowhere to copy to, so the pick is dropped with no callback.
        if (context == null) {
            return;
        }
        File file = null;
        try {
            // createTempFile inserts a unique part between the prefix and the suffix. If
            // getExternalFilesDir returns null, the system temp directory is used. A failure is
            // logged and leaves file null.
            File createTempFile = File.createTempFile("IMG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            file = createTempFile;
        } catch (IOException e) {
            AppLogger.INSTANCE.e(e, "Failed to create temp file");
        }
        if (file == null) {
            return;
        }
        AppLogger logger = AppLogger.INSTANCE;
        logger.i("Copying content from URI...");
        try {
            InputStream openInputStream = context.getContentResolver().openInputStream(uri);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // A null stream leaves the file empty, which later leads to onEmptyCapture.
                    if (openInputStream != null) {
                        ByteStreamsKt.copyTo(openInputStream, fileOutputStream, 8192);
                    }
                } catch (Throwable copyError) {
                    CloseableKt.closeFinally(fileOutputStream, copyError);
                    throw copyError;
                }
                CloseableKt.closeFinally(fileOutputStream, null);
            } catch (Throwable writeError) {
                CloseableKt.closeFinally(openInputStream, writeError);
                throw writeError;
            }
            CloseableKt.closeFinally(openInputStream, null);
        } catch (Throwable error) {
            // Any error from opening, copying or closing is rethrown unchanged, so it escapes the
            // result callback instead of reaching the host.
            throw rethrowUnchecked(error);
        }
        long length = file.length();
        logger.i("Copying finished, file length = " + length);
        // Only a positive length counts as a capture. For example, a 0-byte source gives length 0
        // and onEmptyCapture. Otherwise the file is saved with the value from takeAction, or -1 if
        // none was stored or restored.
        if (length > 0) {
            this.host.saveCapturedImage(file, getSavedValue());
        } else {
            this.host.onEmptyCapture();
        }
    }

    @Override // app.photoinput.SavedLongState, app.photoinput.SavedStateContract
    public void takeAction(long value) {
        // The value is stored before the chooser opens, so it is already in place when the result
        // arrives.
        super.takeAction(value);
        this.pickImageLauncher.launch("image/*");
    }

    @Override // app.photoinput.SavedLongState
    protected String getKeyPrefix() {
        return this.prefix;
    }

    // Passes checked exceptions on without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
