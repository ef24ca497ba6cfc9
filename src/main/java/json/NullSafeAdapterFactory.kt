/*
 * Wraps moshi-kotlin's reflective factory. When it returns an adapter, nullSafe() makes a JSON
 * null read as null and a null write as JSON null. When it returns null, Moshi moves on to the
 * next factory.
 */
package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/**
 * Builds the adapters for the Kotlin model classes through moshi-kotlin's reflective factory and
 * makes each one null-safe, so a JSON null reads as a null object instead of failing. Types that
 * are not Kotlin classes (platform types, enums, Java classes) are left to the other adapters.
 */
class NullSafeAdapterFactory : JsonAdapter.Factory {
    private val kotlinFactory = KotlinJsonAdapterFactory()

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
        kotlinFactory.create(type, annotations, moshi)?.nullSafe()
}
