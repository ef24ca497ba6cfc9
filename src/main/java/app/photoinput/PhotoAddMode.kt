/*
 * Lists the photo-adding modes, which are stored by name; parse ignores case, so "camera" gives
 * CAMERA, and any unknown text gives null.
 */
package app.photoinput

import java.util.Locale

enum class PhotoAddMode {
    CAMERA, GALLERY, ASK_EVERY_TIME;

    companion object {

        fun parse(value: String): PhotoAddMode? {
            // The fixed English locale keeps uppercase conversion stable; in a Turkish locale, for
            // example, "i" would not become "I".
            return when (value.uppercase(Locale.ENGLISH)) {
                CAMERA.name -> CAMERA
                GALLERY.name -> GALLERY
                ASK_EVERY_TIME.name -> ASK_EVERY_TIME
                else -> null
            }
        }
    }
}
