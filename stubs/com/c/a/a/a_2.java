// Stand-in for an outside helper whose library is unknown (its name is kept as the code calls
// it). The screens only fetch its instance and never use it further.
package com.c.a.a;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }
}
