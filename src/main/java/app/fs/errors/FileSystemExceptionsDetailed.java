package app.fs.errors;

import java.nio.file.FileSystemException;

public abstract class FileSystemExceptionsDetailed
{
  /**
  Get a `FileSystemException` from the `file`, `other`, and `reason`.
  */
  public static FileSystemException fileSystemException(final String file,
                                                        final String other,
                                                        final String reason)
  {
    // Any argument may be null; null parts are left out, so "a", null, "busy" gives "a: busy".
    return new FileSystemException(file, other, reason);
  }
}
