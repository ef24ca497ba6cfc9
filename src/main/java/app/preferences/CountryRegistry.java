/*
 * Answers country lookups from one JSON document read from RemoteConfigValues. On first use that
 * document is parsed lazily into a list of country codes and three maps that group codes under
 * server_urls, telegram_urls and feedback_emails keys. Every public lookup except getCountryName
 * goes through getInfo, which runs parseInfo once through the Lazy; this class does not re-read
 * the remote value afterwards. The find methods upper-case the code with Locale.ROOT and return
 * the first map key whose code set contains it, in JSON key order.
 */
package app.preferences;

import app.shop.Country;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.selvarel.android.network.NetworkModels;

public final class CountryRegistry {

    public static final CountryRegistry INSTANCE = new CountryRegistry();
    /**
     * LazyKt.lazy without a mode argument is synchronized, so parseInfo runs at most once even if
     * the first calls are concurrent. If it throws, the Lazy stays uninitialized and the next
     * access tries again.
     */
    private static final Lazy countriesLazy = LazyKt.lazy(CountryRegistry::loadDefaultInfo);
    public static final int VERSION = 8;

    private CountryRegistry() {
    }

    public final String findServerCountry(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        // Locale.ROOT keeps upper-casing independent of the device language, so "gb" always
        // becomes "GB".
        String upperCase = code.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        // Unlike the other finders, this one has no null result: a code that is in no server group
        // reaches the NoSuchElementException below.
        Iterator it = getInfo().getServerUrls().entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            Map.Entry entry = (Map.Entry) it.next();
            if (((Set) entry.getValue()).contains(upperCase)) {
                return (String) entry.getKey();
            }
        }
    }

    public final List<Country> getCountries() {
        Iterable<NetworkModels.CountryJSON> iterable = getInfo().getCountries();
        // collectionSizeOrDefault presizes the list to the source size, or to 10 if the Iterable
        // is not a Collection.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator<NetworkModels.CountryJSON> it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(new Country(it.next().getCode()));
        }
        return (List) arrayList;
    }

    public final String getCountryName(String countryCode) {
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
        // An empty language plus the country code gives a Locale whose display country is
        // localized to the default locale. The code itself is returned when no name is known.
        String displayCountry = new Locale("", countryCode).getDisplayCountry();
        Intrinsics.checkNotNullExpressionValue(displayCountry, "getDisplayCountry(...)");
        return displayCountry;
    }

    public final String findFeedbackCountry(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        String str = code.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(str, "toUpperCase(...)");
        Iterable entrySet = getInfo().getFeedbackEmails().entrySet();
        // Entries come from a LinkedHashMap, so when a code appears in several groups the key
        // listed first in the JSON wins; no match gives null.
        for (Object value : entrySet) {
            if (((Set) ((Map.Entry) value).getValue()).contains(str)) {
                return (String) ((Map.Entry) value).getKey();
            }
        }
        return null;
    }

    public final String findTelegramCountry(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        String str = code.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(str, "toUpperCase(...)");
        Iterable entrySet = getInfo().getTelegramUrls().entrySet();
        for (Object value : entrySet) {
            if (((Set) ((Map.Entry) value).getValue()).contains(str)) {
                return (String) ((Map.Entry) value).getKey();
            }
        }
        return null;
    }

    /**
     * Turns an object of string arrays such as {"k": ["GB", "US"]} into k -> {GB, US}, keeping key
     * order through LinkedHashMap. Duplicate codes in one array collapse into one set element. A
     * value that is not an array makes getJSONArray throw JSONException.
     */
    private final Map parseUrlMap(JSONObject jSONObject) throws JSONException {
        Iterator<String> keys = jSONObject.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
        Sequence asSequence = SequencesKt.asSequence(keys);
        Map linkedHashMap = new LinkedHashMap();
        for (Iterator keyIterator = asSequence.iterator(); keyIterator.hasNext();) {
            Object key = keyIterator.next();
            int length = jSONObject.getJSONArray((String) key).length();
            ArrayList arrayList = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                arrayList.add(jSONObject.getJSONArray((String) key).getString(i));
            }
            linkedHashMap.put(key, CollectionsKt.toSet(arrayList));
        }
        return linkedHashMap;
    }

    private static final CountriesListInfo loadDefaultInfo() {
        return INSTANCE.parseInfo();
    }

    private final CountriesListInfo getInfo() {
        return (CountriesListInfo) countriesLazy.getValue();
    }

    /**
     * Expects an object with a countries array of objects carrying a code, plus three objects
     * server_urls, telegram_urls and feedback_emails. A missing key or a wrong type throws
     * JSONException, which the catch rethrows unchanged.
     */
    private final CountriesListInfo parseInfo() {
        try {
            String countriesSettings = RemoteConfigValues.INSTANCE.getCountriesSettings();
            JSONObject jSONObject = new JSONObject(countriesSettings);
            JSONArray jSONArray = jSONObject.getJSONArray("countries");
            int length = jSONArray.length();
            ArrayList arrayList = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                String string = jSONArray.getJSONObject(i).getString("code");
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                arrayList.add(new NetworkModels.CountryJSON(string));
            }
            List<NetworkModels.CountryJSON> list = arrayList;
            JSONObject jSONObject2 = jSONObject.getJSONObject("server_urls");
            Intrinsics.checkNotNull(jSONObject2);
            Map parseUrlMap = parseUrlMap(jSONObject2);
            JSONObject jSONObject3 = jSONObject.getJSONObject("telegram_urls");
            Intrinsics.checkNotNull(jSONObject3);
            Map parseUrlMap2 = parseUrlMap(jSONObject3);
            JSONObject jSONObject4 = jSONObject.getJSONObject("feedback_emails");
            Intrinsics.checkNotNull(jSONObject4);
            return new CountriesListInfo(list, parseUrlMap, parseUrlMap2, parseUrlMap(jSONObject4));
        }
        catch (Throwable th) {
            // Callers see the original exception itself, not a wrapper, even though the method
            // declares no checked exception.
            throw sneakyThrow(th);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable passes through while the compiler
     * treats it as unchecked. The RuntimeException return type only lets callers write throw in
     * front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

        /**
         * Holder for the parsed document, with value equality over all four fields.
         */
        private static final class CountriesListInfo {
        private final List<NetworkModels.CountryJSON> countries;
        private final Map<String, Set<String>> feedbackEmails;
        private final Map<String, Set<String>> serverUrls;
        private final Map<String, Set<String>> telegramUrls;

        public CountriesListInfo(List<NetworkModels.CountryJSON> countries, Map<String, Set<String>> serverUrls, Map<String, Set<String>> telegramUrls, Map<String, Set<String>> feedbackEmails) {
            Intrinsics.checkNotNullParameter(countries, "countries");
            Intrinsics.checkNotNullParameter(serverUrls, "serverUrls");
            Intrinsics.checkNotNullParameter(telegramUrls, "telegramUrls");
            Intrinsics.checkNotNullParameter(feedbackEmails, "feedbackEmails");
            this.countries = countries;
            this.serverUrls = serverUrls;
            this.telegramUrls = telegramUrls;
            this.feedbackEmails = feedbackEmails;
        }

        public final List<NetworkModels.CountryJSON> getCountries() {
            return this.countries;
        }

        public final Map<String, Set<String>> getFeedbackEmails() {
            return this.feedbackEmails;
        }

        public final Map<String, Set<String>> getServerUrls() {
            return this.serverUrls;
        }

        public final Map<String, Set<String>> getTelegramUrls() {
            return this.telegramUrls;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CountriesListInfo countriesListInfo)) {
                return false;
            }
            else {
                if (!Intrinsics.areEqual(this.countries, countriesListInfo.countries) || !Intrinsics.areEqual(this.serverUrls, countriesListInfo.serverUrls) || !Intrinsics.areEqual(this.telegramUrls, countriesListInfo.telegramUrls) || !Intrinsics.areEqual(this.feedbackEmails, countriesListInfo.feedbackEmails)) {
                    return false;
                }
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier hash over the four fields in constructor order, consistent
            // with equals.
            return ((this.countries.hashCode() * 31 + this.serverUrls.hashCode()) * 31 + this.telegramUrls.hashCode()) * 31 + this.feedbackEmails.hashCode();
        }

        @Override
        public String toString() {
            return "CountriesListInfo(countries=" + this.countries + ", serverUrls=" + this.serverUrls + ", telegramUrls=" + this.telegramUrls + ", feedbackEmails=" + this.feedbackEmails + ")";
        }
    }
}
