package unnamed;

public final class StateSets {

    public static final int[] EMPTY = new int[0];
}
