/*
 * Converts product data in both directions between the server's network models, the local database
 * Product row and the app's CatalogItem. mapProduct builds a CatalogItem from a server
 * ProductJSON. When a local row is given, that row's stored shelf life value, period and type
 * override the server ones, and updateProduct applies the same override to an item that is already
 * built. mapProducts and mapConflicts reuse mapProduct with no local row. The other methods are
 * one-to-one enum translations: several throw NoWhenBranchMatchedException on an unhandled
 * constant, while others return null or a default.
 */
package app.mapper;

import app.logging.AppLogger;
import app.products.ProductConflict;
import app.shop.Barcode;
import app.shop.CatalogItem;
import app.shop.MeasureUnit;
import app.shop.ShelfLifeInfo;
import app.shop.ShelfLifePeriod;
import app.shop.ShopType;
import app.shop.ValidityType;
import db.Product;
import db.Product.ShelfLifeKind;
import db.Product.ShelfLifeLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import ru.selvarel.android.network.NetworkModels;

public final class ProductMapper {
    /**
     * Single shared instance. The class keeps no state, and its methods reach each other through
     * this field.
     */
    public static final ProductMapper INSTANCE = new ProductMapper();

    private ProductMapper() {
    }

    /**
     * When bit value 2 is set in mask, product is forced to null before delegating, so callers
     * passing 2 always get a mapping from server data alone. The handler argument is never read.
     */
    public static CatalogItem mapProduct$default(ProductMapper productMapper, NetworkModels.ProductJSON productJSON, Product product, int mask, Object handler) {
        if ((mask & 2) != 0) {
            product = null;
        }
        return productMapper.mapProduct(productJSON, product);
    }

    /**
     * Maps from server data only, with no local shelf life laid over it.
     */
    public final CatalogItem mapProduct(NetworkModels.ProductJSON productJson) {
        return mapProduct(productJson, null);
    }

