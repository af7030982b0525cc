/*
 * getValues returns the one static two-int array itself, so all writes are shared.
 */
package unnamed;

/**
 * 共享的长度为2的int[]数组
 */
public class IntArrayHolder {
    private static int[] values = new int[2];

    public static int[] getValues() {
        return values;
    }
}
