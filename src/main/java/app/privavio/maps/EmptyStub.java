/*
 * Declares an empty, package-private final class with no members or behavior.
 */
package app.privavio.maps;

final class EmptyStub {
}
