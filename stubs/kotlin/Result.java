// Stand-in for kotlin.Result of kotlin-stdlib, whose members Java cannot call by name
// (constructor-impl, box-impl): only what PackageInstallHandler calls.
package kotlin;

/**
 * Unlike kotlin.Result, this stub and its Failure override no toString, equals or hashCode.
 */
public final class Result {

    private final Object value;

    private Result(Object value) {
        this.value = value;
    }

    /** The value of a result, a Failure when it failed. */
    public static Object constructor_impl(Object value) {
        return value;
    }

    public static Result box_impl(Object value) {
        return new Result(value);
    }

    /** The value of a failed result. */
    public static final class Failure {

        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
