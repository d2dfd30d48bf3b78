/*
 * Runs the annotation processor through the system Java compiler over a small source set: an
 * abstract Handle base and two classes, A and B, marked with SceneSdkDoLaunch. The processor must
 * write a HandleDoLaunch class into a fixed package, and that class must compile in the same run.
 * The output is then loaded in a new class loader, and its static launch method is invoked by
 * reflection. The test checks that launch visits the annotated classes as one chain, head first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xmiles.sceneadsdk.processor.annotation.SceneSdkDoLaunch;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.Test;

public class LaunchHandleProcessorTest {
    /**
     * The base adds its simple class name to the static LOG on every visit. It answers true when
     * the requested name equals its own name; otherwise it passes the call to next, and a null
     * next ends the chain with false.
     */
    private static final String BASE = "package demo;\npublic abstract class Handle {\n"
            + "  public static final java.util.List<String> LOG = new java.util.ArrayList<>();\n"
            + "  private Handle next;\n"
            + "  public void setNextLaunchHandle(Handle next) { this.next = next; }\n"
            + "  public boolean doLaunch(android.content.Context c, String p) {\n"
            + "    LOG.add(getClass().getSimpleName());\n"
            + "    return p.equals(getClass().getSimpleName()) || next != null && next.doLaunch(c, p);\n  }\n}\n";

    @Test
    public void generatedHandleDoLaunchCompilesAndChainsTheAnnotatedClasses() throws Exception {
        Path dir = Files.createTempDirectory("launch");
        Path src = Files.createDirectories(dir.resolve("demo"));
        Files.write(src.resolve("Handle.java"), BASE.getBytes("UTF-8"));
        for (String name : Arrays.asList("A", "B")) {
            Files.write(src.resolve(name + ".java"), ("package demo;\n@com.xmiles.sceneadsdk.processor.annotation.SceneSdkDoLaunch\n"
                    + "public class " + name + " extends Handle {}\n").getBytes("UTF-8"));
        }
        // Context and the annotation must be on the compile class path; each path is the jar or
        // folder its class was loaded from.
        String classpath = path(Context.class) + File.pathSeparator + path(SceneSdkDoLaunch.class);
        Path out = Files.createDirectories(dir.resolve("out"));
        // One javac run: the processor generates HandleDoLaunch, which compiles with the classes it chains.
        int result = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-processor", SceneSdkProcessor.class.getName(),
                "-processorpath", path(SceneSdkProcessor.class), "-cp", classpath, "-s", dir.toString(), "-d", out.toString(),
                src.resolve("Handle.java").toString(), src.resolve("A.java").toString(), src.resolve("B.java").toString());
        // javac returns 0 on success, so any error in the generated source fails the test here.
        assertEquals(0, result);
        // The generated file lies where the package written in it says.
        assertTrue(Files.exists(dir.resolve("com/xmiles/sceneadsdk/adcore/core/launch/HandleDoLaunch.java")));
        // Context and the annotation come from the parent loader, while Handle and HandleDoLaunch
        // load only from the output folder, so LOG is the compiled Handle's own field.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{out.toUri().toURL()}, getClass().getClassLoader())) {
            Method launch = loader.loadClass("com.xmiles.sceneadsdk.adcore.core.launch.HandleDoLaunch")
                    .getDeclaredMethod("launch", Context.class, String.class);
            // launch may not be public, so access is opened before it is invoked.
            launch.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<String> log = (List<String>) loader.loadClass("demo.Handle").getField("LOG").get(null);
            // "C" has no handle: the launch walks the whole chain, head first, and answers false.
            assertEquals(false, launch.invoke(null, null, "C"));
            // The log is sorted because this test does not fix the order in which A and B are
            // chained, only that both are visited.
            assertEquals(Arrays.asList("A", "B"), log.stream().sorted().collect(Collectors.toList()));
            // The tail's name is reached through the head.
            String tail = log.get(1);
            // The second entry is the chain's tail. Clearing the log lets the next call count its
            // visits: head, then tail, gives a size of 2.
            log.clear();
            assertTrue((Boolean) launch.invoke(null, null, tail));
            assertEquals(2, log.size());
        }
    }

    /**
     * Turns the code source location of a class into a file path usable on the javac command line.
     */
    private static String path(Class<?> type) throws Exception {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
