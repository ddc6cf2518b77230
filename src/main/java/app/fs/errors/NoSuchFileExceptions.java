package app.fs.errors;

import java.nio.file.NoSuchFileException;

public abstract class NoSuchFileExceptions
{
  /**
  Get a `NoSuchFileException` from the `file`, `other`, and `reason` details.
  */
  public static NoSuchFileException noSuchFile(final String file,
                                               final String other,
                                               final String reason)
  {
    // Any argument may be null; the message joins the given parts, so "a", "b", "gone" gives "a ->
    // b: gone".
    return new NoSuchFileException(file, other, reason);
  }
}
