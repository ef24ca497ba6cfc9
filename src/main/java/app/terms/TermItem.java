/*
 * Carries one term record: product data, barcodes, tags, three server ids, creation, manufacture
 * and expiry times, a starting quantity and two flags. Fifteen values fixed at construction drive
 * equals, hashCode, toString and parceling. checked is a separate mutable flag outside all of
 * these, so it resets to false after a copy or unparceling. copy$default uses a bit mask to take
 * each field from either the source or the arguments, then calls copy. writeToParcel and the
 * nested creator must handle the fields in one shared order.
 */
package app.terms;

import kotlin.jvm.internal.Intrinsics;

import app.model.Tag;

import app.shop.CatalogItem;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TermItem implements Parcelable {
    /**
     * The static CREATOR that Android uses to rebuild a TermItem from a Parcel written by
     * writeToParcel.
     */
    public static final Creator<TermItem> CREATOR = new TermItemCreator();
    private final List barcodeList;
    /**
     * The only non-final field; no constructor sets it, so it is false in each new instance.
     */
    private boolean checked;
    private final ZonedDateTime createdAt;
    private final LocalDateTime expiredAt;
    private final boolean hasMarkdown;
    /**
     * imageUrl, manufactureDate, article and quantityAtStart are the four fields the constructor
     * does not null-check, so each may be null.
     */
    private final String imageUrl;
    private final LocalDateTime manufactureDate;
    private final String article;
    private final String productName;
    private final BigDecimal quantityAtStart;
    private final long sectionServerId;
    private final CatalogItem product;
    private final long productServerId;
    /**
     * When read from a Parcel this is built as a LinkedHashSet, which keeps the tags in the order
     * they were written.
     */
    private final Set tags;
    private final long termServerId;
    private final boolean withTimePrecision;

    /**
     * Fails on a null productName, barcodeList, tags, createdAt, expiredAt or product. The list,
     * the set and the product are stored by reference.
     */
    public TermItem(String str, List<String> list, Set<Tag> set, String str2, long j, long j2, long j3, ZonedDateTime zonedDateTime, LocalDateTime localDateTime, LocalDateTime localDateTime2, BigDecimal bigDecimal, String str3, boolean z, boolean z2, CatalogItem catalogItem) {
        Intrinsics.checkNotNullParameter(str, "productName");
        Intrinsics.checkNotNullParameter(list, "barcodeList");
        Intrinsics.checkNotNullParameter(set, "tags");
        Intrinsics.checkNotNullParameter(zonedDateTime, "createdAt");
        Intrinsics.checkNotNullParameter(localDateTime2, "expiredAt");
        Intrinsics.checkNotNullParameter(catalogItem, "product");
        this.productName = str;
        this.barcodeList = list;
        this.tags = set;
        this.article = str2;
        this.productServerId = j;
        this.termServerId = j2;
        this.sectionServerId = j3;
        this.createdAt = zonedDateTime;
        this.manufactureDate = localDateTime;
        this.expiredAt = localDateTime2;
        this.quantityAtStart = bigDecimal;
        this.imageUrl = str3;
        this.hasMarkdown = z;
        this.withTimePrecision = z2;
        this.product = catalogItem;
    }

    /**
     * Default-argument helper for copy. Bit n of i, from 1 for productName up to 16384 for product
     * in constructor order, means take that field from termItem and ignore the matching argument.
     * Example: i = 32767 - 512 = 32255 keeps every field except expiredAt, which comes from
     * localDateTime2.
     */
    public static TermItem copy$default(TermItem termItem, String str, List list, Set set, String str2, long j, long j2, long j3, ZonedDateTime zonedDateTime, LocalDateTime localDateTime, LocalDateTime localDateTime2, BigDecimal bigDecimal, String str3, boolean z, boolean z2, CatalogItem catalogItem, int i, Object obj) {
        String str4;
        List list2;
        Set set2;
        String str5;
        long j4;
        long j5;
        long j6;
        ZonedDateTime zonedDateTime2;
        LocalDateTime localDateTime3;
        LocalDateTime localDateTime4;
        BigDecimal bigDecimal2;
        String str6;
        boolean z3;
        boolean z4;
        CatalogItem catalogItem2;
        TermItem termItem2 = termItem;
        int i2 = i;
        // A clear bit uses the argument as given, so a null passed for a null-checked field makes
        // copy fail.
        if ((i2 & 1) != 0) {
            str4 = termItem2.productName;
        } else {
            str4 = str;
        }
        if ((i2 & 2) != 0) {
            list2 = termItem2.barcodeList;
        } else {
            list2 = list;
        }
        if ((i2 & 4) != 0) {
            set2 = termItem2.tags;
        } else {
            set2 = set;
        }
        if ((i2 & 8) != 0) {
            str5 = termItem2.article;
        } else {
            str5 = str2;
        }
        if ((i2 & 16) != 0) {
            j4 = termItem2.productServerId;
        } else {
            j4 = j;
        }
        if ((i2 & 32) != 0) {
            j5 = termItem2.termServerId;
        } else {
            j5 = j2;
        }
        if ((i2 & 64) != 0) {
            j6 = termItem2.sectionServerId;
        } else {
            j6 = j3;
        }
        if ((i2 & 128) != 0) {
            zonedDateTime2 = termItem2.createdAt;
        } else {
            zonedDateTime2 = zonedDateTime;
        }
        if ((i2 & 256) != 0) {
            localDateTime3 = termItem2.manufactureDate;
        } else {
            localDateTime3 = localDateTime;
        }
        if ((i2 & 512) != 0) {
            localDateTime4 = termItem2.expiredAt;
        } else {
            localDateTime4 = localDateTime2;
        }
        if ((i2 & 1024) != 0) {
            bigDecimal2 = termItem2.quantityAtStart;
        } else {
            bigDecimal2 = bigDecimal;
        }
        if ((i2 & 2048) != 0) {
            str6 = termItem2.imageUrl;
        } else {
            str6 = str3;
        }
        if ((i2 & 4096) != 0) {
            z3 = termItem2.hasMarkdown;
        } else {
            z3 = z;
        }
        if ((i2 & 8192) != 0) {
            z4 = termItem2.withTimePrecision;
        } else {
            z4 = z2;
        }
        // 16384 is the highest bit read, so any mask bits above it have no effect.
        if ((i2 & 16384) != 0) {
            catalogItem2 = termItem2.product;
        } else {
            catalogItem2 = catalogItem;
        }
        // Delegating to copy runs the null checks again on the merged values.
        return termItem.copy(str4, list2, set2, str5, j4, j5, j6, zonedDateTime2, localDateTime3, localDateTime4, bigDecimal2, str6, z3, z4, catalogItem2);
    }

    /**
     * Runs the same null checks as the constructor, then builds a new instance; checked is not
     * carried over and is false in the result.
     */
    public final TermItem copy(String str, List<String> list, Set<Tag> set, String str2, long j, long j2, long j3, ZonedDateTime zonedDateTime, LocalDateTime localDateTime, LocalDateTime localDateTime2, BigDecimal bigDecimal, String str3, boolean z, boolean z2, CatalogItem catalogItem) {
        Intrinsics.checkNotNullParameter(str, "productName");
        Intrinsics.checkNotNullParameter(list, "barcodeList");
        Intrinsics.checkNotNullParameter(set, "tags");
        Intrinsics.checkNotNullParameter(zonedDateTime, "createdAt");
        Intrinsics.checkNotNullParameter(localDateTime2, "expiredAt");
        Intrinsics.checkNotNullParameter(catalogItem, "product");
        return new TermItem(str, list, set, str2, j, j2, j3, zonedDateTime, localDateTime, localDateTime2, bigDecimal, str3, z, z2, catalogItem);
    }

    public final String getArticle() {
        return this.article;
    }

    public final List<String> getBarcodeList() {
        return this.barcodeList;
    }

    /**
     * 0 means the parceled data holds no file descriptors.
     */
    public final int describeContents() {
        return 0;
    }

    public final ZonedDateTime getCreatedAt() {
        return this.createdAt;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TermItem)) {
            return false;
        }
        TermItem termItem = (TermItem) obj;
        // Compares all fifteen constructor values and ignores checked. BigDecimal and
        // ZonedDateTime use their own equals, so quantities 1.0 and 1.00 differ, and so do equal
        // instants in different zones.
        if (!Intrinsics.areEqual(this.productName, termItem.productName) || !Intrinsics.areEqual(this.barcodeList, termItem.barcodeList) || !Intrinsics.areEqual(this.tags, termItem.tags) || !Intrinsics.areEqual(this.article, termItem.article) || this.productServerId != termItem.productServerId || this.termServerId != termItem.termServerId || this.sectionServerId != termItem.sectionServerId || !Intrinsics.areEqual(this.createdAt, termItem.createdAt) || !Intrinsics.areEqual(this.manufactureDate, termItem.manufactureDate) || !Intrinsics.areEqual(this.expiredAt, termItem.expiredAt) || !Intrinsics.areEqual(this.quantityAtStart, termItem.quantityAtStart) || !Intrinsics.areEqual(this.imageUrl, termItem.imageUrl) || this.hasMarkdown != termItem.hasMarkdown || this.withTimePrecision != termItem.withTimePrecision || !Intrinsics.areEqual(this.product, termItem.product)) {
            return false;
        }
        return true;
    }

    public final LocalDateTime getExpiredAt() {
        return this.expiredAt;
    }

    public final boolean hasMarkdown() {
        return this.hasMarkdown;
    }

    public int hashCode() {
        // Folds the fields in constructor order with multiplier 31, starting with productName,
        // then barcodeList, then tags.
        int hashCode = (this.tags.hashCode() + ((this.barcodeList.hashCode() + (this.productName.hashCode() * 31)) * 31)) * 31;
        String str = this.article;
        // A null article contributes 0 instead of a hash.
        int hashCode2 = hashCode + (str == null ? 0 : str.hashCode());
        // The three ids and createdAt are folded in one step, and the running value is multiplied
        // by 31 before each one is added.
        hashCode2 = ((((hashCode2 * 31 + Long.hashCode(this.productServerId)) * 31 + Long.hashCode(this.termServerId)) * 31 + Long.hashCode(this.sectionServerId)) * 31 + this.createdAt.hashCode()) * 31;
        LocalDateTime localDateTime = this.manufactureDate;
        // A null manufactureDate contributes 0; expiredAt is never null here because the
        // constructor rejects it.
        int hashCode3 = (this.expiredAt.hashCode() + ((hashCode2 + (localDateTime == null ? 0 : localDateTime.hashCode())) * 31)) * 31;
        BigDecimal bigDecimal = this.quantityAtStart;
        int hashCode4 = (hashCode3 + (bigDecimal == null ? 0 : bigDecimal.hashCode())) * 31;
        String str2 = this.imageUrl;
        // imageUrl adds 0 when null, like the other optional fields.
        int i = 0;
        if (str2 != null) {
            i = str2.hashCode();
        }
        // checked is left out, so toggling it never changes the hash and items stay findable in
        // hash-based sets.
        return (((hashCode4 + i) * 31 + Boolean.hashCode(this.hasMarkdown)) * 31 + Boolean.hashCode(this.withTimePrecision)) * 31 + this.product.hashCode();
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final LocalDateTime getManufactureDate() {
        return this.manufactureDate;
    }

    /**
     * Reflects the latest setChecked call on this instance.
     */
    public final boolean getChecked() {
        return this.checked;
    }

    public final CatalogItem getProduct() {
        return this.product;
    }

    public final String getProductName() {
        return this.productName;
    }

    public final long getProductServerId() {
        return this.productServerId;
    }

    public final BigDecimal getQuantityAtStart() {
        return this.quantityAtStart;
    }

    public final Set<Tag> getTags() {
        return this.tags;
    }

    public final long getTermServerId() {
        return this.termServerId;
    }

    public final long getSectionServerId() {
        return this.sectionServerId;
    }

    public final boolean getWithTimePrecision() {
        return this.withTimePrecision;
    }

    /**
     * Changes the one non-final field; this does not affect equals, hashCode, toString or
     * parceling.
     */
    public final void setChecked(boolean z) {
        this.checked = z;
    }

    public String toString() {
        String str = this.productName;
        List list = this.barcodeList;
        Set set = this.tags;
        String str2 = this.article;
        long j = this.productServerId;
        long j2 = this.termServerId;
        long j3 = this.sectionServerId;
        ZonedDateTime zonedDateTime = this.createdAt;
        LocalDateTime localDateTime = this.manufactureDate;
        LocalDateTime localDateTime2 = this.expiredAt;
        BigDecimal bigDecimal = this.quantityAtStart;
        String str3 = this.imageUrl;
        boolean z = this.hasMarkdown;
        boolean z2 = this.withTimePrecision;
        CatalogItem catalogItem = this.product;
        // Lists the fifteen constructor values in order; checked does not appear.
        StringBuilder sb = new StringBuilder("TermItem(productName=");
        sb.append(str);
        sb.append(", barcodeList=");
        sb.append(list);
        sb.append(", tags=");
        sb.append(set);
        sb.append(", article=");
        sb.append(str2);
        sb.append(", productServerId=");
        sb.append(j);
        sb.append(", termServerId=");
        sb.append(j2);
        sb.append(", sectionServerId=");
        sb.append(j3);
        sb.append(", createdAt=");
        sb.append(zonedDateTime);
        sb.append(", manufactureDate=");
        sb.append(localDateTime);
        sb.append(", expiredAt=");
        sb.append(localDateTime2);
        sb.append(", quantityAtStart=");
        sb.append(bigDecimal);
        sb.append(", imageUrl=");
        sb.append(str3);
        sb.append(", hasMarkdown=");
        sb.append(z);
        sb.append(", withTimePrecision=");
        sb.append(z2);
        sb.append(", product=");
        sb.append(catalogItem);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Writes in a fixed order that the creator mirrors: name, barcodes, tag count and tags,
     * article, three ids, four Serializable values, image URL, two flags, product. Reordering
     * either side shifts every later read.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.productName);
        parcel.writeStringList(this.barcodeList);
        Set<Tag> set = this.tags;
        // The count goes first so the reader knows how many Tag entries follow.
        parcel.writeInt(set.size());
        for (Tag tag : set) {
            tag.writeToParcel(parcel, i);
        }
        parcel.writeString(this.article);
        parcel.writeLong(this.productServerId);
        parcel.writeLong(this.termServerId);
        parcel.writeLong(this.sectionServerId);
        // The java.time values and the BigDecimal are written as Serializable objects, in the same
        // order they are read back.
        parcel.writeSerializable(this.createdAt);
        parcel.writeSerializable(this.manufactureDate);
        parcel.writeSerializable(this.expiredAt);
        parcel.writeSerializable(this.quantityAtStart);
        parcel.writeString(this.imageUrl);
        // Booleans are written as ints, 1 for true and 0 for false.
        parcel.writeInt(this.hasMarkdown ? 1 : 0);
        parcel.writeInt(this.withTimePrecision ? 1 : 0);
        // The product writes itself last, after both flags.
        this.product.writeToParcel(parcel, i);
    }

    public static final class TermItemCreator implements Creator {
        public final TermItem createFromParcel(Parcel parcel) {
            boolean z;
            boolean z2;
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Each read consumes the next value, so the steps below must follow writeToParcel
            // exactly.
            String readString = parcel.readString();
            ArrayList<String> createStringArrayList = parcel.createStringArrayList();
            int readInt = parcel.readInt();
            // A LinkedHashSet sized to the count keeps the tags in the order they were written.
            LinkedHashSet linkedHashSet = new LinkedHashSet(readInt);
            // Reads exactly the count written earlier; for example, a count of 3 consumes three
            // Tag records before the article string.
            for (int i = 0; i != readInt; i++) {
                linkedHashSet.add(Tag.CREATOR.createFromParcel(parcel));
            }
            String readString2 = parcel.readString();
            long readLong = parcel.readLong();
            long readLong2 = parcel.readLong();
            long readLong3 = parcel.readLong();
            // The casts follow the write order: createdAt, manufactureDate, expiredAt, then
            // quantityAtStart.
            ZonedDateTime zonedDateTime = (ZonedDateTime) parcel.readSerializable();
            LocalDateTime localDateTime = (LocalDateTime) parcel.readSerializable();
            LocalDateTime localDateTime2 = (LocalDateTime) parcel.readSerializable();
            BigDecimal bigDecimal = (BigDecimal) parcel.readSerializable();
            String readString3 = parcel.readString();
            // Any nonzero int reads as true, so the 1 written for true comes back as true.
            if (parcel.readInt() != 0) {
                z = true;
            } else {
                z = false;
            }
            if (parcel.readInt() != 0) {
                z2 = true;
            } else {
                z2 = false;
            }
            // The product is read last, after the flags, matching its place in writeToParcel;
            // checked is not parceled and starts false.
            return new TermItem(readString, createStringArrayList, linkedHashSet, readString2, readLong, readLong2, readLong3, zonedDateTime, localDateTime, localDateTime2, bigDecimal, readString3, z, z2, CatalogItem.CREATOR.createFromParcel(parcel));
        }

        /**
         * Returns an array of the given length filled with nulls.
         */
        public final TermItem[] newArray(int i) {
            return new TermItem[i];
        }
    }
}
