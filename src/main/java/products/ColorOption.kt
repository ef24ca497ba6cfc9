/*
 * Fixed tag colours, each with its hex string. all returns them in declaration order, from RED to
 * GREY.
 */
package products

/**
 * The colours a tag can be given, as the hex strings the server stores.
 */
enum class ColorOption(val hex: String) {
    RED("#F44336"),
    ORANGE("#FF9800"),
    YELLOW("#FFEB3B"),
    GREEN("#4CAF50"),
    TEAL("#009688"),
    BLUE("#2196F3"),
    PURPLE("#9C27B0"),
    GREY("#9E9E9E");

    companion object {
        val all: List<ColorOption> get() = entries
    }
}
