/*
 * Callers get the article's name from one implementation. format only forwards the call, with
 * lowercase false by default.
 */
package app.preferences

/**
 * Gives the shop's name for the article (the product code), as AppSettings stores it.
 */
interface ArticleFormatter {
    fun getArticleNaming(lowercase: Boolean): String

    companion object {
        fun format(formatter: ArticleFormatter, lowercase: Boolean = false): String =
            formatter.getArticleNaming(lowercase)
    }
}
