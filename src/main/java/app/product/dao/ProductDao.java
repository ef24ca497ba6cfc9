package app.product.dao;

import db.Product;

import kotlin.coroutines.Continuation;

public interface ProductDao {

    Object count(Continuation continuation);

    Object insert(Product newProduct, Continuation continuation);

    Object findByServerId(long serverId, Continuation continuation);

    // Deletes the given number of least recently used products.
    Object deleteOldest(int count, Continuation continuation);
}
