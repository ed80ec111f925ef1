// Stand-in for the translation engine behind translate.googleapis.com and translation.googleapis.com:
// translates word by word from stubs/server/glossary.txt, unknown words kept as they are, line breaks kept.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Glossary {
    private final Map<String, String> entries = new HashMap<>();
    private final Set<String> sourceLanguages = new LinkedHashSet<>();

    Glossary(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            if (f.length != 4) {
                throw new IOException("bad glossary line: " + line);
            }
            entries.put(key(f[0], f[1], f[2]), f[3]);
            sourceLanguages.add(f[0]);
        }
    }

    private static String key(String sl, String tl, String word) {
        return sl + "\t" + tl + "\t" + word.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns {translation, source language}. sl "auto" (or null) looks each word up in every source
     * language; the source language is then the one of the first word found ("und" when none is).
     */
    String[] translate(String text, String sl, String tl) {
        boolean auto = sl == null || sl.isEmpty() || sl.equals("auto");
        String detected = auto ? null : sl;
        StringBuilder out = new StringBuilder();
        String[] lines = text.split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            if (l > 0) {
                out.append('\n');
            }
            String[] words = lines[l].split(" ", -1);
            for (int w = 0; w < words.length; w++) {
                if (w > 0) {
                    out.append(' ');
                }
                String word = words[w];
                int start = 0;
                int end = word.length();
                while (start < end && !Character.isLetterOrDigit(word.codePointAt(start))) {
                    start += Character.charCount(word.codePointAt(start));
                }
                while (end > start && !Character.isLetterOrDigit(word.codePointBefore(end))) {
                    end -= Character.charCount(word.codePointBefore(end));
                }
                String core = word.substring(start, end);
                String found = null;
                if (!core.isEmpty()) {
                    if (auto) {
                        for (String lang : sourceLanguages) {
                            found = entries.get(key(lang, tl, core));
                            if (found != null) {
                                if (detected == null) {
                                    detected = lang;
                                }
                                break;
                            }
                        }
                    } else {
                        found = entries.get(key(sl, tl, core));
                    }
                }
                if (found == null) {
                    out.append(word);
                } else {
                    if (Character.isUpperCase(core.codePointAt(0)) && !found.isEmpty()) {
                        found = found.substring(0, 1).toUpperCase(Locale.ROOT) + found.substring(1);
                    }
                    out.append(word, 0, start).append(found).append(word, end, word.length());
                }
            }
        }
        return new String[]{out.toString(), detected == null ? "und" : detected};
    }
}
