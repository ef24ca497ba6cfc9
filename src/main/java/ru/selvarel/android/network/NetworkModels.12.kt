package ru.selvarel.android.network

import java.time.ZonedDateTime
import x7.b_2

class NetworkModels {
    data class ProductJSON(
        @b_2(name = "product_id") val id: Long,
        @b_2(name = "identifier") val identifier: String,
        @b_2(name = "name") val name: String,
        @b_2(name = "price") val price: String?,
        @b_2(name = "image_url") val imageUrl: String?,
        @b_2(name = "sections") val sections: List<String>,
        @b_2(name = "brand") val brand: String?,
        @b_2(name = "weight") val weight: String?,
        @b_2(name = "package") val packaging: String?,
        @b_2(name = "size") val size: String?
    ) {
        /**
         * Identity is the product_id alone, so a Set<ProductJSON> keeps one entry per id even when
         * other fields differ; hashCode and equals must change together.
         */
        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return (other is ProductJSON) && id == other.id
        }
    }

    data class TagJSON(
        @b_2(name = "tag_id") val id: Long,
        @b_2(name = "title") val text: String,
        @b_2(name = "type") val type: String,
        @b_2(name = "is_active") val isActive: Boolean
    ) {
        /**
         * Same id-only identity as ProductJSON: tags with equal tag_id collapse in a Set
         * regardless of title, type or isActive.
         */
        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return (other is TagJSON) && id == other.id
        }
    }

    /**
     * Because products and tags are Sets with id-based equality, duplicate ids in the response are
     * merged into one element, while terms stays a List and keeps duplicates and order.
     */
    data class TermsInSectionResponse(
        @b_2(name = "products") val products: Set<ProductJSON>,
        @b_2(name = "tags") val tags: Set<TagJSON>,
        @b_2(name = "terms") val terms: List<TermJSON>,
        @b_2(name = "has_more_items") val hasMoreItems: Boolean
    )

    data class UploadPhotoResponse(
        @b_2(name = "image_url") val imageUrl: String
    )

    data class UserInfo(
        @b_2(name = "user_id") val userId: Long,
        @b_2(name = "login") val login: String,
        @b_2(name = "role") val role: String,
        @b_2(name = "email") val email: String?,
        @b_2(name = "name") val name: String?,
        @b_2(name = "surname") val surname: String?
    )

    /**
     * Unlike UserInfo, name and surname are non-null here, and lastActivity may be absent.
     */
    data class UserJSON(
        @b_2(name = "user_id") val userId: Long,
        @b_2(name = "login") val login: String,
        @b_2(name = "name") val name: String,
        @b_2(name = "surname") val surname: String,
        @b_2(name = "role") val role: String,
        @b_2(name = "last_activity") val lastActivity: ZonedDateTime?
    )
}
