/*
 * Copies the input jar into the output jar entry by entry, keeping each name and the order. Class
 * files are rewritten with ASM so that every type reference under the shaded prefix uses the plain
 * one. Service files get the same prefix swap as text, and all other entries are copied unchanged.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Rewrites a compiler plug-in jar built for kotlin-compiler-embeddable (which shades IntelliJ's
 * classes under org.jetbrains.kotlin.com.intellij) so that the plain kotlin-compiler that
 * kotlin-maven-plugin runs can load it. Usage: java -cp asm:asm-tree:asm-commons Unshade.java IN OUT
 */
public class Unshade {
    static final String SHADED = "org/jetbrains/kotlin/com/intellij/";
    static final String PLAIN = "com/intellij/";

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Only the leading prefix is swapped, so
                // org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
                // com/intellij/psi/PsiElement, and other names are returned as they are.
                return name.startsWith(SHADED) ? PLAIN + name.substring(SHADED.length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // Flag 0 recomputes neither frames nor stack sizes; the existing ones are
                    // copied through the remapper.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                } else if (entry.getName().startsWith("META-INF/services/")) {
                    // Service files name classes in dotted form, so the prefixes are converted
                    // from slashes to dots before replacing.
                    data = new String(data, StandardCharsets.UTF_8)
                            .replace(SHADED.replace('/', '.'), PLAIN.replace('/', '.'))
                            .getBytes(StandardCharsets.UTF_8);
                }
                // The new entry carries only the name, so size and CRC come from the data written.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
