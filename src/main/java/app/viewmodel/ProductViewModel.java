/*
 * Publishes item events for a product screen: emitContent posts a loading Resource with no data,
 * and setAddedProduct posts success with the catalog item paired with its barcode. Because both
 * use setValue, both calls belong on the main thread.
 */
package app.viewmodel;

import app.resource.Resource;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.shop.CatalogItem;
import kotlin.Pair;

public final class ProductViewModel extends AndroidViewModel {
    private final MutableLiveData itemEvents;

    public ProductViewModel(Application application) {
        super(application);
        this.itemEvents = new MutableLiveData();
    }

    public final void emitContent() {
        this.itemEvents.setValue(Resource.Companion.loading(null));
    }

    public final MutableLiveData getItemEvents() {
        return this.itemEvents;
    }

    public final void setAddedProduct(CatalogItem item, String barcode) {
        this.itemEvents.setValue(Resource.Companion.success(new Pair(item, barcode)));
    }
}
