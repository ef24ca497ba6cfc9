/*
 * Immutable holder of three optional network-level settings, any of which may be null. Equality,
 * hashing and toString treat null as a value of its own rather than as false or empty.
 */
package app.shop;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkSettings {
    private final String articleNaming;
    /**
     * This is a Boolean rather than a boolean, so null, TRUE and FALSE are three different states
     * here and in equals.
     */
    private final Boolean articlesRequired;
    private final Boolean searchInPublicDatabase;

    public NetworkSettings(Boolean articlesRequired, String articleNaming, Boolean searchInPublicDatabase) {
        this.articlesRequired = articlesRequired;
        this.articleNaming = articleNaming;
        this.searchInPublicDatabase = searchInPublicDatabase;
    }

    public final String getArticleNaming() {
        return this.articleNaming;
    }

    public final Boolean getArticlesRequired() {
        return this.articlesRequired;
    }

    public final Boolean getSearchInPublicDatabase() {
        return this.searchInPublicDatabase;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetworkSettings)) {
            return false;
        }
        NetworkSettings settings = (NetworkSettings) other;
        // These comparisons are null-safe: null matches only null, so a null setting and a FALSE
        // setting are not equal.
        if (!Intrinsics.areEqual(articlesRequired, settings.articlesRequired)) {
            return false;
        }
        if (!Intrinsics.areEqual(articleNaming, settings.articleNaming)) {
            return false;
        }
        if (!Intrinsics.areEqual(searchInPublicDatabase, settings.searchInPublicDatabase)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0. Example: articlesRequired null, articleNaming null and
        // searchInPublicDatabase TRUE give 0 * 31 = 0, then (0 + 0) * 31 = 0, then 0 + 1231 =
        // 1231.
        int result = (articlesRequired == null ? 0 : articlesRequired.hashCode()) * 31;
        result = (result + (articleNaming == null ? 0 : articleNaming.hashCode())) * 31;
        return result + (searchInPublicDatabase != null ? searchInPublicDatabase.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "NetworkSettings(articlesRequired=" + articlesRequired + ", articleNaming=" + articleNaming
                + ", searchInPublicDatabase=" + searchInPublicDatabase + ")";
    }
}
