/*
 * Neighbor function that delegates to `i_2.s` with the wrapped `i_2`.
 */
package c9;

class h_2 implements ea.b_2.c_2 {

    private final i_2 a;

    public h_2(i_2 a) {
        this.a = a;
    }

    @Override
    public Iterable a(Object current) {
        // The current node is cast to `d9.e_2`; any other type throws `ClassCastException`.
        return i_2.s(a, (d9.e_2) current);
    }
}
