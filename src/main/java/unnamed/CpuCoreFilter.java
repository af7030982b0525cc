/*
 * Accepts files whose whole name is cpu followed by digits, such as cpu0 or cpu12, but rejects
 * names like cpufreq.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 过滤出cpu0、cpu1等cpu核心目录
 */
public class CpuCoreFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        return Pattern.matches("cpu[0-9]+", pathname.getName());
    }
}
