/*
 * Exposes the countries from CountryRegistry as UI items through LiveData and, when one is picked,
 * stores its code and points the shared API client at the base URL from settings. The list is
 * built once in the constructor, and selectCountry writes the country code before it reads the
 * base URL.
 */
package app.viewmodel;

import app.shop.Country;

import app.terms.CountryUi;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.preferences.AppPreferences;
import app.preferences.AppSettings;
import app.preferences.CountryRegistry;

import kotlin.collections.CollectionsKt;

import ru.selvarel.android.repository.Api;

public final class CountryViewModel extends AndroidViewModel {
    private final MutableLiveData countryEvents;
    private final LiveData countries;
    private final AppPreferences countryRepository;

    public CountryViewModel(Application application) {
        super(application);
        this.countryEvents = new MutableLiveData();
        // countries is the same object as countryEvents, exposed under the read-only LiveData
        // type.
        this.countries = this.countryEvents;
        this.countryRepository = new AppPreferences(application);
        ((MutableLiveData) this.countries).setValue(mapCountries(CountryRegistry.INSTANCE.getCountries()));
    }

    private final List mapCountries(List list) {
        Iterable iterable = (Iterable) list;
        // Capacity is the list size, or 10 when the iterable is not a collection.
        ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Country country : (Iterable<Country>) iterable) {
            destination.add(new CountryUi(country.getCode(), CountryRegistry.INSTANCE.getCountryName(country.getCode())));
        }
        return destination;
    }

    public final LiveData getCountries() {
        return this.countries;
    }

    public final void selectCountry(CountryUi country) {
        AppSettings settings = new AppSettings(getApplication());
        this.countryRepository.setCountryCode(country.getCode());
        Api.ApiClient.INSTANCE.setBaseUrl(settings.getBaseUrl());
    }
}
