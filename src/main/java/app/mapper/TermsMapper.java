/*
 * Converts shelf life entries to and from the server's add-terms messages. mapTermsToEntities
 * prepares the outgoing request. mapAddTermsResponse reads the reply into per-term results plus an
 * optional error status. matchTermIds pairs each sent entry with its reply by client id, so the
 * server's inserted value sits next to the entry's expiration date.
 */
package app.mapper;

import app.shop.AddTermsResult;
import app.shop.ShelfLifeEntry;
import app.shop.TermItem;
import app.terms.TermForAdding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import ru.selvarel.android.network.NetworkModels;

public final class TermsMapper {
    public static final TermsMapper INSTANCE = new TermsMapper();

    private TermsMapper() {
    }

    /**
     * Produces one request entity per entry, in the same order, copying the manufacture and
     * expiration dates, quantity, client id and tag ids.
     */
    public final List<NetworkModels.AddTermEntity> mapTermsToEntities(List<ShelfLifeEntry> terms) {
        Intrinsics.checkNotNullParameter(terms, "terms");
        Iterable iterable = terms;
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            ShelfLifeEntry term = (ShelfLifeEntry) it.next();
            arrayList.add(new NetworkModels.AddTermEntity(term.getManufactureDate(), term.getExpirationDate(), term.getQuantity(), term.getClientId(), term.getTagIds()));
        }
        return (List) arrayList;
    }

    public final AddTermsResult mapAddTermsResponse(NetworkModels.AddTermsResponse response) {
        List list;
        AddTermsResult.AddTermsStatus addTermsStatus;
        Intrinsics.checkNotNullParameter(response, "response");
        List<NetworkModels.AddTermResponse> result = response.getResult();
        // A missing result list stays null rather than becoming empty, so callers can tell "no
        // data" apart from "zero terms".
        if (result != null) {
            Iterable iterable = result;
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                NetworkModels.AddTermResponse item = (NetworkModels.AddTermResponse) it.next();
                arrayList.add(new TermItem(item.getClientId(), item.getInserted()));
            }
            list = (List) arrayList;
        } else {
            list = null;
        }
        NetworkModels.OldErrorResponse error = response.getError();
        // Error code 1 maps to the no-subscription status, any other error to UNKNOWN, and no
        // error to a null status. For example, code 2 gives UNKNOWN.
        if (error == null || error.getCode() != 1) {
            addTermsStatus = response.getError() != null ? AddTermsResult.AddTermsStatus.UNKNOWN : null;
        } else {
            addTermsStatus = AddTermsResult.AddTermsStatus.ADDING_TERMS_FORBIDDEN_NO_SUBSRIPTION;
        }
        return new AddTermsResult(list, addTermsStatus);
    }

    public final List<TermForAdding> matchTermIds(List<ShelfLifeEntry> original, List<TermItem> responseFromServer) {
        Intrinsics.checkNotNullParameter(original, "original");
        Intrinsics.checkNotNullParameter(responseFromServer, "responseFromServer");
        // Unequal sizes throw IllegalStateException. Equal sizes alone do not show that every
        // client id is present; the inner search checks that.
        if (!(original.size() == responseFromServer.size())) {
            throw new IllegalStateException("Check failed.".toString());
        }
        Iterable iterable = original;
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            ShelfLifeEntry entry = (ShelfLifeEntry) it.next();
            // For each entry, the reply is searched from the start and the first item with an
            // equal client id is taken. Any later reply items with the same id are ignored.
            Iterator responseIterator = responseFromServer.iterator();
            // Every original term must have a server answer with the same client id
            while (true) {
                if (!responseIterator.hasNext()) {
                    // Reached when no reply item matches; the whole mapping aborts rather than
                    // skipping the entry.
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                TermItem termItem = (TermItem) responseIterator.next();
                if (termItem.getClientId() == entry.getClientId()) {
                    // The result follows the order of original, not the order of the reply.
                    arrayList.add(new TermForAdding(termItem.getInserted(), entry.getExpirationDate()));
                    break;
                }
            }
        }
        return (List) arrayList;
    }
}
