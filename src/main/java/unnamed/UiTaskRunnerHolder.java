package unnamed;

import com.iflytek.common.util.UITaskRunner;

public class UiTaskRunnerHolder {
    /**
     * One runner shared by all callers, created with a null argument.
     */
    public static UITaskRunner taskRunner = new UITaskRunner(null);
}
