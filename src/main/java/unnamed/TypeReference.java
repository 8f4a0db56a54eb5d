/*
 * Empty abstract generic base class, parameterized by T, with no members.
 */
package unnamed;

public abstract class TypeReference<T> {}
