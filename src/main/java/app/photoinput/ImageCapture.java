package app.photoinput;

import N8.Intrinsics;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.p_2;

import d.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageCapture extends SavedLongState {

    private final CameraHost host;

    private final c_2 pickImageLauncher;

    private final String prefix;

    public ImageCapture(CameraHost host, p_2 fragment) {
        Intrinsics.f(host, "host");
        Intrinsics.f(fragment, "fragment");
        this.host = host;
        this.prefix = "Camera";
        // Registration happens in the constructor, because a fragment accepts result callbacks
        // only when they are registered before it is started.
        c_2 registerForActivityResult = fragment.registerForActivityResult(new e.b_2(), result -> onPickResult(this, (Uri) result));
        this.pickImageLauncher = registerForActivityResult;
    }

    private static final void onPickResult(ImageCapture capture, Uri uri) {
        Intrinsics.f(capture, "this$0");
        // A null Uri means the picker closed with nothing chosen, so nothing is copied.
        if (uri != null) {
            capture.copyPickedImage(uri);
        }
    }

    private final void copyPickedImage(Uri uri) {
        Context context = this.host.getContext();
        // The host may already have lost its context, in which case the pick is dropped.
        if (context == null) {
            return;
        }
        File file = null;
        try {
            File createTempFile = File.createTempFile("IMG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            file = createTempFile;
        } catch (IOException e) {
            fc.a_2.a.d(e, "Failed to create temp file");
        }
        // Creating the temp file failed and has been logged; there is nowhere to copy to.
        if (file == null) {
            return;
        }
        fc.a_2.b_2 logger = fc.a_2.a;
        logger.h("Copying content from URI...");
        try {
            InputStream openInputStream = context.getContentResolver().openInputStream(uri);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // A null stream copies nothing, leaving a zero-length file that goes to
                    // onEmptyCapture.
                    if (openInputStream != null) {
                        K8.b_2.b(openInputStream, fileOutputStream, 0, 2, null);
                    }
                } catch (Throwable copyError) {
                    // Each stream is closed with the pending error so a failure while closing is
                    // attached to it rather than hiding it.
                    K8.c_2.a(fileOutputStream, copyError);
                    throw copyError;
                }
                K8.c_2.a(fileOutputStream, null);
            } catch (Throwable writeError) {
                K8.c_2.a(openInputStream, writeError);
                throw writeError;
            }
            K8.c_2.a(openInputStream, null);
        } catch (Throwable error) {
            // Copy failures propagate out of the result callback unchecked.
            throw rethrowUnchecked(error);
        }
        long length = file.length();
        logger.h("Copying finished, file length = " + length);
        // An empty file is reported as an empty capture rather than saved.
        if (length > 0) {
            this.host.saveCapturedImage(file, getSavedValue());
        } else {
            this.host.onEmptyCapture();
        }
    }

    @Override // app.photoinput.SavedLongState, app.photoinput.SavedStateContract
    public void takeAction(long value) {
        // The value is stored before the picker opens so it survives a state save while the picker
        // is showing, and is then passed to saveCapturedImage.
        super.takeAction(value);
        this.pickImageLauncher.a("image/*");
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
