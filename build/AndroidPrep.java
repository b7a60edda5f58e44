// Build helper run by Maven (exec-maven-plugin) with `java AndroidPrep.java <mode> ...` (JDK 11+ single-file source launch).
//   classes <aarDir> <outClassesDir>                : merge classes.jar + libs/*.jar of every *.aar in aarDir into outClassesDir
//   sources <listDir> <srcRoot> <outDir>            : link into outDir the files of srcRoot that the lists (*.txt) name: one glob a line
//        (relative to srcRoot, e.g. com/x/model/** or com/x/A.kt), "-glob" takes files out again, "+glob" puts files in
//        whatever "-" says, "#" starts a comment
//   res <aarDir> <workDir> <manifest> <appResDir> <appAssetsDir> <frameworkJarOrApk> <genDir> <resApk> <testConfigFile> [pkgs]
//        : extract + sanitize every AAR's res/ (aapt1 cannot read some aapt2-era syntax), run aapt once to make R.java for the
//          app package and every AAR package, and the binary resource apk Robolectric loads; write test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Each mode is a static method with its own arguments; the modes share only the compiled patterns
 * and the API limit below, so they can run in any order or alone.
 */
public class AndroidPrep {
  public static void main(String[] a) throws Exception {
    // A missing first argument throws ArrayIndexOutOfBoundsException, and an unknown mode throws
    // IllegalArgumentException carrying the mode text.
    switch (a[0]) {
      case "classes" -> classes(Path.of(a[1]), Path.of(a[2]));
      case "res" -> res(a);
      case "sources" -> sources(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
      default -> throw new IllegalArgumentException(a[0]);
    }
  }

  static void sources(Path lists, Path root, Path out) throws IOException {
    List<PathMatcher> in = new ArrayList<>(), ex = new ArrayList<>(), force = new ArrayList<>();
    try (Stream<Path> s = Files.list(lists)) {
      for (Path l : s.filter(p -> p.toString().endsWith(".txt")).sorted().collect(Collectors.toList()))
        for (String line : Files.readAllLines(l)) {
          // Everything from the first '#' to the end of the line goes, so a '#' inside a glob also
          // cuts it short.
          line = line.replaceAll("#.*", "").trim();
          if (line.isEmpty()) continue;
          char c = line.charAt(0);
          // The '-' or '+' is stripped before compiling. The matcher comes from root's file system
          // so it matches the relative paths built below, where "*" stays within one directory and
          // "**" crosses directories.
          PathMatcher m = root.getFileSystem().getPathMatcher("glob:" + (c == '-' || c == '+' ? line.substring(1).trim() : line));
          (c == '-' ? ex : c == '+' ? force : in).add(m);
        }
    }
    // The output tree is rebuilt from scratch each run, so links for files no longer listed
    // disappear.
    deleteTree(out);
    int n = 0;
    try (Stream<Path> s = Files.walk(root)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path rel = root.relativize(p);
        // A file is skipped unless a "+" glob matches it, or an include glob matches and no "-"
        // glob does.
        if (force.stream().noneMatch(m -> m.matches(rel))
            && (in.stream().noneMatch(m -> m.matches(rel)) || ex.stream().anyMatch(m -> m.matches(rel)))) continue;
        Path t = out.resolve(rel);
        Files.createDirectories(t.getParent());
        // Links point at the absolute source path, so edits in srcRoot show up without restaging;
        // where links cannot be made this throws and the run stops.
        Files.createSymbolicLink(t, p.toAbsolutePath());
        n++;
      }
    }
    System.out.println("[android-prep] staged " + n + " source files into " + out);
  }

  /**
   * The walk is recursive, so AARs in subdirectories count too. Sorting by full path fixes the
   * order that classes() and res() process them in.
   */
  static List<Path> aars(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
  }

