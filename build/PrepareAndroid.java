/*
 * Prepares an Android library build without Gradle. Each AAR under the build folder's aars/main
 * and aars/test is first passed through Jetifier when its classes still mention android/support/.
 * Its class files then go into classes or test-classes, and its resources into aar-res. Along the
 * way the main scope's resource folders and manifest packages are gathered into one aapt command,
 * which main runs last. Main then writes a properties file under test-classes that points at the
 * manifest, the packed resources and the app package.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by maven-antrun-plugin) that does what Android's Gradle plugin would: jetifies
 * the AARs that still use the support library, unpacks every AAR's classes into the class output,
 * makes the R classes and the resource apk with Debian's aapt, and tells Robolectric where they are.
 * Arguments: project folder, build folder, framework-res.apk.
 */
public class PrepareAndroid {

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        // The app's own res folder is the first -S. Each library res folder is appended after it
        // in the loop, so the order of the -S options follows the AAR order below.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", args[2], "-S", project.resolve("src/main/res").toString()));
        Set<String> packages = new TreeSet<>();
        for (String scope : List.of("main", "test")) {
            // Library classes go beside the compiled classes of their scope, so test-only AARs
            // never reach the main class output.
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            try (Stream<Path> aars = Files.list(target.resolve("aars").resolve(scope))) {
                // Sorting fixes the order of unpacking and of the -S options, so repeated builds
                // give the same aapt command. A class found in two AARs ends up as the copy from
                // the later one, because write replaces files.
                for (Path aar : aars.sorted().toList()) {
                    if (usesSupportLibrary(aar)) {
                        // The jetified copy keeps the AAR's file name, so the aar-res folder name
                        // below is the same either way.
                        aar = jetify(aar, target.resolve("jetified"));
                    }
                    Path res = target.resolve("aar-res").resolve(aar.getFileName().toString());
                    String pkg = unpack(aar, classes, res);
                    // Only main AARs that have both a manifest package and a res folder take part
                    // in aapt. Test AARs are unpacked for their classes only.
                    if (scope.equals("main") && pkg != null && Files.isDirectory(res.resolve("res"))) {
                        aapt.addAll(List.of("-S", res.resolve("res").toString()));
                        // The TreeSet drops a package named by two AARs and keeps the list sorted.
                        packages.add(pkg);
                    }
                }
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        Path apk = target.resolve("resources.ap_");
        // -m makes aapt create package folders under -J. --extra-packages, joined with ':', asks
        // for an R class in each library package as well.
        aapt.addAll(List.of("-m", "-J", r.toString(), "--extra-packages", String.join(":", packages), "-F", apk.toString()));
        // inheritIO shows aapt's messages in the build log. waitFor blocks until aapt exits, and
        // any non-zero status stops the build.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths, so the file works whatever folder the tests run from.
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath()
                + "\nandroid_resource_apk=" + apk.toAbsolutePath()
                + "\nandroid_custom_package=com.telvomex.nagpurivideo\n");
    }

    private static boolean usesSupportLibrary(Path aar) throws IOException {
        // Files named as androidx libraries are taken as already migrated and are not opened.
        if (aar.getFileName().toString().startsWith("androidx.")) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("classes.jar")) {
                    // Reads classes.jar straight from the AAR stream, with no temporary file.
                    // Closing it also closes the outer stream, which is why the method returns at
                    // once afterwards.
                    try (ZipInputStream jar = new ZipInputStream(zip)) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // ISO-8859-1 maps each byte to one char, so the ASCII text
                            // android/support/ matches wherever it occurs in an entry's bytes.
                            if (new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/")) {
                                return true;
                            }
                        }
                    }
                    // A classes.jar without that text needs no jetifying. An AAR with no
                    // classes.jar falls through to the final false.
                    return false;
                }
            }
        }
        return false;
    }

    private static Path jetify(Path aar, Path folder) throws IOException {
        Files.createDirectories(folder);
        // The result keeps the AAR's file name inside folder.
        Path out = folder.resolve(aar.getFileName());
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
        return out;
    }

    /** Unpacks classes.jar and libs/*.jar into classes, res/ into res; returns the manifest's package. */
    private static String unpack(Path aar, Path classes, Path res) throws IOException {
        String pkg = null;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                // && binds tighter than ||, so this matches classes.jar or any .jar under libs/.
                if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                    // Not closed, because closing it would also close the AAR stream that the
                    // outer loop goes on reading.
                    ZipInputStream jar = new ZipInputStream(zip);
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        // Only class files are copied; other entries inside the jars are skipped.
                        if (!c.isDirectory() && c.getName().endsWith(".class")) {
                            write(classes.resolve(c.getName()), jar.readAllBytes());
                        }
                    }
                } else if (name.startsWith("res/") && !e.isDirectory()) {
                    byte[] bytes = zip.readAllBytes();
                    // Only values XML is rewritten; layouts, drawables and other files are copied
                    // byte for byte.
                    if (name.startsWith("res/values") && name.endsWith(".xml")) {
                        bytes = fixValues(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    write(res.resolve(name), bytes);
                } else if (name.equals("AndroidManifest.xml")) {
                    // The first package attribute in the manifest is taken. A manifest without one
                    // leaves pkg null, as does an AAR with no manifest.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    pkg = m.find() ? m.group(1) : null;
                }
            }
        }
        return pkg;
    }

    /**
     * aapt1 reads neither aapt2's short form of an id nor android:lStar (API 31), which is not in
     * the framework-res it links against: lStar becomes a local attribute, so that
     * R.styleable.ColorStateListItem_android_lStar still exists.
     */
    private static String fixValues(String xml) {
        // Example: <id name="x"/> becomes <item type="id" name="x"/>. This is plain text
        // replacement, so only these exact spellings change.
        return xml.replace("<id name=", "<item type=\"id\" name=")
                .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
    }

    private static void write(Path file, byte[] bytes) throws IOException {
        // Creates missing parent folders. An existing file is replaced, since Files.write
        // truncates by default.
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
    }
}
