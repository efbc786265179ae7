package unnamed;

/** The backends that the uploader sends to. */
public interface UploadBackends {
}
