package app.fs.errors;

import java.nio.file.FileSystemLoopException;

public abstract class FileSystemLoopExceptions
{
  /**
  Get a `FileSystemLoopException` from the `file` name.
  */
  public static FileSystemLoopException fileSystemLoopException(final String file)
  {
    // A null file is accepted, and the exception then names no file.
    return new FileSystemLoopException(file);
  }
}
