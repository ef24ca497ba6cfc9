package c9;

class g_2 implements ea.b_2.c_2 {
    /**
     * Holds no state, so this one shared instance serves every caller.
     */
    public static final g_2 a = new g_2();

    public g_2() {
    }

    @Override
    public Iterable a(Object current) {
        return i_2.w((d9.b_2) current);
    }
}
