/*
 * Tests the class generator tool end to end by running its main as a separate process in a
 * temporary folder laid out like the project root. The first run must create a protocol folder
 * holding the contract with its view and method interfaces, the method, the presenter and the UI
 * class, each with the expected declaration. A second run, after one file is edited and another
 * deleted, must leave the folder exactly as it finds it.
 */
package com.ralvonia.education.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassQuickGeneratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs the tool's main in its own JVM from dir, as a developer runs it from the project root. */
    private void runFrom(File dir) throws Exception {
        // The classpath is the location the compiled generator class was loaded from, so the child
        // process runs the same build.
        String classes = new File(ClassQuickGenerator.class.getProtectionDomain().getCodeSource()
                .getLocation().toURI()).getPath();
        // The java launcher of the JVM running the test.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The working directory is dir, because the tool's output path is resolved from it.
        // Standard error is merged into the output, so any stack trace ends up in the assertion
        // message.
        Process process = new ProcessBuilder(java, "-cp", classes, ClassQuickGenerator.class.getName())
                .directory(dir).redirectErrorStream(true).start();
        // All output is read before waiting, so the child cannot block on a full pipe; waitFor
        // returns false if 60 seconds pass.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(output, 0, process.exitValue());
    }

    @Test
    public void writesFourFilesForTagAndLeavesExistingFolderAlone() throws Exception {
        File root = folder.getRoot();
        // The package folder the tool writes under, created first, as it exists in a real project.
        Path ui = root.toPath().resolve("app/src/main/java/com/ralvonia/education/ui");
        Files.createDirectories(ui);
        runFrom(root);

        File target = ui.resolve("protocol").toFile();
        String[] names = target.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertEquals(Arrays.asList("IProtocolContact.java", "ProtocolMethod.java", "ProtocolPresenter.java",
                "ProtocolUI.java"), Arrays.asList(names));
        String contract = read(new File(target, "IProtocolContact.java"));
        assertTrue(contract.startsWith("package com.ralvonia.education.ui.protocol;"));
        assertTrue(contract.contains("interface IProtocolView extends IView"));
        assertTrue(contract.contains("interface IProtocolMethod extends IMethod"));
        assertTrue(read(new File(target, "ProtocolMethod.java"))
                .contains("class ProtocolMethod implements IProtocolContact.IProtocolMethod"));
        assertTrue(read(new File(target, "ProtocolPresenter.java")).contains(
                "class ProtocolPresenter extends IPresenter<IProtocolContact.IProtocolView,IProtocolContact.IProtocolMethod>"));
        assertTrue(read(new File(target, "ProtocolUI.java")).contains(
                "class ProtocolUI extends BaseUI<ProtocolPresenter> implements IProtocolContact.IProtocolView"));

        // A second run finds the folder and changes nothing in it.
        File ownUI = new File(target, "ProtocolUI.java");
        Files.write(ownUI.toPath(), "edited".getBytes(StandardCharsets.UTF_8));
        new File(target, "ProtocolMethod.java").delete();
        runFrom(root);
        assertEquals("edited", read(ownUI));
        // The deleted file is not recreated, so 4 - 1 = 3 files remain.
        assertEquals(3, target.list().length);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
