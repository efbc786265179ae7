/*
 * One-method supplier; ComponentFactory narrows it to making a new object on each get().
 */
package unnamed;

/** Gives one dependency each time it is asked; the caller hands it in. */
public interface DependencyProvider {

    Object get();
}
