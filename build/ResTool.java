/*
 * Drives the Android resource step in a fixed order: unpack each AAR listed in target/aars.txt
 * once, link all res/ directories twice with aapt, then emit library R classes and a Robolectric
 * config. The first link only lists what the resources define. Its R.txt decides which ids from
 * the hand-kept R.java files get pinned through a generated public list before the second link.
 * The second link's R.txt is then checked against those files and reused as the value source for
 * every library R class. The static base and target paths are shared state that main sets before
 * any other method runs.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The resource step of the build (run by exec-maven-plugin in generate-sources): unpacks the AARs,
 * puts their classes on the class path, links res/ with aapt 1 so that every id of the hand-kept
 * R.java files keeps its value, generates the library R classes and Robolectric's
 * test_config.properties. Usage: java build/ResTool.java BASEDIR TARGETDIR
 */
public class ResTool {
    /**
     * Package whose R is hand-kept; main skips writing a generated library R for it, as it does
     * for the RecyclerView package, so the hand-kept files stay the only R classes there.
     */
    static final String APP_PACKAGE = "com.galrifen.ios_control_center";
    /**
     * Paths under base of the R.java files read by readRJava; their field values are what the
     * second link must reproduce, and the build fails when it doesn't.
     */
    static final List<String> HAND_KEPT = List.of(
            "src/main/java/com/galrifen/ios_control_center/R.java",
            "src/main/java/androidx/recyclerview/R.java");

