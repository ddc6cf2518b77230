/*
 * Tests factory helpers from app.async and app.fs.errors: the messages and file fields of the
 * file-system exceptions they build, and that a newly made future is not yet done.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.async.FutureFactory;
import app.fs.errors.FileSystemExceptions;
import app.fs.errors.FileSystemExceptionsDetailed;
import app.fs.errors.FileSystemLoopExceptions;
import app.fs.errors.NoSuchFileExceptions;

import org.junit.Test;

public class AppFactoriesTest {
    @Test
    public void fileSystemErrorsCarryTheMessagesTheirCommentsGive() {
        assertEquals("f", FileSystemExceptions.fileSystemException("f").getMessage());
        // The detailed message joins the first argument and the reason with ": ", and the null
        // second argument adds nothing.
        assertEquals("a: busy", FileSystemExceptionsDetailed.fileSystemException("a", null, "busy").getMessage());
        assertNull(FileSystemLoopExceptions.fileSystemLoopException(null).getFile());
        // With two file names the message reads "a -> b: " followed by the reason.
        assertEquals("a -> b: gone", NoSuchFileExceptions.noSuchFile("a", "b", "gone").getMessage());
    }

    @Test
    public void newFutureStartsIncomplete() {
        assertFalse(FutureFactory.newFuture().isDone());
    }
}
