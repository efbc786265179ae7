package unnamed;

/** A provider that makes a new component at each get(). */
public interface ComponentFactory extends DependencyProvider {
}
