// Android build step for Maven (no Android SDK, no Gradle). Run with the JDK's single-file source launcher:
//   java -cp <jetifier classpath> AndroidPrep.java <basedir> <aar-list-file> <framework-res.apk> <aapt>
// 1. jetifies AARs that still use the old support library (android.support.*), as AGP's enableJetifier would;
// 2. unpacks every AAR, puts classes.jar + libs/*.jar contents into target/classes (so javac and surefire see them);
// 3. runs aapt over app res + every AAR's res: R.java for the app package and each library package, and the
//    resources apk (with assets) that Robolectric loads in binary resources mode;
// 4. writes com/android/tools/test_config.properties for Robolectric.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * All state lives in main's locals; the static helpers take paths and return values without shared
 * mutable fields.
 */
public class AndroidPrep {
  /**
   * Package whose R class aapt builds from the manifest; it is kept out of --extra-packages so its
   * R is not listed twice, and it is written as the custom package for Robolectric.
   */
  static final String APP_PACKAGE = "brivorio.miradioarg";

  public static void main(String[] args) throws Exception {
    long t0 = System.currentTimeMillis();
    // Arguments are positional and the first three are required; a missing one throws
    // ArrayIndexOutOfBoundsException before any work starts.
    Path base = Paths.get(args[0]).toAbsolutePath();
    // The list file holds paths joined by the platform path separator; trimming drops a trailing
    // newline so the last entry still ends in .aar.
    String aarList = Files.readString(Paths.get(args[1])).trim();
    Path frameworkRes = Paths.get(args[2]);
    String aapt = args.length > 3 ? args[3] : "aapt";
    Path target = base.resolve("target");
    Path out = target.resolve("android");
    Path classes = target.resolve("classes");
    Path rDir = target.resolve("generated-sources/android-r");
    Path testCfgDir = target.resolve("generated-test-resources/com/android/tools");
    // Output and generated R sources are wiped each run so stale AARs or R classes cannot linger;
    // target/classes is not wiped, so jar contents from earlier runs stay there.
    deleteTree(out);
    deleteTree(rDir);
    Files.createDirectories(out);
    Files.createDirectories(classes);
    Files.createDirectories(rDir);
    Files.createDirectories(testCfgDir);

    LinkedHashSet<String> aars = new LinkedHashSet<>();
    // A LinkedHashSet drops duplicate paths while keeping list order, which fixes the order of -S
    // directories and asset copies; entries not ending in .aar, such as plain jars, are ignored.
    for (String s : aarList.split(Pattern.quote(File.pathSeparator))) if (s.endsWith(".aar")) aars.add(s);

    // Created on the first AAR that needs jetifying, so builds with no such AAR never load the
    // default config.
    Processor jetifier = null;
    List<String> resArgs = new ArrayList<>();
    List<String> packages = new ArrayList<>();
    Path assets = out.resolve("assets");
    Files.createDirectories(assets);
    // App assets are copied before any AAR's and copyTree is called without overwrite, so an app
    // asset beats a library file at the same path.
    copyTree(base.resolve("src/main/assets"), assets, false);
    for (String a : aars) {
      Path aar = Paths.get(a);
      // Example: lib-1.0.aar gives name lib-1.0, used for both the jetified copy and the unpack
      // directory.
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      if (usesSupportLibrary(aar)) {
        if (jetifier == null) {
          jetifier = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
              false /*reversedMode*/, false /*rewritingSupportLib*/, true /*useFallbackIfTypeIsMissing*/,
              false /*allowAmbiguousPackages*/, true /*stripSignatures*/, null /*dataBindingVersion*/);
        }
        Path jet = out.resolve("jetified").resolve(name + ".aar");
        Files.createDirectories(jet.getParent());
        // The jetified copy replaces the original for the rest of the loop, so unpacking, res and
        // manifest all come from the rewritten AAR.
        jetifier.transform2(Set.of(new FileMapping(aar.toFile(), jet.toFile())), true, false);
        System.out.println("[android-prep] jetified " + name);
        aar = jet;
      }
      Path dir = out.resolve("aar").resolve(name);
      unzip(aar, dir, null);
      // Jar contents merge into target/classes in jarsOf order, later jars overwriting earlier
      // ones; the manifest and signature files are dropped since they no longer describe the
      // merged directory.
      for (Path jar : jarsOf(dir)) unzip(jar, classes, e -> !e.startsWith("META-INF/MANIFEST.MF") && !e.matches("META-INF/.*\\.(SF|RSA|DSA)"));
      Path res = dir.resolve("res");
      // Missing or empty res directories are skipped so aapt gets no -S argument for them.
      if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
        sanitizeForAapt1(res);
        resArgs.add("-S");
        resArgs.add(res.toString());
      }
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      // Each library package is listed once and never the app's own, giving aapt one R class per
      // distinct package.
      if (pkg != null && !pkg.equals(APP_PACKAGE) && !packages.contains(pkg)) packages.add(pkg);
      copyTree(dir.resolve("assets"), assets, false); // app assets (copied first) win
    }

    Path apk = out.resolve("resources.ap_");
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    // -m makes package directories under -J, --auto-add-overlay lets later -S directories add
    // names the first lacks, -I links against framework resources, -F writes the resource apk and
    // -A adds the merged assets.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", frameworkRes.toString(),
        "-J", rDir.toString(), "-F", apk.toString(), "-A", assets.toString()));
    Path appRes = base.resolve("src/main/res");
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); } // first -S wins
    cmd.addAll(resArgs);
    // Example: packages [a.b, c.d] gives a.b:c.d, and aapt writes an R.java for each besides the
    // manifest's package.
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    // The exact command is saved before running so a failure can be reproduced by hand; the error
    // message points at this file.
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // stderr is merged into stdout and the whole stream is read before waitFor, so a full pipe
    // cannot stall aapt; the log is printed only on a nonzero exit code.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) { System.err.println(log); throw new IllegalStateException("aapt failed: " + rc + " (command in " + out.resolve("aapt-command.txt") + ")"); }

    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_resource_apk", apk.toString());
    props.setProperty("android_custom_package", APP_PACKAGE);
    try (Writer w = Files.newBufferedWriter(testCfgDir.resolve("test_config.properties"))) { props.store(w, "generated by AndroidPrep.java"); }
    // Each res directory added two entries to resArgs, hence the division by 2; the R package
    // count adds one for the app package.
    System.out.printf("[android-prep] %d AARs, %d res dirs, %d R packages, %d ms%n", aars.size(), resArgs.size() / 2, packages.size() + 1, System.currentTimeMillis() - t0);
  }

  // aapt (v1) rejects the short form <id name="x"/> that newer AARs use in values; <item type="id" name="x"/> is the same resource.
  static void sanitizeForAapt1(Path res) throws IOException {
    try (var s = Files.walk(res)) {
      for (Path f : (Iterable<Path>) s::iterator) {
        // Only XML files whose directory name starts with values, such as values or values-v21,
        // are rewritten; layouts and other folders are left alone.
        if (!f.toString().endsWith(".xml") || !f.getParent().getFileName().toString().startsWith("values")) continue;
        String x = Files.readString(f);
        // The whitespace after <id is required and put back through $1, so only the bare id tag
        // changes; for example <id name="x"/> becomes <item type="id" name="x"/>. A file is
        // written only when its text changed.
        String y = x.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
        if (!y.equals(x)) Files.writeString(f, y);
      }
    }
  }

  // true if classes.jar (or res/manifest) refers to the old support library; androidx.media legitimately owns android.support.v4.media.*
  static boolean usesSupportLibrary(Path aar) throws IOException {
    // ISO-8859-1 maps each of these ASCII characters to one byte, so the patterns match directly
    // against raw class and XML bytes.
    byte[] old = "android/support/".getBytes(StandardCharsets.ISO_8859_1);
    byte[] oldDot = "android.support.".getBytes(StandardCharsets.ISO_8859_1);
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
        ZipEntry e = en.nextElement();
        // Entries are scanned in zip order, so this top-level media check only wins if it is
        // reached before a positive match.
        if (e.getName().startsWith("android/support/v4/media")) return false;
        if (e.getName().equals("classes.jar")) {
          try (ZipInputStream zin = new ZipInputStream(z.getInputStream(e))) {
            for (ZipEntry c; (c = zin.getNextEntry()) != null; ) {
              if (c.getName().startsWith("android/support/")) return false; // ships support/androidx.media classes itself
              // Each class body is read in full and searched for the slash form used in class
              // references; the first hit decides and later entries are not read.
              if (c.getName().endsWith(".class") && indexOf(zin.readAllBytes(), old) >= 0) return true;
            }
          }
        } else if (e.getName().endsWith(".xml") && indexOf(z.getInputStream(e).readAllBytes(), oldDot) >= 0) {
          // XML entries such as the manifest and res files are searched for the dotted form used
          // in class names.
          return true;
        }
      }
    }
    return false;
  }

  // index of n in h, ignoring android/support/v4/media* (owned by androidx.media, not jetified)
  static int indexOf(byte[] h, byte[] n) {
    // A match followed by v4/media or v4.media is skipped and the search resumes at the next
    // offset; in android/support/v4/media/X then android/support/v7/Y, the index of the second is
    // returned.
    outer:
    for (int i = 0; i + n.length <= h.length; i++) {
      for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
      if (startsWith(h, i + n.length, "v4/media") || startsWith(h, i + n.length, "v4.media")) continue;
      return i;
    }
    return -1;
  }

  /**
   * Compares chars to bytes one by one, which holds for ASCII s; a start past the array's end
   * returns false instead of throwing.
   */
  static boolean startsWith(byte[] h, int at, String s) {
    if (at + s.length() > h.length) return false;
    for (int k = 0; k < s.length(); k++) if (h[at + k] != s.charAt(k)) return false;
    return true;
  }

  static List<Path> jarsOf(Path dir) throws IOException {
    List<Path> l = new ArrayList<>();
    // classes.jar comes first and libs jars follow in sorted path order, so the merge order into
    // target/classes is the same on every run.
    if (Files.exists(dir.resolve("classes.jar"))) l.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs)) try (var s = Files.list(libs)) { s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(l::add); }
    return l;
  }

  /**
   * Takes the first package="..." value by regex rather than XML parsing; returns null if the file
   * is missing or has no such attribute.
   */
  static String manifestPackage(Path m) throws IOException {
    if (!Files.exists(m)) return null;
    Matcher mm = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(m));
    return mm.find() ? mm.group(1) : null;
  }

  interface Filter { boolean accept(String entry); }

  /**
   * A null filter accepts every entry; each target is normalized and must stay inside dest, so an
   * entry like ../x aborts with an IOException.
   */
  static void unzip(Path zip, Path dest, Filter f) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        if (f != null && !f.accept(e.getName())) continue;
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        // Existing files are replaced, so later archives overwrite earlier ones at the same path.
        Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * A missing source is a no-op; with overwrite false, files already at the target are kept, which
   * is how earlier copies take precedence.
   */
  static void copyTree(Path from, Path to, boolean overwrite) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (var s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        // Files.walk yields a directory before its contents, so each target's parent exists by the
        // time a file is copied.
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else if (overwrite || !Files.exists(t)) Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order puts children before their parents, so each directory is empty when deleted;
    // File.delete only returns false, so failures pass silently.
    try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
  }
}
