/*
 * An abstract class declaring one static method whose body is empty.
 */
package app.fs.errors;

public abstract class EmptyHolderN
{
  public static void noOp() {}
}
