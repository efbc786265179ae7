package unnamed;

/** The guard that each new uploader gets of its own. */
public final class UploadGuard {
}
