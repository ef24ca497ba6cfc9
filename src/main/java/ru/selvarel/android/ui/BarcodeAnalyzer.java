/*
 * CameraX analyzer that feeds each camera frame to an ML Kit barcode scanner and reports results
 * to a listener. analyze wraps the frame together with its rotation, and the lazily created
 * scanner processes it asynchronously. Non-empty results go to onSuccess and errors go to
 * onFailure. The frame is closed when the task completes, whether it succeeded or failed.
 */
package ru.selvarel.android.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;

import android.media.Image;

import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BarcodeAnalyzer implements androidx.camera.core.ImageAnalysis.Analyzer {
    private final ResultListener listener;
    /**
     * Built by scanner$lambda$0 on first use, so no scanner exists until the first frame that
     * carries an image.
     */
    private final Lazy scanner;

    public BarcodeAnalyzer(ResultListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        this.scanner = LazyKt.lazy(() -> scanner$lambda$0());
    }

    private final com.google.mlkit.vision.barcode.BarcodeScanner getScanner() {
        Object value = scanner.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (com.google.mlkit.vision.barcode.BarcodeScanner) value;
    }

    public interface ResultListener {
        void onFailure(Exception error);

        /**
         * Called only with a non-empty list.
         */
        void onSuccess(List barcodes);
    }

    @Override
    public void analyze(androidx.camera.core.ImageProxy imageProxy) {
        Intrinsics.checkNotNullParameter(imageProxy, "imageProxy");
        Image mediaImage = imageProxy.getImage();
        if (mediaImage != null) {
            // Passing the frame's rotation lets the scanner read barcodes upright.
            com.google.mlkit.vision.common.InputImage image = com.google.mlkit.vision.common.InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
            Intrinsics.checkNotNullExpressionValue(image, "fromMediaImage(...)");
            com.google.android.gms.tasks.Task task = getScanner().process(image);
            Function1 function = barcodes -> handleBarcodes(this, (List) barcodes);
            task.addOnSuccessListener(result -> invokeFunction(function, result))
                    .addOnFailureListener(e -> onScanFailure(this, e))
                    .addOnCompleteListener(completed -> closeImage(imageProxy, completed));
        } else {
            // A proxy with no image is closed at once so that analysis does not stall.
            imageProxy.close();
        }
    }

    private static com.google.mlkit.vision.barcode.BarcodeScanner scanner$lambda$0() {
        com.google.mlkit.vision.barcode.BarcodeScannerOptions options = new com.google.mlkit.vision.barcode.BarcodeScannerOptions.Builder()
                .setBarcodeFormats(32, 64, 512, 1024, 256, 1)
                .build();
        Intrinsics.checkNotNullExpressionValue(options, "build(...)");
        return com.google.mlkit.vision.barcode.BarcodeScanning.getClient(options);
    }

    private static Unit handleBarcodes(BarcodeAnalyzer this$0, List list) {
        Intrinsics.checkNotNull(list);
        // Frames with no barcode are ignored rather than reported as an empty success.
        if (!((Collection<?>) list).isEmpty()) {
            this$0.listener.onSuccess(list);
        }
        return Unit.INSTANCE;
    }

    private static void invokeFunction(Function1 tmp0, Object p0) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(p0);
    }

    private static void onScanFailure(BarcodeAnalyzer this$0, Exception it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        this$0.listener.onFailure(it);
    }

    private static void closeImage(androidx.camera.core.ImageProxy imageProxy, com.google.android.gms.tasks.Task it) {
        Intrinsics.checkNotNullParameter(imageProxy, "$imageProxy");
        Intrinsics.checkNotNullParameter(it, "it");
        imageProxy.close();
    }
}
