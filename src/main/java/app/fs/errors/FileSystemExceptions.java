package app.fs.errors;

import java.nio.file.FileSystemException;

public abstract class FileSystemExceptions
{
  /**
  Get a `FileSystemException` from the `file` name.
  */
  public static FileSystemException fileSystemException(final String file)
  {
    // A null file is accepted, and the message is then just the file string.
    return new FileSystemException(file);
  }
}
