import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): Maven puts no AAR on a class path, so this
 * unpacks each AAR that dependency:build-classpath listed, copies the classes of its classes.jar and libs/*.jar
 * into target/classes (test-only AARs into target/test-classes), then runs aapt over the app's resources and
 * the AARs' resources, writing R for the app and for each library package (--extra-packages) and the resource
 * package that Robolectric loads.
 *
 * Arguments: target directory, local Maven repository, framework-res.apk.
 */
public class Aars {
	public static void main(String[] args) throws Exception {
		Path target = Paths.get(args[0]);
		Path repo = Paths.get(args[1]);
		String frameworkRes = args[2];
		List<String> main = list(target.resolve("aars-main.txt"));
		List<String> test = list(target.resolve("aars-test.txt"));
		test.removeAll(main);

		List<String> aaptRes = new ArrayList<>();
		Set<String> packages = new TreeSet<>();
		for (String aar : main) {
			Path dir = unpack(target, repo, Paths.get(aar), target.resolve("classes"));
			Path res = dir.resolve("res");
			if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
				aaptRes.add(res.toString());
				packages.add(packageOf(dir.resolve("AndroidManifest.xml")));
			}
		}
		for (String aar : test) {
			unpack(target, repo, Paths.get(aar), target.resolve("test-classes"));
		}

		Path r = target.resolve("generated-sources/r");
		Files.createDirectories(r);
		List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"-J", r.toString(), "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
		for (String res : aaptRes) {
			cmd.add("-S");
			cmd.add(res);
		}
		cmd.addAll(Arrays.asList("-I", frameworkRes, "-F", target.resolve("travel.ap_").toString()));
		if (!packages.isEmpty()) {
			cmd.add("--extra-packages");
			cmd.add(String.join(":", packages));
		}
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		int code = p.waitFor();
		if (code != 0) {
			throw new IllegalStateException("aapt failed with exit code " + code);
		}
	}

	private static List<String> list(Path file) throws IOException {
		List<String> out = new ArrayList<>();
		if (Files.exists(file)) {
			for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
				if (!s.isEmpty()) {
					out.add(s);
				}
			}
		}
		return out;
	}

	/** Unzips the AAR into target/aars/<its repository path> and copies its jars' contents into classes. */
	private static Path unpack(Path target, Path repo, Path aar, Path classes) throws IOException {
		Path rel = aar.startsWith(repo) ? repo.relativize(aar) : aar.getFileName();
		Path dir = target.resolve("aars").resolve(rel.toString().replaceAll("\\.aar$", ""));
		unzip(Files.newInputStream(aar), dir);
		Files.createDirectories(classes);
		List<Path> jars = new ArrayList<>();
		if (Files.exists(dir.resolve("classes.jar"))) {
			jars.add(dir.resolve("classes.jar"));
		}
		if (Files.isDirectory(dir.resolve("libs"))) {
			try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
				ds.forEach(jars::add);
			}
		}
		for (Path jar : jars) {
			unzip(Files.newInputStream(jar), classes);
		}
		return dir;
	}

	private static void unzip(InputStream in, Path dest) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(in)) {
			ZipEntry e;
			while ((e = zip.getNextEntry()) != null) {
				String name = e.getName();
				if (e.isDirectory() || name.startsWith("META-INF/") || name.equals("module-info.class")) {
					continue;
				}
				Path out = dest.resolve(name).normalize();
				if (!out.startsWith(dest)) {
					continue;
				}
				Files.createDirectories(out.getParent());
				Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static String packageOf(Path manifest) throws IOException {
		Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
		if (!m.find()) {
			throw new IllegalStateException("no package in " + manifest);
		}
		return m.group(1);
	}
}
