/*
 * Base for a closeable that pairs a header with a buffered okio source.
 */
package source

import java.io.Closeable
import okio.BufferedSource

sealed class ClosableSource : Closeable {
    abstract val header: Header2
    abstract val source: BufferedSource

    abstract class Header2
}