  /**
   * All jars are merged into one tree in sorted AAR order with REPLACE_EXISTING, so a class
   * present in two AARs ends up as the later-sorted copy. The output directory is not cleared
   * first, so files from earlier runs remain.
   */
  static void classes(Path aarDir, Path out) throws IOException {
    Files.createDirectories(out);
    int n = 0;
    for (Path aar : aars(aarDir)) {
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String nm = e.getName();
          // Matches a top-level classes.jar and any .jar under libs/ at any depth.
          if (nm.equals("classes.jar") || (nm.startsWith("libs/") && nm.endsWith(".jar"))) {
            // The nested jar is read straight from the outer entry's stream, without being written
            // to disk.
            try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) { n += unjar(in, out); }
          }
        }
      }
    }
    System.out.println("[android-prep] merged " + n + " class files from AARs in " + aarDir);
  }

  /**
   * Returns the number of .class entries written, counting ones that overwrote an earlier copy.
   */
  static int unjar(ZipInputStream in, Path out) throws IOException {
    int n = 0;
    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
      String nm = e.getName();
      // Because && binds tighter than ||, this skips directories plus META-INF signature files and
      // manifests. Every jar has its own set of these, and the merged tree has no single one.
      if (e.isDirectory() || nm.startsWith("META-INF/") && (nm.endsWith(".SF") || nm.endsWith(".RSA") || nm.endsWith(".DSA") || nm.endsWith("MANIFEST.MF"))) continue;
      Path t = out.resolve(nm).normalize();
      // Entries whose normalized path would climb out of out, such as "../x", are skipped.
      if (!t.startsWith(out)) continue;
      Files.createDirectories(t.getParent());
      // Reads only the current entry, since ZipInputStream stops at that entry's end.
      Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      if (nm.endsWith(".class")) n++;
    }
    return n;
  }

  /**
   * Takes the first package="..." found in the manifest text; this is a regex match on the text,
   * not an XML parse.
   */
  static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\"");
  /**
   * DOTALL lets a macro body span lines; the lazy body stops each match at the first closing tag.
   */
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
  static final Pattern ANDROID_ATTR_FMT = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");
  static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
  /**
   * The leading whitespace is part of the match, so a removed duplicate takes its indentation with
   * it.
   */
  static final Pattern SELF_ATTR = Pattern.compile("\\s*<attr\\s+name=\"([^\"]+)\"\\s*/>");

  /**
   * Collects the res files of every AAR and of the app in memory, rewrites the values XML into
   * what aapt1 accepts, and writes the result under work. It then runs aapt once to produce the
   * R.java files and the resource apk, and finally writes the Robolectric properties.
   */
  static void res(String[] a) throws Exception {
    Path aarDir = Path.of(a[1]), work = Path.of(a[2]), manifest = Path.of(a[3]), appRes = Path.of(a[4]), appAssets = Path.of(a[5]);
    String framework = a[6];
    Path gen = Path.of(a[7]), apk = Path.of(a[8]), testConfig = Path.of(a[9]);
    String aapt = "aapt";
    // The work tree is wiped first, so nothing from an earlier run reaches aapt.
    deleteTree(work);
    Files.createDirectories(work);
    // Insertion order is AAR entries in sorted AAR order, then the app's files. This is the order
    // the macro pass reads them in.
    Map<String, byte[]> files = new LinkedHashMap<>(); // work-relative path -> bytes
    List<String> resDirs = new ArrayList<>(), pkgs = new ArrayList<>();
    // An optional colon-separated package list goes first in --extra-packages, ahead of the
    // packages found in AARs.
    if (a.length > 10) pkgs.addAll(List.of(a[10].split(":")));
    Path assets = work.resolve("assets");
    Files.createDirectories(assets);
    for (Path aar : aars(aarDir)) {
      // Two AARs with the same file name in different directories share one key prefix, so the
      // later one's files replace the earlier one's.
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      String pkg = null;
      boolean hasR = false, hasRes = false;
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String nm = e.getName();
          if (e.isDirectory()) continue;
          if (nm.equals("AndroidManifest.xml")) {
            Matcher m = PKG.matcher(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            if (m.find()) pkg = m.group(1);
          } else if (nm.equals("R.txt")) {
            // Only a non-empty R.txt marks the AAR's package for an R class. A size of -1
            // (unknown) also counts as non-empty.
            hasR = e.getSize() != 0;
          } else if (nm.startsWith("res/")) {
            if (tooNew(nm)) continue;
            files.put(name + "/" + nm, z.getInputStream(e).readAllBytes());
            hasRes = true;
          } else if (nm.startsWith("assets/")) {
            Path t = assets.resolve(nm.substring(7));
            Files.createDirectories(t.getParent());
            // The first AAR in sorted order to supply an asset path keeps it; later copies are
            // ignored.
            if (!Files.exists(t)) Files.write(t, z.getInputStream(e).readAllBytes());
          }
        }
      }
      if (hasRes) resDirs.add(name + "/res");
      // A package is added only if it was found and its R.txt is non-empty. Duplicates are
      // dropped, so each package appears once.
      if (hasR && pkg != null && !pkgs.contains(pkg)) pkgs.add(pkg);
    }
    if (Files.isDirectory(appRes)) {
      try (Stream<Path> s = Files.walk(appRes)) {
        for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList()))
          files.put("app/res/" + appRes.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
      }
    }
    // framework attrs known to aapt's -I jar; a styleable entry for a newer android: attr (core >= 1.7 has android:lStar, API 31)
    // becomes a local attr "android_X": R.styleable field names stay the same (Foo_android_X), so library code still links.
    Set<String> fwAttrs = new HashSet<>();
    // Stderr is merged into stdout, and the whole output is read before waitFor so aapt cannot
    // block on a full pipe. The exit code is not checked. If no android:attr lines are found,
    // fwAttrs stays empty and every android: attr is kept unchanged below.
    Process dump = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    Matcher fm = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    while (fm.find()) fwAttrs.add(fm.group(1));
    dump.waitFor();
    // pass 1: macros (aapt2-only) from every values file
    Map<String, String> macros = new HashMap<>();
    for (var e : files.entrySet()) {
      // Any key containing "/values" counts as a values file, e.g. res/values-night/colors.xml.
      if (!e.getKey().endsWith(".xml") || !e.getKey().contains("/values")) continue;
      Matcher m = MACRO.matcher(new String(e.getValue(), StandardCharsets.UTF_8));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    // pass 2: rewrite for aapt1 and write out
    for (var e : files.entrySet()) {
      byte[] b = e.getValue();
      if (e.getKey().endsWith(".xml")) {
        String s = new String(b, StandardCharsets.UTF_8), o = s;
        if (e.getKey().contains("/values")) {
          // Macro definitions are removed here; their bodies are inlined wherever "@macro/"
          // appears, further down.
          s = MACRO.matcher(s).replaceAll("");
          s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
          // For example, <dimen name="w">50%</dimen> becomes <item name="w"
          // type="dimen">50%</item>; dimens without a trailing % are left alone.
          s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
          // For example, <attr format="color" name="android:textColor" becomes <attr
          // name="android:textColor". This runs before the rename below, so formatted declarations
          // are renamed as well.
          s = ANDROID_ATTR_FMT.matcher(s).replaceAll("<attr name=\"$1\"");
          // Duplicates are removed before the rename, so a styleable that lists one attr twice
          // does not yield two local declarations.
          s = dedupeStyleables(s);
          Matcher am = Pattern.compile("<attr name=\"android:([A-Za-z0-9_]+)\"").matcher(s);
          StringBuilder sb = new StringBuilder();
          while (am.find()) am.appendReplacement(sb, Matcher.quoteReplacement(fwAttrs.isEmpty() || fwAttrs.contains(am.group(1)) ? am.group() : "<attr format=\"reference|string|color|dimension|boolean|integer|float|fraction\" name=\"android_" + am.group(1) + "\""));
          am.appendTail(sb);
          s = sb.toString();
        }
        // In layouts and other non-values XML, each "@id/ becomes "@+id/, so a reference to an id
        // declared later creates the id instead of failing.
        if (!e.getKey().contains("/values")) s = s.replace("\"@id/", "\"@+id/"); // aapt1: no forward @id refs
        if (s.contains("@macro/")) {
          // Up to five passes resolve macros that point at other macros. For example, @macro/a
          // whose body is @macro/b resolves to b's body on the second pass. Unknown names stay as
          // written, so their text survives all five passes.
          for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            s = sb.toString();
          }
        }
        // Bytes are replaced only when the text changed, so untouched files keep their exact
        // original bytes.
        if (!s.equals(o)) b = s.getBytes(StandardCharsets.UTF_8);
      }
      Path t = work.resolve(e.getKey());
      Files.createDirectories(t.getParent());
      Files.write(t, b);
    }
    // gen is cleared so R.java files for packages no longer present disappear.
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    // -m puts each R.java in its package directory under -J, and --auto-add-overlay lets later -S
    // dirs add resources that earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString(), "-A", assets.toString()));
    // App assets become a second -A after the AAR assets.
    if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
    // The app's rewritten res is the first -S, so its resources take precedence.
    if (Files.isDirectory(work.resolve("app/res"))) { cmd.add("-S"); cmd.add(work.resolve("app/res").toString()); }
    // left-most -S wins: app first, then material before appcompat before core (reverse alphabetical is close enough here)
    resDirs.sort(Comparator.reverseOrder());
    for (String r : resDirs) { cmd.add("-S"); cmd.add(work.resolve(r).toString()); }
    // aapt writes one R.java per extra package, in addition to the one for the manifest's own
    // package.
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    // The command is saved before running, so the failure message can point to it.
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "); command in " + work.resolve("aapt-command.txt"));
    // drop the javadoc aapt writes into every R.java (26 packages x 2.5 MB): javac/kotlinc parse them much faster without it
    try (Stream<Path> st = Files.walk(gen)) {
      for (Path r : st.filter(q -> q.getFileName().toString().equals("R.java")).collect(Collectors.toList()))
        Files.writeString(r, Files.readString(r).replaceAll("(?s)/\\*\\*.*?\\*/\\s*", ""));
    }
    Files.createDirectories(testConfig.getParent());
    Properties tc = new Properties();
    // The properties are written as plain key=value text. Backslashes are doubled because the
    // properties format reads a backslash as an escape. The package is empty if the manifest has
    // no package attribute.
    String text = "android_merged_manifest=" + esc(manifest.toAbsolutePath()) + "\n"
        + "android_merged_assets=" + esc(assets.toAbsolutePath()) + "\n"
        + "android_resource_apk=" + esc(apk.toAbsolutePath()) + "\n"
        + "android_custom_package=" + readPkg(manifest) + "\n";
    Files.writeString(testConfig, text);
    // The count adds one for the manifest's own package; for example, 25 extra packages gives 26.
    System.out.println("[android-prep] aapt ok: " + resDirs.size() + " AAR res dirs, R for " + (pkgs.size() + 1) + " packages -> " + gen);
  }

  // the aapt -I framework (Debian's framework-res.apk) is API 29: drop res/<type>-...-vNN/ folders for newer APIs
  static final int FRAMEWORK_API = Integer.getInteger("framework.api", 29);
  /**
   * Matches a -vNN qualifier followed by '-' or the end of the name. For example, "values-v31" and
   * "drawable-night-v31" both give 31, and "values" has none.
   */
  static final Pattern VQ = Pattern.compile("-v(\\d+)(-|$)");
  static boolean tooNew(String entry) {
    String[] parts = entry.split("/");
    if (parts.length < 3) return false;
    Matcher m = VQ.matcher(parts[1]);
    return m.find() && Integer.parseInt(m.group(1)) > FRAMEWORK_API;
  }

  /**
   * Doubles backslashes so the properties reader does not treat them as escapes.
   */
  static String esc(Path p) { return p.toString().replace("\\", "\\\\"); }

  /**
   * Returns "" when the manifest has no package attribute.
   */
  static String readPkg(Path manifest) throws IOException {
    Matcher m = PKG.matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : "";
  }

  /**
   * Within each declare-styleable, keeps the first <attr name="x"/> of each name and removes the
   * later ones. seen is reset per styleable, so the same attr listed in two styleables stays in
   * both. Only bare self-closing attrs are deduplicated.
   */
  static String dedupeStyleables(String s) {
    Matcher m = STYLEABLE.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      Set<String> seen = new HashSet<>();
      Matcher am = SELF_ATTR.matcher(m.group(2));
      StringBuilder body = new StringBuilder();
      while (am.find()) am.appendReplacement(body, Matcher.quoteReplacement(seen.add(am.group(1)) ? am.group() : ""));
      am.appendTail(body);
      m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
    }
    m.appendTail(sb);
    // Returns the original string when nothing changed.
    return s.equals(sb.toString()) ? s : sb.toString();
  }

  /**
   * Does nothing when the path is missing. Paths are deleted in reverse order so children go
   * before their parents. Files.walk does not follow links, so the links that sources() staged are
   * removed without touching their targets.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
