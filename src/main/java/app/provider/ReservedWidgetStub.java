/*
 * Declares an empty final class with no fields or methods.
 */
package app.provider;

public final class ReservedWidgetStub {

}
