/*
 * Reads R.java into a map from type/name to hex id, keeping R.java's order, then walks the
 * resource folder to collect the type/name pairs defined there, and writes a public entry for each
 * mapped pair that is defined. Id entries are written regardless, each with an id item as well.
 * Style names get their dots back through styleName.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes values/public.xml into a copy of res/, pinning every resource defined there to
 * the id the committed R.java gives it, and declaring every id of R.java so that layouts may use them.
 * Usage: java tools/PublicXml.java R.java resDir
 */
public class PublicXml {

	public static void main(String[] args) throws IOException {
		Map<String, String> ids = new LinkedHashMap<>();
		String type = null;
		Matcher m;
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			if ((m = Pattern.compile("static final class (\\w+)").matcher(line)).find()) {
				type = m.group(1);
			} else if (type != null && !type.equals("styleable")
					&& (m = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(line)).find()) {
				// Only lines such as int main=0x7f030001; match, with lowercase hex and no spaces
				// around the equals sign; under class layout that line gives the key layout/main.
				ids.put(type + "/" + m.group(1), m.group(2));
			}
		}
		Path res = Paths.get(args[1]);
		TreeSet<String> defined = new TreeSet<>();
		Pattern value = Pattern.compile("<(string|color|dimen|style|attr|array|string-array|integer-array|bool|integer|item)\\s[^>]*?name=\"([\\w.]+)\"[^>]*>");
		Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
		try (Stream<Path> files = Files.walk(res)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// The folder name is cut at its first dash and the file name at its first dot. So
				// drawable-hdpi/icon.9.png counts as drawable/icon, and files in values-zh are
				// read like values files.
				String dir = f.getParent().getFileName().toString().split("-")[0];
				String name = f.getFileName().toString().replaceFirst("\\..*$", "");
				if (!dir.equals("values")) {
					defined.add(dir + "/" + name);
					continue;
				}
				Matcher v = value.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
				while (v.find()) {
					String kind = v.group(1);
					// An item takes its kind from its type attribute and is skipped when it has
					// none.
					if (kind.equals("item")) {
						Matcher t = itemType.matcher(v.group(0));
						if (!t.find()) {
							continue;
						}
						kind = t.group(1);
					}
					// These keys follow R.java's naming: string-array and integer-array both
					// become array, and a style named Theme.Main is recorded as style/Theme_Main.
					kind = kind.endsWith("array") ? "array" : kind;
					defined.add(kind + "/" + v.group(2).replace('.', '_'));
				}
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, String> e : ids.entrySet()) {
			String[] key = e.getKey().split("/");
			// Ids are declared even when no file defines them, and then fall through to get a
			// public entry too. Other entries that no file defines are dropped.
			if (key[0].equals("id")) {
				out.append("    <item type=\"id\" name=\"").append(key[1]).append("\"/>\n");
			} else if (!defined.contains(e.getKey())) {
				continue;
			}
			String name = key[1];
			if (key[0].equals("style")) {
				name = styleName(res, name);
			}
			out.append("    <public type=\"").append(key[0]).append("\" name=\"").append(name)
					.append("\" id=\"").append(e.getValue()).append("\"/>\n");
		}
		// Any existing public.xml is overwritten, and the write fails if the values folder is
		// missing.
		Files.write(res.resolve("values/public.xml"), out.append("</resources>\n").toString()
				.getBytes(StandardCharsets.UTF_8));
	}

	/** A style's name in XML keeps the dots that R.java turns into underscores. */
	private static String styleName(Path res, String rName) throws IOException {
		// Every values file is read again for each style. The name must be the first attribute of
		// the style element, and when nothing matches the underscore name is kept.
		try (Stream<Path> files = Files.walk(res.resolve("values"))) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Matcher m = Pattern.compile("<style\\s+name=\"([\\w.]+)\"")
						.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
				while (m.find()) {
					if (m.group(1).replace('.', '_').equals(rName)) {
						return m.group(1);
					}
				}
			}
		}
		return rName;
	}
}
