package unnamed;

import com.iflytek.common.util.CpuUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 过滤出cpu0、cpu1等cpu核心目录
 */
public class CpuCoreFilter implements FileFilter {
    final CpuUtils cpuUtils;

    public CpuCoreFilter(CpuUtils cpuUtils) {
        this.cpuUtils = cpuUtils;
    }

    @Override
    public boolean accept(File pathname) {
        return Pattern.matches("cpu[0-9]+", pathname.getName());
    }
}
