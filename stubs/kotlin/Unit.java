// Stand-in for kotlin.Unit of kotlin-stdlib: its one value, INSTANCE.
package kotlin;

/**
 * Unlike kotlin.Unit, toString here does not return "kotlin.Unit".
 */
public final class Unit {

    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
