package G;

import v.a0_2;

/**
 * Adds a no-argument a() to the a0_2 contract.
 */
public interface L_2 extends a0_2 {
    void a();
}
