/*
 * Declares an empty model class with no fields, constructors or methods of its own.
 */
package ir.sysara.api.model;

public class Placeholder {
}
