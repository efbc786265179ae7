package unnamed;

/** A clock that the uploader is given. */
public interface TimeSource {
}
