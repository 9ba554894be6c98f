import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * java -cp <jetifier-processor class path> Jetify.java <out dir> <aar>...
 * Writes <out dir>/NNN-<name>.aar for every argument, with android.support.* references (classes,
 * layouts, manifest) rewritten to androidx.*; an AAR without such references is copied unchanged.
 */
@SuppressWarnings("deprecation")   // createProcessor3
public class Jetify {
    public static void main(String[] args) {
        File out = new File(args[0]);
        out.mkdirs();
        Set<FileMapping> files = new HashSet<>();
        for (int i = 1; i < args.length; i++) {
            File in = new File(args[i]);
            files.add(new FileMapping(in, new File(out, String.format("%03d-%s", i, in.getName()))));
        }
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null).transform2(files, true, false);
    }
}
