package ru.selvarel.android.ui;

import N8.Intrinsics;
import z8.LazyKt;

import android.media.Image;

import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Scans each camera frame and reports results to the listener. The scanner is built lazily, on the
 * first frame.
 */
public final class BarcodeAnalyzer implements androidx.camera.core.f_2.a_2 {
    private final ResultListener listener;
    private final Lazy scanner;

    public BarcodeAnalyzer(ResultListener listener) {
        Intrinsics.f(listener, "listener");
        this.listener = listener;
        this.scanner = LazyKt.a(() -> scanner$lambda$0());
    }

    private final E6.a_2 getScanner() {
        Object value = scanner.getValue();
        Intrinsics.e(value, "getValue(...)");
        return (E6.a_2) value;
    }

    public interface ResultListener {
        void onFailure(Exception error);

        void onSuccess(List barcodes);
    }

    @Override
    public void b(androidx.camera.core.o imageProxy) {
        Intrinsics.f(imageProxy, "imageProxy");
        Image mediaImage = imageProxy.N0();
        // Frames without a media image are not scanned.
        if (mediaImage != null) {
            J6.a_2 image = J6.a_2.a(mediaImage, imageProxy.z0().d());
            Intrinsics.e(image, "fromMediaImage(...)");
            // The proxy is closed in closeImage, called from the last callback registered below
            // rather than here, so it stays open while the task runs.
            N4.l_2 task = getScanner().a1(image);
            Function1 function = barcodes -> handleBarcodes(this, (List) barcodes);
            task.f(result -> invokeFunction(function, result))
                    .d(e -> onScanFailure(this, e))
                    .b(completed -> closeImage(imageProxy, completed));
        }
    }

    private static E6.a_2 scanner$lambda$0() {
        E6.b_2 options = new E6.b_2.a_2()
                .b(32, 64, 512, 1024, 256, 1)
                .a();
        Intrinsics.e(options, "build(...)");
        return E6.c_2.a(options);
    }

    private static Unit handleBarcodes(BarcodeAnalyzer this$0, List list) {
        Intrinsics.c(list);
        // An empty result is not reported, so the listener only hears about frames with at least
        // one barcode.
        if (!((Collection<?>) list).isEmpty()) {
            this$0.listener.onSuccess(list);
        }
        return Unit.INSTANCE;
    }

    private static void invokeFunction(Function1 tmp0, Object p0) {
        Intrinsics.f(tmp0, "$tmp0");
        tmp0.invoke(p0);
    }

    private static void onScanFailure(BarcodeAnalyzer this$0, Exception it) {
        Intrinsics.f(this$0, "this$0");
        Intrinsics.f(it, "it");
        this$0.listener.onFailure(it);
    }

    private static void closeImage(androidx.camera.core.o imageProxy, N4.l_2 it) {
        Intrinsics.f(imageProxy, "$imageProxy");
        Intrinsics.f(it, "it");
        imageProxy.close();
    }
}
