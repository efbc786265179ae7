package unnamed;

/** Provides the uploader's scheduler, itself of this type. */
public interface SchedulerSource extends DependencyProvider {
}