    /**
     * Throws if productJson is null. Ids, name, article, image URL and the returnable flag are
     * copied as received. Barcodes, type, shelf life, shelf life type and measure unit go through
     * the converters below.
     */
    public final CatalogItem mapProduct(NetworkModels.ProductJSON productJson, Product localEntity) {
        Intrinsics.checkNotNullParameter(productJson, "productJson");
        long serverId = productJson.getServerId();
        long serverSectionId = productJson.getServerSectionId();
        String name = productJson.getName();
        String article = productJson.getArticle();
        Iterable iterable = productJson.getBarcodes();
        // The list is presized to the barcode collection's size when it is a Collection, and to 10
        // otherwise.
        Collection barcodeList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            barcodeList.add(INSTANCE.mapBarcode((NetworkModels.BarcodeJSON) it.next()));
        }
        // The LinkedHashSet keeps the server order and drops any barcode equal to an earlier one,
        // as judged by Barcode's own equals.
        LinkedHashSet barcodes = new LinkedHashSet(barcodeList);
        String imageUrl = productJson.getImageUrl();
        ShopType productType = mapProductType(productJson.getType());
        // Local values win only when both the stored number and its period are non-null. For
        // example, a local 5 with period DAY gives ShelfLifeInfo(5, DAY) even if the server says
        // 12 MONTH. A local 5 with no period falls back to the server info, which may itself be
        // null.
        ShelfLifeInfo shelfLife = mapShelfLife(productJson.getShelfLifeInfo(), localEntity != null ? localEntity.getShelfLife() : null, localEntity != null ? localEntity.getShelfLifePeriod() : null);
        // No local row, or a local kind outside the two handled ones, gives null here, which lets
        // the server type through.
        ValidityType localShelfLifeType = mapLocalShelfLifeType(localEntity != null ? localEntity.getShelfLifeType() : null);
        // The locally stored shelf life type takes precedence over the server one
        ValidityType shelfLifeType = localShelfLifeType == null ? mapShelfLifeType(productJson.getShelfLifeType()) : localShelfLifeType;
        Boolean returnable = productJson.isReturnable();
        // A missing measure unit becomes PCS rather than null.
        MeasureUnit measureUnit = mapMeasureUnit(productJson.getMeasureUnit());
        return new CatalogItem(serverId, serverSectionId, name, article, barcodes, imageUrl, productType, shelfLife, shelfLifeType, returnable, measureUnit);
    }

    /**
     * Each product is mapped without a local row, and the results are gathered into a set. Items
     * that compare equal collapse into one, so the result can be smaller than the input.
     */
    public final Set<CatalogItem> mapProducts(Set<NetworkModels.ProductJSON> products) {
        Intrinsics.checkNotNullParameter(products, "products");
        Iterable<NetworkModels.ProductJSON> productJsons = products;
        Collection mappedProducts = new ArrayList(CollectionsKt.collectionSizeOrDefault(productJsons, 10));
        for (NetworkModels.ProductJSON productJson : productJsons) {
            mappedProducts.add(mapProduct$default(INSTANCE, productJson, null, 2, null));
        }
        return CollectionsKt.toSet(mappedProducts);
    }

    /**
     * Entries whose type string is not article, name or barcode are logged by mapConflictType and
     * dropped. As a result, details can be empty even when the response listed conflicts.
     */
    public final ProductConflict mapConflicts(NetworkModels.ConflictResponse conflict) {
        Intrinsics.checkNotNullParameter(conflict, "conflict");
        ArrayList details = new ArrayList();
        for (NetworkModels.InternalConflictResponse internalConflict : conflict.getConflicts()) {
            ProductConflict.ConflictType conflictType = INSTANCE.mapConflictType(internalConflict.getType());
            if (conflictType != null) {
                details.add(new ProductConflict.Detail(conflictType, internalConflict.getValue()));
            }
        }
        // The conflicting product is mapped from server data alone, with no local shelf life
        // applied.
        return new ProductConflict(mapProduct$default(INSTANCE, conflict.getProduct(), null, 2, null), details);
    }

    /**
     * Rebuilds the item with every field copied except shelf life and its type. Those two take the
     * local row's values when present, with the same precedence mapProduct uses. The input item
     * itself is not changed.
     */
    public final CatalogItem updateProduct(CatalogItem product, Product localEntity) {
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(localEntity, "localEntity");
        ValidityType localShelfLifeType = mapLocalShelfLifeType(localEntity.getShelfLifeType());
        return new CatalogItem(product.getServerId(), product.getServerSectionId(), product.getName(), product.getArticle(), product.getBarcodes(), product.getImageUrl(), product.getType(), withLocalShelfLife(product.getShelfLife(), localEntity.getShelfLife(), localEntity.getShelfLifePeriod()), localShelfLifeType != null ? localShelfLifeType : product.getShelfLifeType(), product.isReturnable(), product.getMeasureUnit());
    }

    /**
     * Returns null for any unrecognised string after logging it, so callers must handle null.
     */
    public final ProductConflict.ConflictType mapConflictType(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        // The switch dispatches on the string's hash code, and each case still confirms the match
        // with equals. A different string that shares a hash therefore falls through to the
        // unknown branch.
        switch (type.hashCode()) {
            case -732377866:
                if (type.equals("article")) {
                    return ProductConflict.ConflictType.ARTICLE;
                }
                break;
            case 3373707:
                if (type.equals("name")) {
                    return ProductConflict.ConflictType.NAME;
                }
                break;
            case -333584256:
                if (type.equals("barcode")) {
                    return ProductConflict.ConflictType.BARCODE;
                }
                break;
        }
        AppLogger.Forest.log("Unknown conflict type: " + type);
        return null;
    }

    private final Barcode mapBarcode(NetworkModels.BarcodeJSON barcode) {
        // Only the server id and code are carried over.
        return new Barcode(barcode.getServerId(), barcode.getCode());
    }

    private final MeasureUnit mapMeasureUnit(NetworkModels.MeasureUnit unit) {
        // Both null and any unlisted server unit map to PCS, so this method never returns null.
        if (unit == null) {
            return MeasureUnit.PCS;
        }
        switch (unit) {
            case PCS:
                return MeasureUnit.PCS;
            case KG:
                return MeasureUnit.KG;
            case G:
                return MeasureUnit.G;
            case L:
                return MeasureUnit.L;
            case ML:
                return MeasureUnit.ML;
            case LB:
                return MeasureUnit.LB;
            case GAL:
                return MeasureUnit.GAL;
            case QT:
                return MeasureUnit.QT;
            case OZ:
                return MeasureUnit.OZ;
            case PT:
                return MeasureUnit.PT;
            default:
                return MeasureUnit.PCS;
        }
    }

    /**
     * Reverse of mapMeasureUnit for the ten listed units; any other constant throws.
     */
    public final NetworkModels.MeasureUnit toNetworkMeasureUnit(MeasureUnit measureUnit) {
        Intrinsics.checkNotNullParameter(measureUnit, "measureUnit");
        switch (measureUnit) {
            case PCS:
                return NetworkModels.MeasureUnit.PCS;
            case KG:
                return NetworkModels.MeasureUnit.KG;
            case G:
                return NetworkModels.MeasureUnit.G;
            case L:
                return NetworkModels.MeasureUnit.L;
            case ML:
                return NetworkModels.MeasureUnit.ML;
            case LB:
                return NetworkModels.MeasureUnit.LB;
            case GAL:
                return NetworkModels.MeasureUnit.GAL;
            case QT:
                return NetworkModels.MeasureUnit.QT;
            case OZ:
                return NetworkModels.MeasureUnit.OZ;
            case PT:
                return NetworkModels.MeasureUnit.PT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final ShelfLifePeriod mapShelfLifePeriod(NetworkModels.ShelfLifePeriod period) {
        // Requires a non-null period, since switching on a null enum throws NullPointerException.
        switch (period) {
            case HOUR:
                return ShelfLifePeriod.HOUR;
            case DAY:
                return ShelfLifePeriod.DAY;
            case MONTH:
                return ShelfLifePeriod.MONTH;
            case YEAR:
                return ShelfLifePeriod.YEAR;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Used when a stored period overrides the server's; null is rejected by the parameter check.
     */
    public final ShelfLifePeriod toLocalShelfLifePeriod(ShelfLifeLocation shelfLifeType) {
        Intrinsics.checkNotNullParameter(shelfLifeType, "shelfLifeType");
        switch (shelfLifeType) {
            case HOUR:
                return ShelfLifePeriod.HOUR;
            case DAY:
                return ShelfLifePeriod.DAY;
            case MONTH:
                return ShelfLifePeriod.MONTH;
            case YEAR:
                return ShelfLifePeriod.YEAR;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Inverse of toLocalShelfLifePeriod, for storing a period in the database. A null input gives
     * null instead of throwing.
     */
    public final ShelfLifeLocation toLocalShelfLifeLocation(ShelfLifePeriod period) {
        if (period == null) {
            return null;
        }
        switch (period) {
            case HOUR:
                return ShelfLifeLocation.HOUR;
            case DAY:
                return ShelfLifeLocation.DAY;
            case MONTH:
                return ShelfLifeLocation.MONTH;
            case YEAR:
                return ShelfLifeLocation.YEAR;
            default:
                return null;
        }
    }

    /**
     * Returns shelfLife unchanged unless both the local value and its period are present, in which
     * case they replace it entirely. For example, life 3 with rate HOUR gives ShelfLifeInfo(3,
     * HOUR) whatever shelfLife held.
     */
    public final ShelfLifeInfo withLocalShelfLife(ShelfLifeInfo shelfLife, Integer life, ShelfLifeLocation rate) {
        if (life == null || rate == null) {
            return shelfLife;
        }
        return new ShelfLifeInfo(life.intValue(), INSTANCE.toLocalShelfLifePeriod(rate));
    }

    /**
     * Same precedence as withLocalShelfLife, but the fallback is built from the server info. With
     * no complete local pair, info (7, YEAR) becomes ShelfLifeInfo(7, YEAR), and a null info
     * yields null.
     */
    public final ShelfLifeInfo mapShelfLife(NetworkModels.ShelfLifeInfo info, Integer nullableRate, ShelfLifeLocation rate) {
        if (nullableRate != null && rate != null) {
            return new ShelfLifeInfo(nullableRate.intValue(), INSTANCE.toLocalShelfLifePeriod(rate));
        }
        return info != null ? new ShelfLifeInfo(info.getShelfLife(), mapShelfLifePeriod(info.getPeriod())) : null;
    }

    /**
     * Null-preserving conversion back to the network period; unlisted constants throw.
     */
    public final NetworkModels.ShelfLifePeriod toNetworkShelfLifePeriod(ShelfLifePeriod period) {
        if (period == null) {
            return null;
        }
        switch (period) {
            case HOUR:
                return NetworkModels.ShelfLifePeriod.HOUR;
            case DAY:
                return NetworkModels.ShelfLifePeriod.DAY;
            case MONTH:
                return NetworkModels.ShelfLifePeriod.MONTH;
            case YEAR:
                return NetworkModels.ShelfLifePeriod.YEAR;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Only REGULAR and SP are handled. A null type fails the parameter check, and that failure
     * surfaces from mapProduct.
     */
    public final ShopType mapProductType(NetworkModels.ProductType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        switch (type) {
            case REGULAR:
                return ShopType.REGULAR;
            case SP:
                return ShopType.SP;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * VALID_UNTIL corresponds to BEST_BEFORE and VALID_FOR to BEST_FOR. A null result means there
     * is no local override.
     */
    public final ValidityType mapLocalShelfLifeType(ShelfLifeKind livePeriod) {
        if (livePeriod == null) {
            return null;
        }
        switch (livePeriod) {
            case VALID_UNTIL:
                return ValidityType.BEST_BEFORE;
            case VALID_FOR:
                return ValidityType.BEST_FOR;
            default:
                return null;
        }
    }

    public final ValidityType mapShelfLifeType(NetworkModels.ShelfLifeType infoType) {
        // Null stays null, so an item can end up with no shelf life type when neither the server
        // nor the local row gives one.
        if (infoType == null) {
            return null;
        }
        switch (infoType) {
            case BEST_FOR:
                return ValidityType.BEST_FOR;
            case BEST_BEFORE:
                return ValidityType.BEST_BEFORE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final NetworkModels.ShelfLifeType toNetworkShelfLifeType(ValidityType validityType) {
        // Null-preserving inverse of mapShelfLifeType.
        if (validityType == null) {
            return null;
        }
        switch (validityType) {
            case BEST_FOR:
                return NetworkModels.ShelfLifeType.BEST_FOR;
            case BEST_BEFORE:
                return NetworkModels.ShelfLifeType.BEST_BEFORE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Inverse of mapLocalShelfLifeType, but null is rejected through the parameter check instead
     * of being passed through.
     */
    public final ShelfLifeKind toLocalShelfLifeType(ValidityType shelfLifeType) {
        Intrinsics.checkNotNullParameter(shelfLifeType, "shelfLifeType");
        switch (shelfLifeType) {
            case BEST_FOR:
                return ShelfLifeKind.VALID_FOR;
            case BEST_BEFORE:
                return ShelfLifeKind.VALID_UNTIL;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
