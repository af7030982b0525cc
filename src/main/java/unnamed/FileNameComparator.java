/*
 * Orders File objects by bare name, not path; two nulls or the same reference compare equal, and a
 * null sorts first.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * 比较两个文件名称的大小
 */
public class FileNameComparator implements Comparator{
    public int compareFileNames(File file1, File file2) {
        if (file1 == file2)
            return 0;
        if (file1 == null)
            return -1;
        if (file2 == null)
            return 1;
        // String.compareTo is case-sensitive by char code, so "B.txt" sorts before "a.txt" because
        // 66 < 97.
        return file1.getName().compareTo(file2.getName());
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareFileNames((File) obj1, (File) obj2);
    }
}
