/*
 * Tests the ValidateFiles tool on files in a JUnit temporary folder, with the inputDir system
 * property choosing the folder main scans. Before each test, inputDir points at a subfolder that
 * does not exist, and the property is cleared after each test so no value reaches other tests.
 * Helper methods write and read UTF-8 text, and each test compares the tool's output bytes or
 * strings with expected content.
 */
package validatefiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidateFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String SEP = System.getProperty("line.separator");

    @Before
    public void pointAtMissingFolder() {
        // Because the default folder is missing, a test that calls main without setting its own
        // folder has no files to change.
        System.setProperty("inputDir", new File(tmp.getRoot(), "missing").getPath());
    }

    @After
    public void clearProperty() {
        System.clearProperty("inputDir");
    }

    private static File write(File file, String text) throws Exception {
        // Creates the parent folders first so nested paths such as sub/b.css can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void commandAddsBomToWebFilesUnderTheFolder() throws Exception {
        File root = tmp.newFolder("site");
        File js = write(new File(root, "a.js"), "var a = 1;\nvar b = 'é';");
        File css = write(new File(root, "sub/b.css"), "p {}\n");
        // This file already starts with a byte order mark, and the assertion below expects exactly
        // one, so the mark must not be added twice.
        File html = write(new File(root, "c.html"), "\uFEFF<p></p>\n");
        File txt = write(new File(root, "d.txt"), "plain\n");
        System.setProperty("inputDir", root.getPath());

        ValidateFiles.main(new String[0]);

        // Expects the mark prepended and every line, the last included, ended with the platform
        // separator; the 'é' checks that UTF-8 text comes through intact.
        assertArrayEquals(("\uFEFFvar a = 1;" + SEP + "var b = 'é';" + SEP).getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(js.toPath()));
        assertTrue(read(css).startsWith("\uFEFFp {}"));
        assertEquals("\uFEFF<p></p>" + SEP, read(html));
        // The .txt file is not among the processed extensions, so its LF ending stays as written.
        assertEquals("plain\n", read(txt));
        assertEquals(new File(root, ValidateFiles.TEMP_FILE_NAME).getPath(), ValidateFiles.TEMP_FILE_URL);
        // The scratch file must sit in the scanned folder and be deleted by the time main returns.
        assertFalse(new File(root, ValidateFiles.TEMP_FILE_NAME).exists());
    }

    @Test
    public void commandOnMissingFolderCreatesNothing() throws Exception {
        ValidateFiles.main(new String[0]);

        // The temporary root must stay empty, which shows the missing folder was not created.
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void writeTextFileTurnsEscapedNewlinesIntoCrlf() throws Exception {
        File file = new File(tmp.getRoot(), "out.txt");

        // Each literal backslash-n and the spaces after it become CRLF, so "a\\n   b" yields
        // "a\r\nb".
        new ValidateFiles().writeTextFile("a\\n   b\\nc", file.getPath());

        assertEquals("a\r\nb\r\nc", read(file));
    }

    @Test
    public void copyFileReplacesTargetAndDeleteFileRemovesQuietly() throws Exception {
        ValidateFiles tool = new ValidateFiles();
        File source = write(new File(tmp.getRoot(), "source"), "new");
        File target = write(new File(tmp.getRoot(), "target"), "old");

        tool.copyFile(source.getPath(), target.getPath());
        assertEquals("new", read(target));

        tool.deleteFile(target.getPath());
        assertFalse(target.exists());
        // Deleting a file that no longer exists must not throw.
        tool.deleteFile(target.getPath());
    }

    @Test
    public void addArrayAppendsToACopy() throws Exception {
        File first = new File("first");
        File added = new File("added");
        File[] input = {first};

        File[] result = new ValidateFiles().addArray(input, added);

        assertArrayEquals(new File[] {first, added}, result);
        // The input array keeps its length, so addArray must allocate a new array.
        assertEquals(1, input.length);
        assertSame(first, input[0]);
    }
}
