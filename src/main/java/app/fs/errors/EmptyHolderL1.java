/*
 * An abstract class with no declared members, state or behavior.
 */
package app.fs.errors;

public abstract class EmptyHolderL1
{
}