    /**
     * Absolute paths from the two arguments, set first in main because aapt() resolves the
     * manifest, the framework jar and the assets against them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);

        List<Path> libRes = new ArrayList<>();
        Map<String, Path> libRTxt = new LinkedHashMap<>();
        // aars.txt holds the AAR paths joined by the platform path separator; trim drops a
        // trailing newline, and empty pieces such as those from a doubled separator are skipped
        // below.
        String cp = new String(Files.readAllBytes(target.resolve("aars.txt")), StandardCharsets.UTF_8).trim();
        int n = 0;
        for (String aar : cp.split(File.pathSeparator)) {
            if (aar.isEmpty()) continue;
            Path aarPath = Paths.get(aar);
            // The running index prefix keeps two AARs with the same file name apart and keeps the
            // directories in list order, e.g. the third entry foo.aar unpacks into
            // aar/002-foo.aar.
            Path dir = target.resolve("aar").resolve(String.format("%03d-", n++) + aarPath.getFileName());
            // .done is created only after unzipping, copying jars and rewriting res/ have all
            // succeeded, so an interrupted run redoes that AAR while a finished one is skipped on
            // later builds.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aarPath, dir);
                // Jar contents land straight in target/classes, so a class in a later jar replaces
                // one at the same path from an earlier jar.
                for (Path jar : jarsOf(dir)) unzip(jar, classes);
                if (Files.isDirectory(dir.resolve("res"))) fixLibraryRes(dir.resolve("res"));
                Files.createFile(dir.resolve(".done"));
            }
            // Collected on every run, skipped AARs included, since this list feeds both aapt
            // links.
            if (Files.isDirectory(dir.resolve("res"))) libRes.add(dir.resolve("res"));
            if (Files.exists(dir.resolve("R.txt")) && Files.exists(dir.resolve("AndroidManifest.xml"))) {
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                // Keyed by manifest package; when two AARs declare the same package, the first
                // R.txt wins.
                libRTxt.merge(pkg, dir.resolve("R.txt"), (a, b) -> a);
            }
        }

        Path appRes = base.resolve("src/main/res");
        Path gen = target.resolve("res-gen");
        // res-gen is rebuilt from scratch so ids or public entries from an earlier run can't
        // linger.
        deleteTree(gen);
        Files.createDirectories(gen.resolve("values"));
        // aapt 1 rejects an @id/x met before its @+id/x: declare every id up front.
        Set<String> ids = new TreeSet<>();
        // Only @+id declarations are collected; the TreeSet drops duplicates and gives gen_ids.xml
        // a stable sorted order.
        Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
        for (Path res : concat(List.of(appRes), libRes)) {
            for (Path f : xmlFiles(res)) {
                Matcher m = plusId.matcher(read(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
        StringBuilder idsXml = new StringBuilder("<resources>\n");
        for (String id : ids) idsXml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        write(gen.resolve("values/gen_ids.xml"), idsXml.append("</resources>\n").toString());

        // Pass 1 lists what res/ defines; pass 2 links with those of the hand-kept ids pinned.
        Path pass1 = target.resolve("res-pass1");
        // A null apk makes this link write only R.java and R.txt.
        aapt(gen, appRes, libRes, pass1, null);
        Map<String, String> defined = readRTxt(pass1.resolve("R.txt"));

        // Type name to field name to value from the hand-kept R classes; styleable fields go to
        // keptStyleableIdx instead because they are indexes into an int[] rather than resource
        // ids.
        Map<String, Map<String, Integer>> kept = new LinkedHashMap<>();
        Map<String, Integer> keptStyleableIdx = new LinkedHashMap<>();
        for (String f : HAND_KEPT) readRJava(base.resolve(f), kept, keptStyleableIdx);

        // R names a style with '_' where res/ may have '.'.
        Map<String, String> styleNames = new HashMap<>();
        Pattern styleName = Pattern.compile("<style name=\"([^\"]+)\"");
        for (Path res : concat(List.of(appRes), libRes)) {
            for (Path f : xmlFiles(res.resolve("values"))) {
                // The key is the R field form, e.g. Theme.AppCompat.Light is stored under
                // Theme_AppCompat_Light, so a kept R name can be mapped back to the name a public
                // tag needs.
                Matcher m = styleName.matcher(read(f));
                while (m.find()) styleNames.put(m.group(1).replace('.', '_'), m.group(1));
            }
        }
        StringBuilder pub = new StringBuilder("<resources>\n");
        Set<Integer> usedTypeIds = new HashSet<>();
        Set<String> keptTypes = new HashSet<>();
        for (Map.Entry<String, Map<String, Integer>> t : kept.entrySet()) {
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                // Only names the first link actually defined are pinned; a kept field with no
                // resource behind it stays out of gen_public.xml.
                if (!defined.containsKey(t.getKey() + " " + e.getKey())) continue;
                // Bits 16 to 23 of a resource id are its type id, e.g. 0x7f030012 gives 0x03;
                // recording them stops the loop below from handing that id to another type.
                usedTypeIds.add((e.getValue() >> 16) & 0xff);
                // A type with at least one pinned entry takes its type id from those entries and
                // is left out of firstOfType.
                keptTypes.add(t.getKey());
                // Style names are mapped back to dotted form; a name not found in any values file
                // is used as written.
                String name = t.getKey().equals("style") ? styleNames.getOrDefault(e.getKey(), e.getKey()) : e.getKey();
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), name, e.getValue()));
            }
        }
        // Every other type gets a type id of its own (0x01 stays free: aapt wants attr first).
        Map<String, String> firstOfType = new TreeMap<>();
        // Keys are "type name", so p[0] is the type; styleable is skipped because it is an R-only
        // grouping with no type id, and the TreeMap keeps one first name per type in alphabetical
        // type order.
        for (String key : defined.keySet()) {
            String[] p = key.split(" ");
            if (!p[0].equals("styleable") && !keptTypes.contains(p[0])) firstOfType.putIfAbsent(p[0], p[1]);
        }
        // Each remaining type takes the lowest free id from 2 up, with entry 0, e.g. if 2 and 3
        // are pinned, the first remaining type gets 0x7f040000 and the next 0x7f050000.
        int nextType = 2;
        for (Map.Entry<String, String> e : firstOfType.entrySet()) {
            while (usedTypeIds.contains(nextType)) nextType++;
            usedTypeIds.add(nextType);
            String name = e.getKey().equals("style") ? styleNames.getOrDefault(e.getValue(), e.getValue()) : e.getValue();
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n", e.getKey(), name, nextType));
        }
        write(gen.resolve("values/gen_public.xml"), pub.append("</resources>\n").toString());

        Path pass2 = target.resolve("res-pass2");
        Path apk = target.resolve("app.ap_");
        // Second link with the public entries in place; it also writes the resource package that
        // test_config.properties points at.
        aapt(gen, appRes, libRes, pass2, apk);
        Map<String, String> fin = readRTxt(pass2.resolve("R.txt"));

        List<String> wrong = new ArrayList<>();
        // Every kept id the final R.txt still has must equal its hand-kept value; names missing
        // from the final link are not checked, and styleable indexes are compared the same way
        // below.
        for (Map.Entry<String, Map<String, Integer>> t : kept.entrySet()) {
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                String v = fin.get(t.getKey() + " " + e.getKey());
                // Integer.decode accepts both the hex ids and the decimal indexes found in R.txt.
                if (v != null && Integer.decode(v).intValue() != e.getValue()) wrong.add(t.getKey() + "/" + e.getKey() + " " + v);
            }
        }
        for (Map.Entry<String, Integer> e : keptStyleableIdx.entrySet()) {
            String v = fin.get("styleable " + e.getKey());
            if (v != null && Integer.decode(v).intValue() != e.getValue()) wrong.add("styleable/" + e.getKey() + " " + v);
        }
        // All mismatches are gathered first so one failure lists every id that moved.
        if (!wrong.isEmpty()) throw new IllegalStateException("aapt gave other ids than R.java: " + wrong);

        Path rSrc = target.resolve("generated-sources/r");
        deleteTree(rSrc);
        for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
            // Every other library package gets an R filled from the final link's values, so its
            // ids agree with the linked resource package.
            if (e.getKey().equals(APP_PACKAGE) || e.getKey().equals("androidx.recyclerview")) continue;
            writeLibraryR(e.getKey(), e.getValue(), fin, rSrc);
        }

        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Path assets = base.resolve("src/main/assets");
        // The paths are absolute since main made base and target absolute; assets falls back to
        // target/assets when src/main/assets doesn't exist.
        write(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + (Files.isDirectory(assets) ? assets : target.resolve("assets")) + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
        // Created after the write so the fallback assets path named in the config exists even when
        // nothing is put there.
        Files.createDirectories(target.resolve("assets"));
    }

    /**
     * Runs aapt package once: R.java goes to out through -J and R.txt through
     * --output-text-symbols, res directories are passed as -S in the order gen, app, libraries,
     * and -F plus assets are added only when apk is given. out is cleared first so a stale R.txt
     * from an earlier run can't be read. A non-zero exit throws, and aapt's output reaches this
     * process's console through inheritIO.
     */
    static void aapt(Path gen, Path appRes, List<Path> libRes, Path out, Path apk) throws Exception {
        deleteTree(out);
        Files.createDirectories(out);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", target.resolve("android-framework.jar").toString(),
                "-J", out.toString(), "--output-text-symbols", out.toString()));
        for (Path r : concat(List.of(gen, appRes), libRes)) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        if (apk != null) {
            cmd.add("-F");
            cmd.add(apk.toString());
            Path assets = base.resolve("src/main/assets");
            if (Files.isDirectory(assets)) {
                cmd.add("-A");
                cmd.add(assets.toString());
            }
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** Rewrites the syntax of newer libraries that aapt 1 can't parse, in the unpacked copy only. */
    static void fixLibraryRes(Path res) throws IOException {
        // Macros are collected from every file before any rewrite, so a @macro use resolves even
        // when its definition sits in another file; a later definition of the same name replaces
        // an earlier one.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : xmlFiles(res)) {
            Matcher m = macro.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        for (Path f : xmlFiles(res)) {
            String s = read(f), o = s;
            // Definitions are dropped, then each use is replaced both inside an attribute value
            // ending in a quote and as whole element text between > and <.
            s = macro.matcher(s).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            // Both the self-closing and the empty-bodied id element become an id item.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // A percentage dimen becomes a fraction item, e.g. <dimen name="w">50%</dimen> turns
            // into <item name="w" type="dimen" format="fraction">50%</item>.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // The format attribute is removed from attr declarations of android: attributes,
            // whether it comes after or before the name.
            s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
            // Files that needed no change are not rewritten.
            if (!s.equals(o)) write(f, s);
        }
    }

    /**
     * Builds one library R, taking the names from the library's own R.txt and each value from the
     * final link, so its ids match the linked package; names that link doesn't know are skipped.
     * int[] lines become array fields holding the initializer from R.txt, all other lines become
     * int fields, and the TreeMap writes the nested type classes in alphabetical order.
     */
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> fin, Path out) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            // Lines with fewer than three fields carry no name and are ignored.
            if (p.length < 3) continue;
            String key = p[1] + " " + p[2];
            String v = fin.get(key);
            if (v == null) continue;
            StringBuilder b = types.computeIfAbsent(p[1], k -> new StringBuilder());
            if (p[0].equals("int[]")) b.append("        public static int[] ").append(p[2]).append(" = ").append(v).append(";\n");
            else b.append("        public static int ").append(p[2]).append(" = ").append(v).append(";\n");
        }
        StringBuilder src = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        write(out.resolve(pkg.replace('.', '/')).resolve("R.java"), src.append("}\n").toString());
    }

    /** "type name" to value; an int[] styleable's value is its Java array initialiser. */
    static Map<String, String> readRTxt(Path f) throws IOException {
        // R.txt lines read "int type name value"; splitting with a limit of 4 keeps a styleable
        // array's spaced initializer in one piece.
        Map<String, String> m = new LinkedHashMap<>();
        for (String line : Files.readAllLines(f)) {
            String[] p = line.split(" ", 4);
            // Lines without a value are ignored, trim strips whitespace around the value, and a
            // repeated key keeps its last value.
            if (p.length == 4) m.put(p[1] + " " + p[2], p[3].trim());
        }
        return m;
    }

    /**
     * Scans R.java line by line: a nested class line sets the current type, and each later
     * non-final int field with a hex or decimal literal is filed under it. Fields before any class
     * line, int[] fields and final fields don't match and are skipped.
     */
    static void readRJava(Path f, Map<String, Map<String, Integer>> kept, Map<String, Integer> styleableIdx) throws IOException {
        String type = null;
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern field = Pattern.compile("public static int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
        for (String line : Files.readAllLines(f)) {
            Matcher c = cls.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher m = field.matcher(line);
            if (type == null || !m.find()) continue;
            // Long.decode then a cast, so a hex literal above Integer.MAX_VALUE still parses and
            // wraps into the int range.
            int v = (int) Long.decode(m.group(2)).longValue();
            if (type.equals("styleable")) styleableIdx.put(m.group(1), v);
            else kept.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(m.group(1), v);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(manifest));
        // An empty string comes back when no package attribute is found.
        return m.find() ? m.group(1) : "";
    }

    /**
     * classes.jar comes first, then the jars under libs in the order Files.list gives them.
     */
    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        return jars;
    }

    /**
     * Directory entries and META-INF are skipped, an entry whose normalized path falls outside
     * dest is dropped, and an existing file is overwritten.
     */
    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Every .xml under dir at any depth, sorted so scans run in a stable order; a missing
     * directory gives an empty list.
     */
    static List<Path> xmlFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * A new list holding a then b; neither input is changed.
     */
    static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> l = new ArrayList<>(a);
        l.addAll(b);
        return l;
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    static void write(Path f, String s) throws IOException {
        Files.createDirectories(f.getParent());
        Files.write(f, s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reverse path order deletes each file before its parent directory; a missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
