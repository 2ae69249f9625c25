/*
 * Walks a directory tree and rewrites every .js, .css and .html file as UTF-8 starting with a byte
 * order mark. The constructor takes the root from the inputDir system property and points the
 * shared static TEMP_FILE_URL at a file inside that root. It deletes any leftover temp file, runs
 * the recursive fix, then deletes the temp file again. Each matching file is written line by line
 * into the temp file, which is then copied back over the original, so TEMP_FILE_URL must be set
 * before changeFileToUTF8WithBOM runs.
 */
package validatefiles;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ValidateFiles {

    public static final String TEMP_FILE_NAME = "TempFileForAddBOM.tempfile";

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws FileNotFoundException, IOException {
        new ValidateFiles();
    }

    public ValidateFiles() throws FileNotFoundException, IOException {
        String inputDir = System.getProperty("inputDir", "D:\\Sample Projects\\Demo App\\demo-app-windowphone\\DemoAppWindowPhone\\DemoAppWindowPhone");
        // The temp file sits inside the tree being walked, but its .tempfile extension does not
        // match the filter in fix.
        TEMP_FILE_URL = inputDir + File.separator + TEMP_FILE_NAME;
        // deleteFile ignores I/O errors, so a missing leftover temp file does no harm here.
        deleteFile(TEMP_FILE_URL);
        fix(inputDir);
        deleteFile(TEMP_FILE_URL);
    }

    public void fix(String link) throws FileNotFoundException, IOException {
        File folder = new File(link);
        File[] fileList = folder.listFiles();
        // missing or unreadable directory
        if (fileList == null) {
            return;
        }
        for (int i = 0; i < fileList.length; i++) {
            File file = fileList[i];
            if (file.isDirectory()) {
                fix(file.getAbsolutePath());
            } else {
                String path = file.getAbsolutePath();
                // The check is case-sensitive, so a file named "A.JS" is skipped.
                if (path.endsWith(".js") || path.endsWith(".css")||path.endsWith(".html")) {
                    changeFileToUTF8WithBOM(path);
                }
            }
        }
    }

    public static String TEMP_FILE_URL = TEMP_FILE_NAME;
    public static final String UTF8_BOM = "\uFEFF";

    public void changeFileToUTF8WithBOM(String link) throws FileNotFoundException, IOException {
        System.out.println(link);
        boolean firstLine = true;
        FileInputStream fis = new FileInputStream(link);
        BufferedReader br
                = new BufferedReader(new InputStreamReader(fis, "UTF8"));
        // Every file reuses this one temp path, which is truncated on each open.
        FileOutputStream fos = new FileOutputStream(TEMP_FILE_URL);
        Writer writer
                = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
        String line = "";
        // readLine drops line terminators, so each line is rewritten with the platform separator,
        // and a last line that had no terminator gains one; an empty file yields empty output with
        // no BOM.
        while ((line = br.readLine()) != null) {
            if (firstLine) {
                // A BOM already present is kept, so running twice does not double it.
                if (!line.startsWith(UTF8_BOM)) {
                    line = UTF8_BOM + line;
                }
                firstLine = false;
            }
            writer.write(line + (System.getProperty("line.separator")));
            writer.flush();
        }
        
        // The writer is closed before the copy so the temp file holds all the written text.
        writer.close();
        br.close();
        copyFile(TEMP_FILE_URL, link);
    }

    public void deleteFile(String link) {
        try {
            Files.delete(new File(link).toPath());
        } catch (FileNotFoundException ignored) {
        } catch (IOException ex) {
        }
    }

    public void copyFile(String source, String target) throws IOException {
        File sourceFile = new File(source);
        File targetFile = new File(target);
        Files.copy(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void copyFile(File sourceFile, File targetFile) throws IOException {

        Files.copy(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Each literal backslash-n followed by a space is collapsed until none remain, then every
     * backslash-n becomes CRLF: "a\n  b" becomes "a\nb", then "a" CRLF "b"; bytes use the platform
     * default charset.
     */
    public void writeTextFile(String text, String link) throws FileNotFoundException, IOException {
        FileOutputStream fos = new FileOutputStream(link);
        while (text.indexOf("\\n ") != -1) {
            text = text.replace("\\n ", "\\n");
        }
        text = text.replace("\\n", "\r\n");
        byte[] byteOutput = text.getBytes();
        fos.write(byteOutput);
        fos.close();
    }

    /**
     * Returns a new array one longer than input with add last; input is not changed, and empty
     * input gives a one-element array.
     */
    public File[] addArray(File[] input, File add) {
        File[] temp = new File[input.length + 1];
        // copy input into temp
        System.arraycopy(input, 0, temp, 0, input.length);
        // add the additional element
        temp[input.length] = add;
        return temp; // return the bigger array
    }

}
