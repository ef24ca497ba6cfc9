/*
 * Namespaces shaped like R that give the SDK code its layout and view ids by copying the app's R
 * values. Private constructors keep all three classes from being instantiated.
 */
package ru.quasavia.sdk;

import ru.selvarel.android.R;

/**
 * The payment SDK's layouts and view ids. Its resources are merged into the app's, so each entry
 * is the app's R value of the same name.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class layout {
        /**
         * Each field carries the name of its app resource, so renaming or removing that resource
         * in the app breaks the build here.
         */
        public static final int dialog_cpsdk_payment_finish = R.layout.dialog_cpsdk_payment_finish;
        public static final int dialog_cpsdk_payment_sbp = R.layout.dialog_cpsdk_payment_sbp;
        public static final int dialog_cpsdk_payment_tinkoffpay = R.layout.dialog_cpsdk_payment_tinkoffpay;
        public static final int layout_googlepay_button = R.layout.layout_googlepay_button;

        private layout() {
        }
    }

    public static final class id {
        public static final int button_finish = R.id.button_finish;
        public static final int compose_view = R.id.compose_view;
        public static final int icon_status = R.id.icon_status;
        public static final int image_drag_handle = R.id.image_drag_handle;
        public static final int text_description = R.id.text_description;
        public static final int text_status = R.id.text_status;

        private id() {
        }
    }
}
