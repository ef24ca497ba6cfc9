/*
 * Ignores modelClass and always builds an EditProductViewModel for the product id it was given, so
 * the unchecked cast holds only when that class is requested.
 */
package factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.selvarel.android.edit_product.EditProductViewModel

/**
 * Builds EditProductViewModel for one product.
 */
internal class EditProductViewModelFactory(private val productId: Long, private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EditProductViewModel(productId, application) as T
}
